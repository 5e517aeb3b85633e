/*
 * With the game-type and exit descriptor entries, the right soft key on the logo screen declines
 * sound, and leaving from the menu shows the exit screen, whose left soft key ends the MIDlet and
 * passes the exit link on.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ExitScreenTest {
    @Test
    public void leavingTheGameShowsTheExitScreenAndConfirmHandsOnTheExitLink() throws Exception {
        Phone.start("Glu_Game_Type: 2", "exit: http://exit.example/");
        Phone.waitFor("the logo screen", () -> GameScreen.gameScreen != null && GameScreen.gameScreen.isShown());
        Phone.ticks(20);
        GameScreen.gameScreen.keyPressed(Phone.RIGHT_SOFT);
        // Declining sound leaves the menu with soundMode 0.
        assertFalse("the right soft key answers no", GameScreen.soundOn);
        Phone.waitFor("the game", () -> GameCanvas2.screenState == 1, 30000);
        assertEquals(0, GameCanvas2.soundMode);
        Phone.openMenu("退出游戏");
        // State 19 is the exit question; fire confirms it.
        Phone.waitState(19);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the exit screen", () -> GameScreen.gameScreen != null && GameScreen.gameScreen.isShown());
        assertTrue(ScreenManager.menuMode);
        assertFalse(Phone.destroyed());
        GameScreen.gameScreen.keyPressed(Phone.LEFT_SOFT);
        Phone.waitFor("the MIDlet ends", Phone::destroyed);
        // The exit link from the descriptor must appear among the messages passed on.
        Phone.waitFor("the exit link is handed on", () -> Phone.messages.toString().contains("http://exit.example/"));
    }
}
