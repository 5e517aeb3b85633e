import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The exit question returns to the menu on the right soft key and ends the MIDlet, stopping the
 * game thread, on the left.
 */
public class ExitTest {
    @Test
    public void exitAsksThenRightSoftKeyReturnsAndLeftEnds() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.openMenu("退出游戏");
        Phone.waitState(19);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(1);
        Phone.openMenu("退出游戏");
        Phone.waitState(19);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the MIDlet ends", Phone::destroyed);
        assertFalse(GameMIDlet.gameCanvas.thread.isAlive());
    }
}
