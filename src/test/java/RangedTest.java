/*
 * Checks the ranged attack in the first level. Once object 5 is within 100 units ahead, a jump
 * then fire puts the player in state 17 and adds an extra of type 4. That shot must move right
 * before the enemy's health drops below 100, and a second fire in the air is checked against the
 * power.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class RangedTest {
    @Test
    public void fireInTheAirThrowsAShotThatStrikesEnemies() throws Exception {
        Phone.newGame();
        Player2 p = Phone.player();
        Enemy e = Phone.level().objects[5];
        Phone.waitFor("the enemy comes", () -> e.posX - p.x < 100);
        Phone.press(Phone.JUMP);
        Phone.press(Phone.FIRE);
        assertEquals(17, p.state);
        Actor shot = null;
        // The last type-4 entry found in the extras table is taken as the shot.
        for (int i = 0; i < GameLevel.extras.length; i++) {
            if (GameLevel.extras[i] != null && GameLevel.extras[i].type == 4) {
                shot = GameLevel.extras[i];
            }
        }
        assertNotNull("the shot", shot);
        int x = shot.x;
        Phone.waitFor("the shot strikes the enemy", () -> e.health < 100);
        assertTrue("it flew", shot.x > x);
        Phone.press(Phone.FIRE);
        assertNotEquals("one shot a jump", 80, p.power);
    }
}
