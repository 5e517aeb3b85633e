/*
 * Descriptor entries set the soft and back key codes and reverse the soft keys; the tests check
 * which code answers and which leaves help and about.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class KeyCodesTest {
    @Test
    public void descriptorKeyCodesAndReverseChooseTheSoftKeys() throws Exception {
        Phone.start("Glu-Left-Key-Code: -21", "Glu-Right-Key-Code: -22", "Glu-Back-Key-Code: -8", "Glu-Softkey-Reverse: true");
        Phone.waitState(21);
        // With the keys reversed, the right code answers yes and turns music on.
        Phone.press(-22);
        Phone.waitState(1);
        assertEquals("reversed: the right key code answers yes", 1, GameCanvas2.soundMode);
        Phone.openMenu("帮    助");
        Phone.waitState(2);
        Phone.press(-8);
        Phone.waitState(1);
        Phone.openMenu("关    于");
        Phone.waitState(3);
        Phone.press(-21);
        Phone.waitState(1);
    }
}
