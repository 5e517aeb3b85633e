import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Without a save the menu skips the continue entry; up and down move the mark with wrapping, and
 * the turned left and right keys move it down and up.
 */
public class MenuTest {
    @Test
    public void directionKeysMoveTheMarkAndWrapSkippingContinueWithoutSave() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        // With no save the mark starts on the first entry.
        assertFalse("no save: 继续游戏 is left out", GameCanvas2.hasSave);
        assertEquals(0, GameCanvas2.selection);
        Phone.press(Phone.DOWN);
        assertEquals("游戏设置", GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]);
        Phone.press(Phone.UP);
        assertEquals(0, GameCanvas2.selection);
        Phone.press(Phone.UP);
        // Up from the first entry wraps to the last.
        assertEquals("wraps to the last entry", "退出游戏", GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]);
        Phone.press(Phone.LEFT);
        assertEquals("the turned left key moves down, wrapping", 0, GameCanvas2.selection);
        Phone.press(Phone.RIGHT);
        assertEquals("the turned right key moves up", "退出游戏", GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]);
        // Two ups from the last entry land on help, and fire opens it (state 2).
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals("帮    助", GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]);
        Phone.press(Phone.FIRE);
        Phone.waitState(2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(1);
        Phone.openMenu("关    于");
        Phone.waitState(3);
    }
}
