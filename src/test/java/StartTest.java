/*
 * The logo screen (state 0) loads image 0, and fire on the sound question (state 21) turns music
 * on. Reaching the menu frees the logo while image 1 stays loaded.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
    @Test
    public void logoThenSoundQuestionThenMenuWithMusic() throws Exception {
        Phone.start();
        Phone.waitState(0);
        assertNotNull("the title logo", GameRenderer.images[0]);
        Phone.waitState(21);
        Phone.press(Phone.FIRE);
        Phone.waitState(1);
        assertEquals("fire answers yes: music on", 1, GameCanvas2.soundMode);
        assertNull("the logo is freed", GameRenderer.images[0]);
        assertNotNull(GameRenderer.images[1]);
    }
}
