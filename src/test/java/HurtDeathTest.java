import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Leaving a new game unattended lets enemies hurt the player until death, which fades to game over
 * and saves the game before the menu returns.
 */
public class HurtDeathTest {
    @Test
    public void blowsCostHealthUntilDeathThenGameOverSavesAndReturns() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        Phone.waitFor("hurt", () -> p.state == 11);
        // The first hurt takes 10 of the 100 health.
        assertEquals(90, p.counter);
        Phone.waitFor("dead", () -> p.dead, 60000);
        assertEquals(0, p.counter);
        Phone.waitState(13);
        // Scene 9 is the one the fade leads to after death.
        assertEquals(9, GameLevel.nextScene);
        Phone.waitState(9);
        Phone.press(Phone.DOWN);
        Phone.waitState(1);
        assertTrue("saved: 继续游戏 shows", GameCanvas2.hasSave);
        assertNull(GameCanvas2.gameData);
    }
}
