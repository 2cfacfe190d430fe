/*
 * Plays whole rounds by moving the actor onto each fruit and then to the goal door. The first test
 * clears round 1 across both layers. It checks that the door stays shut while a fruit is left and
 * that the time left is scored on entering round 2. The second test starts a new game from inside
 * the fruit bonus and plays on layer 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RoundTest
{
    private static void take(int index)
    {
        final Sprite fruit = (Sprite) GameBoard.fruits.elementAt(index);
        // A taken fruit is parked at x -500, so one already collected is skipped.
        if (fruit.x != -500)
        {
            Phone.moveActor(fruit.x - 4, fruit.y + 3);
            Phone.waitFor("fruit " + index, () -> fruit.x == -500);
        }
    }

    private static void standAtTheDoor()
    {
        Phone.moveActor(GameBoard.goalSprite.x - 6, GameBoard.goalSprite.y - 21);
    }

    @Test
    public void roundOneIsPlayedToItsStageCompleteScreenAndSelectStartsRoundTwoWithTheClockBanked()
    {
        Phone.newGame();
        assertEquals(1, GameScreen.level);
        assertEquals(1, GameScreen.roundNumber);
        // The first onFirst fruit indices belong to layer 1, and the rest are taken from layer 2.
        int onFirst = GameBoard.segmentCounts[0];

        // Holding 5 rises out of layer 1 into layer 2.
        Phone.hold(Phone.KEY_5);
        Phone.waitFor("layer 2", () -> GameScreen.layoutType == 2);
        Phone.release(Phone.KEY_5);
        for (int i = onFirst; i < GameScreen.fruitCount; i++)
        {
            take(i);
        }
        // A tap of 5 lifts the actor, and letting go drops it back into layer 1.
        Phone.press(Phone.KEY_5);
        Phone.waitFor("layer 1", () -> GameScreen.layoutType == 1);

        // The door stays shut while a fruit is left.
        standAtTheDoor();
        // 700 milliseconds must pass at the door without the round ending.
        Phone.pause(700);
        assertEquals(false, GameScreen.levelComplete);
        assertNotEquals(6, Actor.state);

        for (int i = 0; i < onFirst; i++)
        {
            take(i);
        }
        assertEquals(GameScreen.fruitCount, GameScreen.fruitsCollected);
        assertEquals(10 * GameScreen.fruitCount, GameScreen.score);

        standAtTheDoor();
        Phone.waitFor("the stage-complete screen", () -> GameScreen.levelComplete);
        int left = GameScreen.countdown;
        Phone.press(Phone.SELECT);
        assertEquals(2, GameScreen.roundNumber);
        // Each unit left on the clock adds 10 points, and round 2 starts its clock at 55.
        assertEquals(10 * GameScreen.fruitCount + 10 * left, GameScreen.score);
        assertEquals(55, GameScreen.countdown);
        assertEquals(3, MainCanvas.state);
    }

    @Test
    public void aNewGameFromThePauseMenuDuringTheFruitBonusIsPlayedOnLayerTwo()
    {
        Phone.newGame();
        Phone.finishRound(1, 3);
        // Select starts the falling-fruit bonus, with its 5 fruit.
        Phone.press(Phone.SELECT);
        Phone.waitForBoard();
        Phone.newGame();

        Phone.hold(Phone.KEY_5);
        Phone.waitFor("layer 2", () -> GameScreen.layoutType == 2);
        Phone.release(Phone.KEY_5);
        take(GameBoard.segmentCounts[0]);
        int clock = GameScreen.countdown;
        Phone.waitFor("the clock", () -> GameScreen.countdown < clock);
    }
}
