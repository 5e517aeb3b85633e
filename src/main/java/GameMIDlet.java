/*
 * Serves as the MIDlet entry point: starting passes this MIDlet to ScreenManager to show the
 * screen, pausing passes it to hide it, and destroying does nothing.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GameMIDlet extends MIDlet {
    public static boolean firstRun = true;
    public static GameCanvas gameCanvas;

    public final void startApp() throws MIDletStateChangeException {
        ScreenManager.showScreen(this);
    }

    public final void pauseApp() {
        ScreenManager.hideScreen(this);
    }

    public final void destroyApp(boolean unconditional) {
    }
}
