/*
 * Checks ground blows, knockback and a kill, then a shot in the air and two pick-ups placed on the
 * player.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class AttackTest {
    @Test
    public void blowsHurtPushBackAndKillAndPickUpsAddPowerOrRestartTheTimer() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        Enemy e = Phone.level().objects[5];
        Phone.waitFor("the enemy comes within reach", () -> e.posX - p.x < 60);
        int x = e.posX;
        Phone.press(Phone.FIRE);
        assertEquals(8, p.state);
        // A single blow takes the enemy to health 70.
        Phone.waitFor("struck", () -> e.health == 70);
        assertTrue("pushed back", e.posX >= x + 12 || e.state == 5);
        while (!e.dead) {
            // Each press waits until the enemy is in reach and out of states 11 and 12.
            Phone.waitFor("in reach", () -> e.dead || e.posX - p.x < 60 && e.state != 11 && e.state != 12);
            Phone.press(Phone.FIRE);
            Phone.ticks(4);
        }
        assertTrue(e.health <= 0);
        // Fire in the air shoots, which is expected to leave power at 90 after landing.
        Phone.press(Phone.JUMP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("landed", () -> p.state == 1);
        assertEquals("the shot cost power", 90, p.power);
        // Type 15 placed on the player is taken and restores power to 100; type 19 restarts the
        // level timer.
        GameLevel.extras[4] = new Actor(Phone.level(), new short[] { 15, 37, p.x, p.y, 0, 0, 0, 0 });
        Phone.waitFor("the lotus is taken", () -> GameLevel.extras[4].dead);
        assertEquals(100, p.power);
        GameLevel.extras[4] = new Actor(Phone.level(), new short[] { 19, 39, p.x, p.y, 0, 0, 0, 0 });
        Phone.waitFor("the timer restarts", () -> GameLevel.extras[4].dead && GameLevel.timer < 100);
        Phone.waitFor("its effect shows", () -> GameLevel.effect != null);
    }
}
