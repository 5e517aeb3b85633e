/*
 * From saved world 1, level 1, the player is set at x 420 and walks right into the clam (actor 4,
 * type 7). The clam holds it in state 21, so a further step leaves x unchanged. The phoenix (actor
 * 9, type 8) must then take off and push the player, lowering its counter below 100.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class TrapTest {
    @Test
    public void aClamCatchesThePlayerAndThePhoenixTakesOffAndPushes() throws Exception {
        Phone.playSaved(1, 1);
        Player2 p = Phone.player();
        Actor clam = Phone.level().actors[4], phoenix = Phone.level().actors[9];
        assertEquals(7, clam.type);
        assertEquals(8, phoenix.type);
        p.x = 420;
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitFor("caught", () -> p.state == 21);
        Phone.release(Phone.GO_RIGHT);
        int x = p.x;
        Phone.press(Phone.GO_RIGHT);
        assertEquals("held fast", x, p.x);
        Phone.waitFor("the phoenix takes off", () -> phoenix.action == 1);
        Phone.waitFor("it strikes and pushes", () -> p.x != x && p.counter < 100 || phoenix.dead);
        assertTrue(p.counter < 100);
    }
}
