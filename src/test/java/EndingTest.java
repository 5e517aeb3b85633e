/*
 * From world 3 level 3, walking right into the goal shows the ending (state 18); fire after it
 * saves and returns to the menu.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class EndingTest {
    @Test
    public void theLastGoalShowsTheEndingAndAKeySavesAndReturns() throws Exception {
        Phone.playSaved(3, 3);
        Phone.player().x = 1080;
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitState(18);
        Phone.release(Phone.GO_RIGHT);
        assertEquals(3, GameLevel.worldIndex);
        assertEquals(3, GameLevel.levelIndex);
        // Lets the ending run a few ticks before the key is pressed.
        Phone.ticks(15);
        Phone.press(Phone.FIRE);
        Phone.waitState(1);
        assertTrue(GameCanvas2.hasSave);
        assertEquals(3, GameLevel.worldIndex);
    }
}
