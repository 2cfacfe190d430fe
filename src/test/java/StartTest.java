/*
 * Checks what the first start leaves behind: the title state, five default records in a record
 * store, the same tables in MainCanvas, and a second store that must exist. It also checks that
 * the same canvas is shown after a pause and resume.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest
{
    @Test
    public void loadingEndsInTheTitleWithTheDefaultRecordsFromTheStoreNamedAfterTheSuite() throws Exception
    {
        MainCanvas canvas = Phone.start();

        assertEquals(1, MainCanvas.state);
        // With false, opening fails if the store does not exist, so this also shows that the start
        // created it.
        RecordStore store = RecordStore.openRecordStore("GameMidletda5", false);
        assertEquals(5, store.getNumRecords());
        assertEquals("BEN;0;500", new String(store.getRecord(1)));
        assertEquals("JIM;0;100", new String(store.getRecord(5)));
        store.closeRecordStore();
        assertArrayEquals(new String[] {"BEN", "TIM", "JIM", "TOM", "JIM"}, canvas.recordNames);
        assertArrayEquals(new String[] {"500", "400", "300", "200", "100"}, MainCanvas.recordScores);
        RecordStore.openRecordStore("GameMidletsa5", false).closeRecordStore();
    }

    @Test
    public void aResumeAfterPauseAppShowsTheSameCanvas() throws Exception
    {
        MainCanvas canvas = Phone.start();
        MIDletAccess lifecycle = MIDletBridge.getMIDletAccess(MainCanvas.midlet);

        lifecycle.pauseApp();
        lifecycle.startApp();
        // The empty serial call returns only after startApp's setCurrent has been handled.
        Phone.serially(() -> {});

        assertSame(canvas, Phone.display.getCurrent());
    }
}
