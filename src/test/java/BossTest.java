/*
 * Checks the boss of a world's last level, here world 1 with type 15 and dialog 2, through a
 * helper that other boss tests reuse.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class BossTest {
    @Test
    public void theDragonKingWakesAfterItsDialogFightsAndBeatenOpensTheLastDialog() throws Exception {
        wakeAndBeat(1, 15, 2);
    }

    /** The boss of the world's last level sleeps until its dialog; beaten, it opens the world's last dialog. */
    static void wakeAndBeat(int world, int type, int dialog) throws Exception {
        // Starts from the saved state of the world's level 3, whose first enemy is the boss.
        Phone.playSaved(world, 3);
        Player2 p = Phone.player();
        Enemy boss = Phone.level().objects[0];
        assertEquals(type, boss.type);
        Phone.ticks(5);
        assertEquals("asleep before its dialog", 2, boss.state);
        // Moving the player 60 pixels into the boss area opens the boss's dialog (state 12).
        p.x = (short) (EnemyData.bossArea[0] + 60);
        Phone.waitState(12);
        assertEquals(dialog, GameCanvas.dialogScene);
        // Fire pages the dialog until it closes, after which the boss leaves its sleeping state.
        while (GameCanvas2.screenState == 12) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("it wakes", () -> boss.state != 2);
        Phone.fight(boss);
        assertTrue("beaten: the key", GameLevel.hasKey);
        assertTrue(boss.health <= 0);
        // A beaten boss gives the key and opens the world's next dialog, numbered one higher.
        Phone.waitFor("the last dialog", () -> GameCanvas2.screenState == 12);
        assertEquals(dialog + 1, GameCanvas.dialogScene);
    }
}
