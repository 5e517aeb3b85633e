/*
 * The level's objects are cleared first. Holding left for 170 ticks keeps the player walking
 * (state 2) into the wall while play continues, and release stops it at x 20 facing left. Holding
 * right past x 150 turns it, and the camera follows past 40 with the player on the floor at y 192.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class WalkTest {
    @Test
    public void walkTurnsStopsAtAWallAndTheCameraFollows() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        assertFalse("a wall left of the start", WorldMap.hasTileBit0(p.x - 16, p.y - 20));
        Phone.level().objects = null;
        Phone.hold(Phone.GO_LEFT);
        Phone.ticks(170);
        assertEquals("still walking into it after 128 updates", 2, p.state);
        assertEquals(5, GameCanvas2.screenState);
        Phone.release(Phone.GO_LEFT);
        assertTrue(p.facingLeft);
        assertEquals("the wall stops", 20, p.x);
        assertEquals(1, p.state);
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitFor("walking right", () -> p.x > 150);
        assertEquals(2, p.state);
        assertFalse(p.facingLeft);
        Phone.release(Phone.GO_RIGHT);
        assertEquals(1, p.state);
        assertTrue("the camera follows", WorldMap.cameraX > 40);
        assertEquals("on the floor", 192, p.y);
    }
}
