/*
 * Opens the about screen (state 3), holds the scrolling keys to run its contact lines to the
 * lowest offset and back to 0, then leaves with the right soft key.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class AboutTest {
    @Test
    public void contactLinesScrollAndBackReturnsToMenu() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.openMenu("关    于");
        Phone.waitState(3);
        // The lowest offset is the text height minus a 60-pixel window: ten lines of 16 pixels
        // give 100.
        final int most = GameMIDlet.gameCanvas.contactInfo.length * GameCanvas2.fontHeight - 60;
        Phone.hold(Phone.LEFT);
        Phone.waitFor("scrolled down to the end", () -> GameCanvas2.scrollOffset == most);
        Phone.release(Phone.LEFT);
        Phone.hold(Phone.RIGHT);
        Phone.waitFor("scrolled back up", () -> GameCanvas2.scrollOffset == 0);
        Phone.release(Phone.RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(1);
    }
}
