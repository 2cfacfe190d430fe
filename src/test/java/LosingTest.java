/*
 * Covers two ways a game ends: losing the last life to the first obstacle, and the clock running
 * out. A score of 250 reaches the table, so game over leads through state 44 to name entry at
 * state 10. In the clock test, select after game over leads to the main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class LosingTest
{
    private MainCanvas canvas;

    @Before
    public void newGame()
    {
        canvas = Phone.start();
        Phone.newGame();
    }

    private static void runIntoTheObstacle()
    {
        // Putting the actor's head at the first hit box's position is enough for a collision.
        Sprite obstacle = (Sprite) GameBoard.hitBoxes.elementAt(0);
        Phone.moveActor(obstacle.x, obstacle.y);
    }

    @Test
    public void theObstacleCostsALifeTheLastEndsTheGameAndAHighScoreIsSavedUnderAMultiTapName()
    {
        assertEquals(1, GameScreen.items.enabledSlots[0]);
        runIntoTheObstacle();
        Phone.waitFor("a life lost", () -> GameScreen.lives == 4);
        Phone.waitFor("the actor back", () -> Actor.state == 1);

        // With lives set to 1 on the event thread, the next hit is the last.
        Phone.serially(() -> GameScreen.lives = 1);
        runIntoTheObstacle();
        Phone.waitFor("game over", () -> GameScreen.gameOver);
        assertEquals(0, GameScreen.lives);

        Phone.serially(() -> GameScreen.score = 250);
        Phone.press(Phone.SELECT);
        assertEquals(44, MainCanvas.state);
        // Down then up brings back the first choice of state 44 before select.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(10, MainCanvas.state);

        // Submitting an empty name is refused, and the screen stays at state 10.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(10, MainCanvas.state);
        Phone.press(Phone.KEY_2);
        Phone.press(Phone.KEY_2);
        assertEquals("B", MainCanvas.playerName);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, MainCanvas.state);
        assertArrayEquals(new String[] {"BEN", "TIM", "JIM", "B    ", "TOM"}, canvas.recordNames);
        assertArrayEquals(new String[] {"500", "400", "300", "250", "200"}, MainCanvas.recordScores);
        Phone.press(Phone.SELECT);
    }

    @Test
    public void theClockRunningOutEndsTheGameAndALowScoreGoesBackToTheMenu()
    {
        Phone.serially(() -> GameScreen.countdown = 1);
        Phone.waitFor("game over", () -> GameScreen.gameOver);
        assertTrue(GameScreen.lives > 0);

        Phone.press(Phone.SELECT);
        assertEquals(2, MainCanvas.state);
    }
}
