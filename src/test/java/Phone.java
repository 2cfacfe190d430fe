import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real GameMidlet in MicroEmulator's headless runner, with the descriptor
 * the build writes, and sends it keys through the emulator's event queue, as the phone does, so
 * they are handled between two paints. The game keeps its state in statics, so each test class
 * runs in a JVM of its own (see the surefire settings in pom.xml).
 */
final class Phone
{
    /**
     * These are the emulator's codes for the soft and navigation keys. They are negative so they
     * never clash with digit codes.
     */
    static final int SELECT = -5, UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Digit keys send their character codes: 50 is '2'.
     */
    static final int KEY_2 = 50, KEY_3 = 51, KEY_5 = 53;

    static MainCanvas canvas;
    static Display display;
    static DisplayAccess keys;

    /** Starts the MIDlet once and waits until loading ends in the title screen. */
    static MainCanvas start()
    {
        if (canvas == null)
        {
            // The system class loader loads the game classes, so the statics the tests read are
            // the MIDlet's own.
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/GameMidlet.jad", "GameMidlet"});
            display = Display.getDisplay(MainCanvas.midlet);
            keys = MIDletBridge.getMIDletAccess(MainCanvas.midlet).getDisplayAccess();
            waitFor("the game canvas", () -> display.getCurrent() != null);
            canvas = (MainCanvas) display.getCurrent();
            // Loading ends in the title screen, state 1.
            waitFor("the title screen", () -> MainCanvas.state == 1);
        }
        return canvas;
    }

    /** Presses and releases a key, and returns once the game has handled both. */
    static void press(int key)
    {
        // Both events are queued before the no-op in serially, so it runs only after the game has
        // handled them.
        keys.keyPressed(key);
        keys.keyReleased(key);
        serially(() -> {});
    }

    static void hold(int key)
    {
        keys.keyPressed(key);
        serially(() -> {});
    }

    static void release(int key)
    {
        keys.keyReleased(key);
        serially(() -> {});
    }

    /** Runs the change on the emulator's event thread, between two paints of the game. */
    static void serially(Runnable change)
    {
        // The latch blocks the test thread until the change has run on the event thread.
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            change.run();
            done.countDown();
        });
        try
        {
            // The 20 s bound makes a stuck event thread fail the test instead of hanging it.
            assertTrue("the event thread is stuck", done.await(20, TimeUnit.SECONDS));
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, BooleanSupplier done)
    {
        // Polls every 10 ms from the test thread for up to 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            pause(10);
        }
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }

    /** From the title, the story or the high scores, select leads to the main menu. */
    static void toMainMenu()
    {
        start();
        // At most three selects are needed: title, then story, then menu. From the high scores one
        // is enough.
        for (int i = 0; i < 3 && MainCanvas.state != 2; i++)
        {
            press(SELECT);
        }
        assertEquals(2, MainCanvas.state);
    }

    /**
     * New Game from the main menu, or from the pause menu during a game, then waits until the
     * board and the actor are drawn.
     */
    static void newGame()
    {
        start();
        // During a game, New Game is the entry below Continue in the pause menu.
        if (MainCanvas.state == 3)
        {
            press(RIGHT_SOFT);
            press(DOWN);
        }
        else
        {
            toMainMenu();
            // The menu keeps its last index, so UP moves back to New Game at entry 0.
            while (MainCanvas.menuIndex != 0)
            {
                press(UP);
            }
        }
        press(SELECT);
        assertEquals(3, MainCanvas.state);
        waitForBoard();
    }

    /** Builds the round as the game does, ends it and confirms its stage-complete screen. */
    static void finishRound(int level, int round)
    {
        // Everything is set in one event-thread run, so no paint sees a half-built round.
        // levelComplete brings up the stage-complete screen.
        serially(() -> {
            GameScreen.level = level;
            GameScreen.roundNumber = round;
            canvas.playScreen.startLevel(round);
            GameScreen.levelComplete = true;
        });
        press(SELECT);
    }

    static void waitForBoard()
    {
        // The board slides in, and more than half the screen width counts as drawn.
        waitFor("the board", () -> canvas.playScreen.slideOffset > GameScreen.screenWidth / 2);
    }

    /** Puts the actor, idle, with the top of its head at (x, y). */
    static void moveActor(int x, int y)
    {
        serially(() -> {
            // Idle state 1 and mode 0 stop a fall or jump in progress from carrying on.
            Actor.state = 1;
            Actor.mode = 0;
            // actor.x is 2 pixels left of the head's x.
            GameScreen.actor.x = x - 2;
            GameScreen.actor.y = y;
            // Without syncBoxes, collisions would still use the boxes at the old place.
            GameScreen.actor.syncBoxes();
        });
    }
}
