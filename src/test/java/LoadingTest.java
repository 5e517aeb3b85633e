import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Starting a game loads with the peach icon and a count to 100, fades in, and draws world 0 level
 * 0 with the player, floor, background, HUD and an enemy.
 */
public class LoadingTest {
    @Test
    public void startGameLoadsWithPeachesFadesInAndDrawsWorldZeroLevelOne() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.openMenu("开始游戏");
        Phone.waitState(7);
        // Image 11 exists only while loading; it is released once the count reaches 100.
        assertNotNull("the peach icon", GameRenderer.images[11]);
        // repaintCount climbs to 100 during loading; the check catches it between 20 and 100.
        Phone.waitFor("读取... counts up", () -> WorldMap.repaintCount > 20 && WorldMap.repaintCount < 100);
        Phone.waitFor("the fade", () -> GameCanvas2.screenState == 8);
        assertEquals(100, WorldMap.repaintCount);
        assertNull(GameRenderer.images[11]);
        Phone.waitFor("play", () -> GameCanvas2.screenState == 5 || GameCanvas2.screenState == 12);
        assertEquals(0, GameLevel.worldIndex);
        assertEquals(0, GameLevel.levelIndex);
        Phone.ticks(3);
        int[] pixel = new int[1];
        Player2 p = Phone.player();
        // The pixel 20 above the feet is the player's sprite; 5 below is the floor tile.
        GameCanvas2.backBuffer.getRGB(pixel, 0, 1, p.x - WorldMap.cameraX, p.y - 20 - WorldMap.cameraY, 1, 1);
        assertEquals("the player's sprite", 0xFFE68C1E, pixel[0]);
        GameCanvas2.backBuffer.getRGB(pixel, 0, 1, p.x - WorldMap.cameraX, p.y + 5 - WorldMap.cameraY, 1, 1);
        assertEquals("the floor tile under it", 0xFF6E5032, pixel[0]);
        // Fixed screen points read the background and the HUD.
        GameCanvas2.backBuffer.getRGB(pixel, 0, 1, 200, 60, 1, 1);
        assertEquals("the background", 0xFF96C896, pixel[0]);
        GameCanvas2.backBuffer.getRGB(pixel, 0, 1, 17, 16, 1, 1);
        assertEquals("the HUD", 0xFFF0C83C, pixel[0]);
        Enemy e = Phone.level().objects[5];
        // The pixel 10 above the enemy's feet must be its sprite colour.
        GameCanvas2.backBuffer.getRGB(pixel, 0, 1, e.posX - WorldMap.cameraX, e.posY - 10 - WorldMap.cameraY, 1, 1);
        assertEquals("an enemy", 0xFF78288C, pixel[0]);
    }
}
