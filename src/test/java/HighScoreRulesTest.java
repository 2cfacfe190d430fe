/*
 * Tests the five-entry record table and the name-entry screen at state 10. saveScore puts a new
 * score above an equal one and pads the name to five characters. Name entry uses multi-tap:
 * repeated presses of one key cycle its letters until a pause commits the letter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class HighScoreRulesTest
{
    private MainCanvas canvas;

    @Before
    public void started()
    {
        canvas = Phone.start();
    }

    @Test
    public void anEqualScoreGoesAboveItsTwinAndOneBelowTheTableIsDropped()
    {
        canvas.saveScore("AL", 0, 300);
        // AL's 300 equals JIM's 300 and goes above it at index 2, padded with spaces to five
        // characters; TOM's 200 stays and the old 100 drops off.
        assertArrayEquals(new String[] {"BEN", "TIM", "AL   ", "JIM", "TOM"}, canvas.recordNames);
        assertArrayEquals(new String[] {"500", "400", "300", "300", "200"}, MainCanvas.recordScores);

        // 150 is below the lowest kept score of 200, so the table is unchanged.
        canvas.saveScore("LOW", 0, 150);
        assertArrayEquals(new String[] {"500", "400", "300", "300", "200"}, MainCanvas.recordScores);
        canvas.resetRecords();
    }

    @Test
    public void multiTapCyclesAKeysLettersAndANameHoldsAtMostFive()
    {
        Phone.serially(() -> {
            MainCanvas.playerName = "";
            MainCanvas.state = 10;
        });
        // Key code 55 is the character '7', whose letters begin at P.
        int seven = 55;
        for (int i = 0; i < 5; i++)
        {
            Phone.press(seven);
        }
        // p, q, r, s, then back to p
        assertEquals("P", MainCanvas.playerName);
        // Waiting over a second commits the P, so the next press of 7 starts a new letter.
        Phone.pause(1100);
        Phone.press(seven);
        assertEquals("PP", MainCanvas.playerName);
        Phone.press(Phone.KEY_3);
        Phone.press(Phone.KEY_2);
        Phone.press(Phone.KEY_5);
        // This 3 would be a sixth letter, so it is dropped.
        Phone.press(Phone.KEY_3);
        assertEquals("PPDAJ", MainCanvas.playerName);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals("", MainCanvas.playerName);
        assertEquals(10, MainCanvas.state);
    }

    @Test
    public void afterAClearTheSameKeyStartsANewNameThatSubmitSaves()
    {
        Phone.serially(() -> {
            MainCanvas.playerName = "";
            MainCanvas.state = 10;
            GameScreen.score = 450;
        });
        Phone.press(Phone.KEY_2);
        // After the clear, the next 2 starts a fresh A instead of cycling on to B.
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.KEY_2);
        assertEquals("A", MainCanvas.playerName);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, MainCanvas.state);
        assertEquals("A    ", canvas.recordNames[1]);
        canvas.resetRecords();
    }
}
