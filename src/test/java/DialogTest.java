/*
 * Starting a game opens the dialog of scene 0; other keys leave it open, fire pages through, and
 * the used trigger does not open it again.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class DialogTest {
    @Test
    public void standingInATriggerOpensItsDialogAndFirePagesThrough() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.openMenu("开始游戏");
        Phone.waitState(12);
        assertEquals(0, GameCanvas.dialogScene);
        assertEquals(1, Phone.player().state);
        Phone.press(Phone.JUMP);
        assertEquals("keys other than fire wait", 12, GameCanvas2.screenState);
        int presses = 0;
        while (GameCanvas2.screenState == 12) {
            Phone.press(Phone.FIRE);
            presses++;
        }
        // More than three presses show the text is shown a page per press.
        assertTrue("a page at a time", presses > 3);
        Phone.waitState(5);
        // Element 5 of the first trigger becomes 1 once its dialog has run.
        assertEquals(1, GameLevel.triggers[0][5]);
        Phone.ticks(5);
        assertEquals("it does not open again", 5, GameCanvas2.screenState);
    }
}
