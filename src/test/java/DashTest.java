/*
 * Checks that two quick right presses dash and slow ones do not, and that a dash near the cloud
 * ends in being carried and then standing on it.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class DashTest {
    @Test
    public void twoQuickPressesDashAndADashPullsOntoACloud() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        Phone.press(Phone.GO_RIGHT);
        Phone.press(Phone.GO_RIGHT);
        assertEquals(6, p.state);
        int x = p.x;
        Phone.ticks(3);
        // Three ticks at 12 pixels each are at least 24 pixels even if one step is blocked.
        assertTrue("fast", p.x >= x + 24);
        Phone.waitFor("the dash ends", () -> p.state == 1);
        Phone.press(Phone.GO_RIGHT);
        // Six ticks between presses exceed the 5-tick double-tap window.
        Phone.ticks(6);
        Phone.press(Phone.GO_RIGHT);
        assertNotEquals("slow presses do not dash", 6, p.state);
        p.x = 1020;
        Phone.waitFor("the camera follows", () -> WorldMap.cameraX > 800);
        Phone.press(Phone.GO_RIGHT);
        Phone.press(Phone.GO_RIGHT);
        Phone.waitFor("pulled to the cloud", () -> p.state == 16);
        Phone.waitFor("standing on it", () -> p.state == 1);
        Actor cloud = Phone.level().actors[0];
        assertEquals(0, GameLevel.touchedIndex);
        // The feet rest on the cloud's top edge, y - height + 1.
        assertEquals(cloud.y - cloud.height + 1, p.y);
    }
}
