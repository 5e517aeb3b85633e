/*
 * Runs the shared boss check for world 3, type 16, dialog 4.
 */
import org.junit.Test;

public class Boss3Test {
    @Test
    public void yangJianWakesAfterItsDialogFightsAndBeatenOpensTheLastDialog() throws Exception {
        BossTest.wakeAndBeat(3, 16, 4);
    }
}
