/*
 * Plays the bonus stage after level 2 round 3: the actor stands on door 2 and presses 3 to open
 * it. What the test expects depends on which reward pathOrder put behind that door. The default
 * branch takes any other value, so the switch covers any order the board drew.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DoorBonusTest
{
    @Test
    public void afterLevelTwoRoundThreeStandingOnADoorAndPressingThreeOpensItAndShowsItsReward()
    {
        Phone.newGame();
        Phone.finishRound(2, 3);
        assertEquals(66, GameScreen.bonusType);
        assertEquals(3, GameScreen.level);
        Phone.press(Phone.SELECT);
        Phone.waitForBoard();

        int door = 2;
        Sprite item = (Sprite) GameBoard.doors.elementAt(door);
        Phone.moveActor(item.x - 4, item.y - 18);
        Phone.waitFor("standing on door " + door, () -> GameScreen.onDoor && GameScreen.doorIndex == door);
        Phone.press(Phone.KEY_3);
        Phone.waitFor("the opened door", () -> GameScreen.bonusEnded);
        // Kind 4 raises no rewardCounter, so it is waited for on its own; the default branch then
        // expects the 5 lives a new game starts with.
        Phone.waitFor("its reward", () -> GameScreen.rewardCounter > 0 || GameBoard.pathOrder[door] == 4);

        switch (GameBoard.pathOrder[door])
        {
        case 1:
            assertEquals(6, GameScreen.lives);
            break;
        case 2:
            assertEquals(7, GameScreen.lives);
            break;
        case 3:
            assertTrue(GameScreen.levelComplete);
            assertEquals(3, GameScreen.roundNumber);
            break;
        default:
            assertEquals(5, GameScreen.lives);
        }
    }
}
