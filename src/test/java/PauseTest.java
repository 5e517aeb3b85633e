/*
 * Walks the pause menu reached with the right soft key from a new game (state 6). Fire resumes
 * play. UP then fire opens settings (state 16). UP twice then fire opens screen state 2. DOWN then
 * fire reaches state 20, which the right soft key declines back to pause. Leaving through 返回菜单
 * must then save progress.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class PauseTest {
    @Test
    public void pauseMenuResumesShowsMusicOnlySettingsHelpAndSavesOnReturn() throws Exception {
        Phone.newGame();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(6);
        // Three ticks (about 330 ms) with the timer unchanged show the loop does not advance it
        // while paused.
        int timer = GameLevel.timer;
        Phone.ticks(3);
        assertEquals("play is held", timer, GameLevel.timer);
        Phone.press(Phone.FIRE);
        Phone.waitState(5);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(6);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitState(16);
        // Opened from pause, settings start on column 1, the music column, and UP leaves the mark
        // there.
        assertEquals("music only", 1, GameCanvas2.selection);
        Phone.press(Phone.UP);
        assertEquals(1, GameCanvas2.selection);
        Phone.press(Phone.FIRE);
        assertEquals(1, GameCanvas2.soundMode);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(6);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitState(2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(6);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitState(20);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(6);
        Phone.returnToMenu();
        assertTrue("progress saved: 继续游戏 shows", GameCanvas2.hasSave);
    }
}
