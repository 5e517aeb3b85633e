/*
 * In world 3 level 2, walking right makes a near enemy chase or strike and the shooter fire a shot
 * that moves down or ends, while a walker patrols.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class EnemiesLiveTest {
    @Test
    public void enemiesPatrolChaseShootAndTheirShotsFall() throws Exception {
        Phone.playSaved(3, 2);
        GameLevel level = Phone.level();
        Enemy walker = level.objects[12], shooter = level.objects[18];
        assertEquals(3, walker.type);
        assertEquals(8, shooter.type);
        int walkerX = walker.posX;
        Enemy chaser = level.objects[3];
        Phone.hold(Phone.GO_RIGHT);
        // State 5 or 8 counts as chasing or striking.
        Phone.waitFor("the near one chases", () -> chaser.state == 5 || chaser.state == 8);
        Phone.waitFor("the shooter shoots", () -> shooter.projectile != null);
        Phone.release(Phone.GO_RIGHT);
        Actor shot = shooter.projectile;
        int shotY = shot.y;
        // The shot's y grows as it falls; a shot that ends early also passes.
        Phone.waitFor("its shot falls", () -> shot.y > shotY || shot.dead);
        Phone.waitFor("the walker patrols", () -> walker.posX != walkerX);
        assertEquals(5, GameCanvas2.screenState);
        int[] pixel = new int[1];
        // Screen position is the world position minus the camera; the pixel read 10 above the
        // walker's feet must be the enemy sprite's colour.
        GameCanvas2.backBuffer.getRGB(pixel, 0, 1, walker.posX - WorldMap.cameraX, walker.posY - 10 - WorldMap.cameraY, 1, 1);
        assertEquals("drawn", 0xFF78288C, pixel[0]);
    }
}
