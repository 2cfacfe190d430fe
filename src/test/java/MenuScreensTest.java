/*
 * Opens main-menu entries one by one and checks each screen and the way back: the high-score
 * table, the sound and record-reset settings, the scrolling help page and the about page. The last
 * test checks that a new tune starts after the hiScore tune has ended. NAMES and SCORES hold the
 * default table that a reset restores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuScreensTest
{
    private static final String[] NAMES = {"BEN", "TIM", "JIM", "TOM", "JIM"};
    private static final String[] SCORES = {"500", "400", "300", "200", "100"};

    private MainCanvas canvas;

    @Before
    public void atTheMainMenu()
    {
        canvas = Phone.start();
        Phone.toMainMenu();
    }

    /**
     * Counts down presses from the entry that is selected, so it expects entry 0 to be selected
     * when it starts.
     */
    private void open(int entry)
    {
        for (int i = 0; i < entry; i++)
        {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    @Test
    public void highScoresShowTheTableAndSelectReturns()
    {
        open(1);
        assertEquals(4, MainCanvas.state);
        assertArrayEquals(SCORES, MainCanvas.recordScores);
        Phone.press(Phone.SELECT);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void settingsToggleTheSoundResetTheRecordsAndReturnToTheMenu()
    {
        open(2);
        assertEquals(5, MainCanvas.state);
        // Select on the first settings line flips optionValue between 1 and 0.
        Phone.press(Phone.SELECT);
        assertEquals(1, MainCanvas.optionValue);
        Phone.press(Phone.SELECT);
        assertEquals(0, MainCanvas.optionValue);

        // ZED takes second place, so the reset below has a change to undo.
        canvas.saveScore("ZED", 0, 450);
        assertEquals("ZED  ", canvas.recordNames[1]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(4, MainCanvas.state);
        assertArrayEquals(NAMES, canvas.recordNames);
        assertArrayEquals(SCORES, MainCanvas.recordScores);

        Phone.press(Phone.SELECT);
        open(2);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void helpScrollsWithinItsBoundsAndAboutReturns()
    {
        open(3);
        assertEquals(6, MainCanvas.state);
        Phone.press(Phone.UP);
        assertEquals(0, canvas.scrollY);
        for (int i = 0; i < 80; i++)
        {
            Phone.press(Phone.DOWN);
        }
        // Eighty presses go past the end: scrollY stops at -432, and one up press moves it back by
        // 8.
        assertEquals(-432, canvas.scrollY);
        Phone.press(Phone.UP);
        assertEquals(-424, canvas.scrollY);
        Phone.press(Phone.SELECT);
        assertEquals(2, MainCanvas.state);
        assertEquals(0, canvas.scrollY);
        // The page's wrapping keeps a last word that no space follows.
        assertEquals("Watch out for bonus levels.", TextUtil.wrapText("Watch out for bonus levels.")[0]);

        open(4);
        assertEquals(7, MainCanvas.state);
        Phone.press(Phone.SELECT);
        assertEquals(2, MainCanvas.state);
    }

    /**
     * Reads the private player field of the shared SoundPlayer by reflection, which gives the tune
     * loaded at that moment.
     */
    private static Player tune() throws Exception
    {
        Field player = SoundPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (Player) player.get(MainCanvas.soundPlayer);
    }

    @Test
    public void aTuneStillStartsAfterTheHiScoreTunePlayedToItsEnd() throws Exception
    {
        open(1);
        final Player hiScore = tune();
        // The hiScore tune is left to play until its player closes by itself.
        Phone.waitFor("the end of the hiScore tune", () -> hiScore.getState() == Player.CLOSED);
        // The end is reported to the game's listener just after the player closes.
        Phone.pause(100);
        Phone.press(Phone.SELECT);
        open(1);
        Player next = tune();
        // A new player must have been made and started; the closed one must not be reused.
        assertNotSame(hiScore, next);
        assertEquals(Player.STARTED, next.getState());
    }
}
