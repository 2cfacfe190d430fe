/*
 * Selects the last main-menu entry, reached by wrapping up from the first, and checks that the
 * MIDlet's context is gone and it is no longer current.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitEndsTheMidlet()
    {
        Phone.toMainMenu();
        Phone.press(Phone.UP);
        // Only the press is sent. Phone.press would then wait on the event thread after the MIDlet
        // has ended.
        Phone.keys.keyPressed(Phone.SELECT);

        Phone.waitFor("the end of the MIDlet", () -> MIDletBridge.getMIDletContext(MainCanvas.midlet) == null);
        assertNull(MIDletBridge.getMIDletContext(MainCanvas.midlet));
        assertNotSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
