/*
 * In 游戏设置 (state 16), fire or the left soft key on the first column step difficulty 0 to 1 to 2
 * and wrap to 0. On the music column, fire turns sound mode on and starts a player, and the right
 * soft key returns to a menu that keeps music playing.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest {
    @Test
    public void difficultyCyclesAndMusicSwitches() throws Exception {
        Phone.toMenu(Phone.RIGHT_SOFT);
        Phone.openMenu("游戏设置");
        Phone.waitState(16);
        assertEquals(0, GameLevel.difficulty);
        Phone.press(Phone.FIRE);
        assertEquals("中", 1, GameLevel.difficulty);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("高", 2, GameLevel.difficulty);
        Phone.press(Phone.FIRE);
        assertEquals("back to 低", 0, GameLevel.difficulty);
        Phone.press(Phone.DOWN);
        assertEquals("the music column", 1, GameCanvas2.selection);
        // Sound starts at 0 because toMenu answered the sound question with the right soft key.
        assertEquals(0, GameCanvas2.soundMode);
        Phone.press(Phone.FIRE);
        assertEquals("开", 1, GameCanvas2.soundMode);
        assertNotNull("the sound-on cue plays", GameCanvas2.player);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(1);
        assertNotNull("back on the menu its music plays", GameCanvas2.player);
    }
}
