/*
 * Checks both ways into the pause menu at state 9: the right soft key, and another screen taking
 * the display, as an incoming call would. Select on the menu's first entry resumes play at state
 * 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest
{
    @Test
    public void theRightSoftKeyPausesContinueResumesAndHidingTheCanvasPauses()
    {
        Phone.newGame();

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(9, MainCanvas.state);
        assertTrue(MainCanvas.paused);
        assertEquals(0, MainCanvas.menuIndex);
        Phone.press(Phone.SELECT);
        assertEquals(3, MainCanvas.state);
        assertFalse(MainCanvas.paused);

        Phone.display.setCurrent(new Form("call"));
        Phone.waitFor("the pause menu", () -> MainCanvas.state == 9);
        // The canvas is shown again before select, so the key reaches it.
        Phone.display.setCurrent(Phone.canvas);
        Phone.press(Phone.SELECT);
        assertEquals(3, MainCanvas.state);
    }
}
