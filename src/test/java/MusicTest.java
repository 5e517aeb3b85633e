import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Music started from the menu stops while hidden and resumes on a key; switching it off in the
 * settings (state 16) removes the player, and the menu stays silent.
 */
public class MusicTest {
    @Test
    public void menuMusicPlaysPausesWhenHiddenResumesAndStopsWhenSwitchedOff() throws Exception {
        Phone.toMenu(Phone.LEFT_SOFT);
        assertEquals(Player.STARTED, GameCanvas2.player.getState());
        Phone.hide();
        assertNotEquals("paused while hidden", Player.STARTED, GameCanvas2.player.getState());
        Phone.press(Phone.FIRE);
        Phone.waitFor("the music goes on", () -> GameCanvas2.player.getState() == Player.STARTED);
        Phone.openMenu("游戏设置");
        Phone.waitState(16);
        Phone.press(Phone.DOWN);
        // Down then fire in the settings switches music off, leaving GameCanvas2.player null.
        Phone.press(Phone.FIRE);
        assertNull("switched off", GameCanvas2.player);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(1);
        Phone.ticks(3);
        assertNull("the menu stays silent", GameCanvas2.player);
    }
}
