/*
 * Decides which screen the MIDlet shows each time it is started or resumed. While firstRun is set,
 * showScreen does the setup; it then shows the logo screen when gameMode is set, the exit screen
 * in menu mode, and otherwise the main game canvas. hideScreen pauses whichever one is active.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class ScreenManager {
    public static int gameType = 0;
    public static boolean gameMode;
    public static boolean menuMode;

    /**
     * A missing property gives type 0; types 2 and 3 turn on gameMode, and 1 or any other value
     * leaves it unchanged.
     */
    public static final void readGameType(MIDlet midlet) {
        String value;
        gameType = (value = midlet.getAppProperty("Glu_Game_Type")) != null ? Integer.parseInt(value.trim()) : 0;
        switch(gameType) {
            case 1:
                return;
            case 2:
            case 3:
                gameMode = true;
                break;
            default:
                break;
        }

    }

    public static final void showScreen(GameMIDlet midlet) throws MIDletStateChangeException {
        // GameConfig.midlet must be set here before any GameScreen is built, because the
        // constructor reads properties from it.
        if(GameMIDlet.firstRun) {
            readGameType(midlet);
            AppConfig.readSettings(midlet);
            GameConfig.midlet = midlet;
            GameMIDlet.firstRun = false;
            GameMIDlet.gameCanvas = new GameCanvas();
            GameMIDlet.gameCanvas.init(midlet);
        }

        Display display = Display.getDisplay(midlet);
        if(gameMode) {
            if(GameScreen.gameScreen == null) {
                GameScreen.gameScreen = new GameScreen(GameScreen.logoScreen, GameConfig.screenWidth, GameConfig.screenHeight, true);
            } else {
                if(GameScreen.paused) {
                    GameScreen.paused = false;
                }

                // On resume, an animation already at its last frame skips straight to finish()
                // instead of showing the screen again.
                if(GameScreen.gameScreen.largeScreen && GameScreen.gameScreen.logoAnimation != null && GameScreen.frame >= GameScreen.gameScreen.logoAnimation.length - 1 || !GameScreen.gameScreen.largeScreen && GameScreen.gameScreen.logoFrames != null && GameScreen.frame >= GameScreen.gameScreen.logoFrames.length - 1) {
                    GameScreen.gameScreen.finish();
                    return;
                }

                display.setCurrent(GameScreen.gameScreen);
            }

        } else {
            if(menuMode) {
                if(GameScreen.gameScreen == null) {
                    // The exit screen ignores the sound flag passed here.
                    GameScreen.gameScreen = new GameScreen(GameScreen.exitScreen, GameConfig.screenWidth, GameConfig.screenHeight, !AppConfig.noKeypadDirection);
                } else {
                    display.setCurrent(GameScreen.gameScreen);
                }

            } else {
                GameScreen.gameScreen = null;
                // Only a newly shown canvas gets its thread started; a canvas that is already
                // current just receives showNotify.
                if(display.getCurrent() != GameMIDlet.gameCanvas) {
                    display.setCurrent(GameMIDlet.gameCanvas);
                    GameMIDlet.gameCanvas.startThread();
                } else {
                    GameMIDlet.gameCanvas.showNotify();
                }

            }
        }
    }

    public static final void hideScreen(GameMIDlet midlet) {
        // Outside both modes the game canvas handles the pause itself; otherwise the shared
        // GameScreen flag is set, unless noPause is on.
        if(!menuMode && !gameMode) {
            GameMIDlet.gameCanvas.hideNotify();
        } else if(!AppConfig.noPause) {
            GameScreen.paused = true;
        }

    }
}
