/*
 * Walks from the title through the story screen, which GameMidlet allows once by setting
 * introCounter to 1, to the main menu, then checks that its six entries wrap in both directions.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest
{
    @Test
    public void theTitleLeadsToTheStoryOnceThenToTheMainMenuWhoseSixEntriesWrap()
    {
        Phone.start();

        Phone.press(Phone.SELECT);
        assertEquals(66, MainCanvas.state);
        assertEquals(0, MainCanvas.introCounter);
        Phone.press(Phone.SELECT);
        assertEquals(2, MainCanvas.state);
        assertEquals(0, MainCanvas.menuIndex);

        Phone.press(Phone.UP);
        assertEquals(5, MainCanvas.menuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, MainCanvas.menuIndex);
        for (int i = 0; i < 6; i++)
        {
            Phone.press(Phone.DOWN);
        }
        assertEquals(0, MainCanvas.menuIndex);
    }
}
