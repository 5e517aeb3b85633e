/*
 * Each touch is placed in back-buffer coordinates as the player's position minus the camera. A tap
 * 20 above the player attacks (state 8), and a held touch 40 to the right walks (state 2) until
 * lifted. A tap 70 above jumps (state 3), and a held touch 20 below defends (state 20).
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class TouchPlayTest {
    @Test
    public void tapsOnAroundAndAboveThePlayerAttackWalkJumpAndDefend() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        Phone.tapBuffer(p.x - WorldMap.cameraX, p.y - 20 - WorldMap.cameraY);
        assertEquals("a tap on the player attacks", 8, p.state);
        Phone.waitFor("done", () -> p.state == 1);
        Phone.touch(p.x + 40 - WorldMap.cameraX, p.y - 20 - WorldMap.cameraY);
        assertEquals("beside it walks", 2, p.state);
        assertFalse(p.facingLeft);
        Phone.ticks(3);
        Phone.lift();
        assertEquals("lifting the finger stops", 1, p.state);
        Phone.tapBuffer(p.x - WorldMap.cameraX, p.y - 70 - WorldMap.cameraY);
        assertEquals("above it jumps", 3, p.state);
        Phone.waitFor("landed", () -> p.state == 1);
        Phone.touch(p.x - WorldMap.cameraX, p.y + 20 - WorldMap.cameraY);
        assertEquals("elsewhere defends", 20, p.state);
        Phone.lift();
        assertEquals(1, p.state);
    }
}
