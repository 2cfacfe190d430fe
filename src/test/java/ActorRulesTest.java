/*
 * Checks two collision rules on a fresh board: a rising actor stops under a platform and then
 * falls to the floor, and a falling actor stops on a platform top. Each test places the actor
 * through Phone.moveActor and then polls the shared static state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActorRulesTest
{
    @Test
    public void theUndersideOfAPlatformStopsARisingActorWhichThenLandsOnTheFloor()
    {
        Phone.newGame();
        // The first platform of layer 1, and the floor under it.
        final Sprite underside = (Sprite) GameBoard.blockBottoms.elementAt(0);
        // Ten pixels in from the underside's left edge keeps the actor beneath it, and 30 above
        // the screen bottom puts it near the floor.
        Phone.moveActor(underside.x + 10, GameScreen.screenHeight - 30);

        Phone.hold(Phone.KEY_5);
        Phone.waitFor("the bump", () -> Actor.state == 4);
        assertEquals(1, GameScreen.layoutType);
        assertTrue(GameScreen.actor.y > underside.y);
        Phone.release(Phone.KEY_5);
        Phone.waitFor("the landing", () -> Actor.state == 1);
        assertTrue(GameScreen.actor.y > GameScreen.screenHeight - 30);
    }

    @Test
    public void aFallingActorLandsOnAPlatformTop()
    {
        Phone.newGame();
        final Sprite top = (Sprite) GameBoard.blockTops.elementAt(1);
        Phone.moveActor(top.x + 10, top.y - 60);
        // Setting state 4 on the event thread starts the fall without pressing a key.
        Phone.serially(() -> Actor.state = 4);

        Phone.waitFor("the landing", () -> Actor.state == 1);
        // The foot box's y plus 3 must come within 4 pixels of the top's y, and the actor must
        // still be in layer 1.
        assertTrue(Math.abs(Actor.footBox.y + 3 - top.y) <= 4);
        assertEquals(1, GameScreen.layoutType);
    }
}
