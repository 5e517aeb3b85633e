/*
 * In world 2 the player starts on a type-9 actor at y 150, and the sky carries it over 30 units
 * on. A jump rises above y 120 and lands back at 150. With the camera set to 2100, walking right
 * reaches the goal (state 13), and play resumes in world 3.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class World2Test {
    @Test
    public void thePlayerRidesItsCloudAcrossTheScrollingSkyToTheGoal() throws Exception {
        Phone.playSaved(2, 0);
        Player2 p = Phone.player();
        assertEquals("on the cloud", 9, Phone.level().actors[GameLevel.touchedIndex].type);
        assertEquals(150, p.y);
        int x = p.x;
        Phone.waitFor("the sky carries the player on", () -> p.x > x + 30);
        Phone.press(Phone.JUMP);
        Phone.waitFor("in the air", () -> p.y < 120);
        Phone.waitFor("back on the cloud", () -> p.state == 1);
        assertEquals(150, p.y);
        WorldMap.cameraX = 2100;
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitFor("the goal", () -> GameCanvas2.screenState == 13);
        Phone.release(Phone.GO_RIGHT);
        Phone.waitState(7);
        Phone.waitFor("the next world", () -> GameCanvas2.screenState == 5, 30000);
        assertEquals(3, GameLevel.worldIndex);
    }
}
