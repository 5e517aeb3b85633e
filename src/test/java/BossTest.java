import org.junit.Test;

import static org.junit.Assert.*;

public class BossTest {
    @Test
    public void theBossWakesAfterItsDialogFightsAndBeatenOpensTheLastDialog() throws Exception {
        Phone.playSaved(1, 3);
        Player2 p = Phone.player();
        Enemy boss = Phone.level().objects[0];
        assertEquals(15, boss.type);
        Phone.ticks(5);
        assertEquals("asleep before its dialog", 2, boss.state);
        p.x = 850;
        Phone.waitState(12);
        assertEquals(2, GameCanvas.dialogScene);
        while (GameCanvas2.screenState == 12) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("it wakes", () -> boss.state != 2);
        for (int i = 0; i < 1200 && !GameLevel.hasKey; i++) {
            assertFalse("the player lost", p.dead);
            int dx = boss.posX - p.x;
            if ((dx < 0) != p.facingLeft && Math.abs(dx) > 4) {
                Phone.press(dx < 0 ? Phone.GO_LEFT : Phone.GO_RIGHT);
            } else if (Math.abs(dx) < 44 && Math.abs(boss.posY - p.y) < 30) {
                Phone.press(Phone.FIRE);
            } else if (p.power >= 10 && Math.abs(dx) < 160 && p.state == 1) {
                Phone.press(Phone.JUMP);
                Phone.press(Phone.FIRE);
            } else {
                Phone.hold(dx < 0 ? Phone.GO_LEFT : Phone.GO_RIGHT);
                Phone.ticks(1);
                Phone.release(Phone.GO_LEFT);
            }
            Phone.ticks(1);
        }
        assertTrue("beaten: the key", GameLevel.hasKey);
        assertTrue(boss.health <= 0);
        Phone.waitFor("the last dialog", () -> GameCanvas2.screenState == 12);
        assertEquals(3, GameCanvas.dialogScene);
    }
}
