/*
 * Plays the falling-fruit bonus after level 1 round 3. Each fruit is moved onto the actor, and the
 * caught count of its kind must rise. Forcing the clock to 1 then ends the stage. Select on the
 * end screen adds 10, 20 or 30 points for each fruit of kind 1, 2 or 3, and level 2 starts at
 * round 1 with eight fruit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FallingFruitBonusTest
{
    private static int kindCount(int kind)
    {
        // Any kind other than 1 or 2 reads the kind-3 counter.
        return kind == 1 ? Sprite.kind1Count : kind == 2 ? Sprite.kind2Count : Sprite.kind3Count;
    }

    @Test
    public void afterLevelOneRoundThreeCaughtFruitCountsByKindAndTheTimeOutEndsTheStage()
    {
        Phone.newGame();
        Phone.finishRound(1, 3);
        assertEquals(67, GameScreen.bonusType);
        assertEquals(15, GameScreen.countdown);
        Phone.press(Phone.SELECT);
        Phone.waitForBoard();

        final Sprite fruit = (Sprite) GameBoard.fruits.elementAt(0);
        final int y = fruit.y;
        // Movement in either direction counts as falling, so the catches start only once the fruit
        // are moving.
        Phone.waitFor("falling fruit", () -> fruit.y > y + 5 || fruit.y < y);
        for (int i = 0; i < GameScreen.fruitCount; i++)
        {
            final Sprite falling = (Sprite) GameBoard.fruits.elementAt(i);
            final int before = GameScreen.fruitsCollected;
            final int counted[] = new int[2];
            // The kind and its count are read and the fruit is moved in one event-thread step, so
            // no paint runs in between.
            Phone.serially(() -> {
                counted[0] = falling.kind;
                counted[1] = kindCount(falling.kind);
                falling.x = Actor.hitBox.x;
                falling.y = Actor.hitBox.y - 4;
            });
            Phone.waitFor("fruit " + i + " caught", () -> GameScreen.fruitsCollected > before);
            assertTrue(kindCount(counted[0]) > counted[1]);
        }

        Phone.serially(() -> GameScreen.countdown = 1);
        Phone.waitFor("the time-out", () -> GameScreen.bonusEnded);
        assertTrue(MainCanvas.state == 3 && !GameScreen.gameOver);
        int score = GameScreen.score;
        Phone.press(Phone.SELECT);
        assertEquals(score + 10 * kindCount(1) + 20 * kindCount(2) + 30 * kindCount(3), GameScreen.score);
        assertEquals(0, GameScreen.bonusType);
        assertEquals(2, GameScreen.level);
        assertEquals(1, GameScreen.roundNumber);
        assertEquals(8, GameScreen.fruitCount);
    }
}
