/*
 * Hiding the game pauses it and draws the resume prompt; the first key only resumes, and the next
 * one moves the menu mark.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class HideShowTest {
    @Test
    public void hiddenGameAsksForAKeyAndTheNextKeyGoesOn() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.hide();
        assertTrue(GameCanvas2.paused);
        Phone.ticks(2);
        assertEquals("按任意键继续 fills the screen", 0xFF000000, pixel(10, 10));
        Phone.press(Phone.DOWN);
        assertFalse("the key goes on", GameCanvas2.paused);
        // The resuming key leaves the selection at 0; the second down skips the entry that needs a
        // save and lands on 2.
        assertEquals("and does nothing else", 0, GameCanvas2.selection);
        Phone.press(Phone.DOWN);
        assertEquals(2, GameCanvas2.selection);
    }

    /**
     * Reads one ARGB pixel of the back buffer at screen coordinates.
     */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        GameCanvas2.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
