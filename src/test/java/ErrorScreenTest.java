/*
 * Removing an actor during play makes the update throw, which shows the error screen (state 17)
 * with the failing phase and message; only fire ends the MIDlet.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ErrorScreenTest {
    @Test
    public void aThrowInPlayShowsThePhaseAndMessageAndFireEnds() throws Exception {
        Phone.newGame();
        // The null slot makes the actors' update throw a NullPointerException.
        Phone.level().actors[2] = null;
        Phone.waitState(17);
        assertEquals("the step that threw: the actors' update", 0, GameLevel.phase);
        assertTrue(GameLevel.errorText, GameLevel.errorText.startsWith("java.lang.NullPointerException"));
        // The left soft key is expected not to end the MIDlet here.
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(Phone.destroyed());
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet ends", Phone::destroyed);
    }
}
