/*
 * Holds the defend key through three enemy blows and checks that health stays at 100, then lets go
 * and expects the next blow to hurt.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class DefendTest {
    @Test
    public void defendingBlocksBlowsFromTheFront() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        Enemy e = Phone.level().objects[5];
        Phone.hold(Phone.DEFEND);
        assertEquals(20, p.state);
        for (int i = 0; i < 3; i++) {
            // Each pass waits for a blow (enemy state 8) to start and end.
            Phone.waitFor("a blow", () -> e.state == 8);
            Phone.waitFor("it ends", () -> e.state != 8);
        }
        assertEquals("blocked", 100, p.counter);
        assertEquals(20, p.state);
        Phone.release(Phone.DEFEND);
        Phone.waitFor("the next blow hurts", () -> p.counter < 100);
    }
}
