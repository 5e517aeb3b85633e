/*
 * Saves progress through world 3, level 3, so that 继续游戏 offers every section. It then loads each
 * level of the four worlds in turn, checks the player stands on its floor, and returns to the
 * menu.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class WorldsTest {
    @Test
    public void everyLevelOfEveryWorldLoadsAndItsStartStandsOnItsFloor() throws Exception {
        Phone.toMenuSaved(3, 3);
        for (int world = 0; world < 4; world++) {
            for (int level = 0; level < GameLevel.startPositions[world].length; level++) {
                Phone.continueTo(world, level);
                assertEquals(world, GameLevel.worldIndex);
                assertEquals(level, GameLevel.levelIndex);
                Player2 p = Phone.player();
                Phone.waitFor("standing", () -> p.state == 1);
                int startY = GameLevel.startPositions[world][level][1];
                // Outside world 2 the floor is the start height rounded up to a 24-unit tile, so a
                // start y of 170 gives (170 + 23) / 24 * 24 = 192. In world 2 the start y is kept
                // as it is.
                int floor = world == 2 ? startY : (startY + 23) / 24 * 24;
                assertEquals("world " + world + " level " + level + " stands", 1, p.state);
                assertTrue("on its floor: " + p.y, Math.abs(p.y - floor) <= 1);
                if (world == 2) {
                    int camera = WorldMap.cameraX;
                    Phone.ticks(3);
                    assertTrue("the sky scrolls", WorldMap.cameraX > camera);
                }
                while (GameCanvas2.screenState == 12) {
                    Phone.press(Phone.FIRE);
                }
                Phone.returnToMenu();
            }
        }
    }
}
