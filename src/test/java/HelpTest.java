import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Holds the scrolling keys on the help screen (state 2) to reach the last column, checks it stops
 * there, scrolls back to 0 and leaves with the right soft key.
 */
public class HelpTest {
    @Test
    public void helpColumnsScrollBothWaysAndBackReturnsToMenu() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.openMenu("帮    助");
        Phone.waitState(2);
        // The last offset is the help text height minus a 160-pixel view.
        final int most = GameMIDlet.gameCanvas.helpText.length * GameCanvas2.fontHeight - 160;
        assertEquals(0, GameCanvas2.scrollOffset);
        Phone.hold(Phone.GO_LEFT);
        Phone.waitFor("scrolled to the last column", () -> GameCanvas2.scrollOffset == most);
        // Holding three more ticks must not move past the last column.
        Phone.ticks(3);
        Phone.release(Phone.GO_LEFT);
        assertEquals("stops at the last column", most, GameCanvas2.scrollOffset);
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitFor("scrolled back", () -> GameCanvas2.scrollOffset == 0);
        Phone.release(Phone.GO_RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(1);
    }
}
