/*
 * Taps are given as back-buffer points on the rotated screen. The lower-right corner (310, 230)
 * answers the sound question with yes. A first tap on a menu row marks it, a second opens it, and
 * the corner (310, 10) leaves settings.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class TouchTest {
    @Test
    public void softKeyCornersAndMenuRowsAnswerTaps() throws Exception {
        Phone.start();
        Phone.waitState(21);
        Phone.tapBuffer(310, 230);
        Phone.waitState(1);
        assertEquals("the left soft-key corner answers yes", 1, GameCanvas2.soundMode);
        // Rows start at y 50 and lie a font height plus 2 apart.
        int row = 50 + GameCanvas2.fontHeight + 2;
        Phone.tapBuffer(260, row);
        assertEquals("the second row, past the hidden 继续游戏, is marked", "游戏设置", GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]);
        assertEquals(1, GameCanvas2.screenState);
        Phone.tapBuffer(260, row);
        Phone.waitState(16);
        Phone.tapBuffer(310, 10);
        Phone.waitState(1);
    }
}
