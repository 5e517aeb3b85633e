import org.junit.Test;

import static org.junit.Assert.*;

/**
 * With game-type, star and more-games descriptor entries, the logo screen asks about sound, runs
 * its animation and reaches the menu, whose more-games entry ends the MIDlet and passes its link
 * on.
 */
public class LogoScreenMoreGamesTest {
    @Test
    public void logoScreenSoundQuestionAnimationThenGameAndMoreGames() throws Exception {
        Phone.start("Glu_Game_Type: 2", "star: 3", "more: http://more.example/games");
        Phone.waitFor("the logo screen", () -> GameScreen.gameScreen != null && GameScreen.gameScreen.isShown());
        GameScreen logo = GameScreen.gameScreen;
        Phone.ticks(20);
        // Waits 20 ticks so the question is shown before the left soft key answers yes.
        logo.keyPressed(Phone.LEFT_SOFT);
        assertTrue("the left soft key answers yes", GameScreen.soundOn);
        Phone.waitFor("the logo animation runs", () -> GameScreen.frame > 0);
        Phone.waitFor("the game", () -> GameCanvas2.screenState == 1, 30000);
        assertTrue(GameMIDlet.gameCanvas.isShown());
        // Answering yes gives soundMode 1.
        assertEquals("music follows the answer", 1, GameCanvas2.soundMode);
        // With these entries the menu has seven items.
        assertEquals(7, GameMIDlet.gameCanvas.menuItems.length);
        Phone.openMenu("更多游戏");
        Phone.waitFor("the MIDlet ends", Phone::destroyed);
        Phone.waitFor("the more link is handed on", () -> Phone.messages.toString().contains("http://more.example/games"));
    }
}
