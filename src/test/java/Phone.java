import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Starts the MIDlet in MicroEmulator's headless phone and presses its keys. One start per test JVM. */
public final class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /** The phone's keys as the game turns them for its rotated screen. */
    public static final int GO_LEFT = UP, GO_RIGHT = DOWN, JUMP = RIGHT, JUMP_LEFT = '3', JUMP_RIGHT = '9', DEFEND = '7';

    /** What the phone reported, such as the URLs handed to platformRequest. */
    public static final java.util.List<String> messages = new java.util.Vector<String>();

    /**
     * Writes a JAD with the MIDlet's required attributes plus any extra lines, runs the headless
     * emulator on its own thread, and returns once the game canvas exists, failing after 20
     * seconds.
     */
    public static void start(String... jadLines) throws Exception {
        // Each call adds another listener, so a second start would record every message twice.
        Message.addListener((level, title, text, e) -> messages.add(text));
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: MonkeyKing, /logo.png, GameMIDlet\nMIDlet-Name: MonkeyKing\nMIDlet-Vendor: MonkeyKing\n"
                + "MIDlet-Version: 1.0.0\nMicroEdition-Configuration: CLDC-1.1\nMicroEdition-Profile: MIDP-2.0\n");
        for (String line : jadLines) {
            w.write(line + "\n");
        }
        w.close();
        // The system class loader makes the emulator load the same GameMIDlet class the tests
        // read; under a separate loader its statics would be another copy and gameCanvas would
        // stay null here.
        final String[] args = { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "GameMIDlet" };
        Thread t = new Thread(() -> {
            try {
                Headless.main(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread does not keep the JVM alive once the tests end.
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 20000;
        while (GameMIDlet.gameCanvas == null) {
            assertTrue("the MIDlet did not start", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the game and answers the sound question, leaving it on the main menu. */
    public static void toMenu(int soundKey) throws Exception {
        start();
        // State 21 is the sound question and 1 the main menu.
        waitState(21);
        press(soundKey);
        waitState(1);
    }

    public static void waitFor(String what, Callable<Boolean> c) throws Exception {
        waitFor(what, c, 20000);
    }

    /**
     * Polls every 20 ms on the test thread. On timeout the message names the current screen state,
     * which shows where the game stopped.
     */
    public static void waitFor(String what, Callable<Boolean> c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.call()) {
            assertTrue("timed out waiting for " + what + " (screen state " + GameCanvas2.screenState + ")",
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void waitState(final int state) throws Exception {
        waitFor("screen state " + state, () -> GameCanvas2.screenState == state);
    }

    /**
     * Calls the canvas handlers directly on the test thread, with no pause between press and
     * release.
     */
    public static void press(int key) {
        GameMIDlet.gameCanvas.keyPressed(key);
        GameMIDlet.gameCanvas.keyReleased(key);
    }

    public static void hold(int key) {
        GameMIDlet.gameCanvas.keyPressed(key);
    }

    public static void release(int key) {
        GameMIDlet.gameCanvas.keyReleased(key);
    }

    /** A tap on the screen of the portrait phone. */
    public static void tap(int x, int y) {
        GameMIDlet.gameCanvas.pointerPressed(x, y);
        GameMIDlet.gameCanvas.pointerReleased(x, y);
    }

    /** A finger down on back-buffer point (bx, by), and up again. */
    public static void touch(int bx, int by) {
        // Only presses; lift() releases. A back-buffer point (bx, by) is screen point (240 - by,
        // bx), so (310, 230) is (10, 310).
        GameMIDlet.gameCanvas.pointerPressed(240 - by, bx);
    }

    public static void lift() {
        // Releases at (0, 0) wherever the finger went down.
        GameMIDlet.gameCanvas.pointerReleased(0, 0);
    }

    /** The point of the phone's screen that shows back-buffer point (bx, by). */
    public static void tapBuffer(int bx, int by) {
        // The same mapping as touch: the back buffer is turned against the 240-wide portrait
        // screen.
        tap(240 - by, bx);
    }

    public static void ticks(int n) throws Exception {
        // A tick is taken as 110 ms of wall time, not counted from the game loop: ticks(3) sleeps
        // 330 ms.
        Thread.sleep(n * 110L);
    }

    /** Moves the red mark of the main menu to the entry and opens it. */
    public static void openMenu(String entry) throws Exception {
        // At most 8 DOWN presses, then the entry must be marked.
        for (int i = 0; i < 8 && !entry.equals(GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]); i++) {
            press(DOWN);
        }
        assertTrue(entry.equals(GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]));
        press(LEFT_SOFT);
    }

    public static boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != GameConfig.midlet;
    }

    public static void hide() {
        MIDletBridge.getMIDletAccess(GameConfig.midlet).pauseApp();
    }

    /** Saved progress, as a phone that played before holds it. */
    public static void save(int world, int level) throws Exception {
        // Creates the "monkey" store if absent and adds a record of two bytes, world then level;
        // each is cut to its low 8 bits.
        RecordStore rs = RecordStore.openRecordStore("monkey", true);
        rs.addRecord(new byte[] { (byte) world, (byte) level }, 0, 2);
        rs.closeRecordStore();
    }

    public static GameLevel level() {
        return GameCanvas2.gameData;
    }

    public static Player2 player() {
        return GameCanvas2.gameData.player;
    }

    /** With saved progress: 继续游戏, the chapter, the section, then play. */
    public static void continueTo(int world, int level) throws Exception {
        // State 15 lists the worlds and 14 their sections. The DOWN presses count from the top
        // entry, so world and level are indexes.
        openMenu("继续游戏");
        waitState(15);
        for (int i = 0; i < world; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitState(14);
        for (int i = 0; i < level; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitState(7);
        // After loading (7) play begins either directly (5) or with a dialog (12).
        waitFor("play", () -> GameCanvas2.screenState == 5 || GameCanvas2.screenState == 12, 30000);
    }

    /** A phone that played before, holding progress up to (world, level), on the main menu, music off. */
    public static void toMenuSaved(int world, int level) throws Exception {
        start();
        waitState(21);
        // Written while the sound question shows, before the menu appears; SavedProgressTest finds
        // hasSave set on that menu.
        save(world, level);
        // RIGHT_SOFT answers no, leaving music off.
        press(RIGHT_SOFT);
        waitState(1);
    }

    /** A phone that played before, holding progress up to (world, level), then that level in play. */
    public static void playSaved(int world, int level) throws Exception {
        toMenuSaved(world, level);
        continueTo(world, level);
        final Player2 p = GameCanvas2.gameData.player;
        waitFor("the player standing", () -> p.state == 1);
    }

    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        GameCanvas2.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** From play: the pause menu's 返回菜单, answered yes. */
    public static void returnToMenu() throws Exception {
        // RIGHT_SOFT opens the pause menu (6), DOWN marks 返回菜单, and state 20 asks to confirm.
        press(RIGHT_SOFT);
        waitState(6);
        press(DOWN);
        press(FIRE);
        waitState(20);
        press(FIRE);
        waitState(1);
    }

    /** Plays against a boss, as a player would, until its key falls. */
    public static void fight(Enemy boss) throws Exception {
        Player2 p = GameCanvas2.gameData.player;
        // At most 1200 rounds, each at least one tick. In order: turn when facing away and more
        // than 4 apart; attack within 44 across and 30 up or down; jump and fire when standing
        // with power 10 or more within 160; otherwise step one tick toward the boss.
        for (int i = 0; i < 1200 && !GameLevel.hasKey; i++) {
            assertFalse("the player lost", p.dead);
            int dx = boss.posX - p.x;
            if ((dx < 0) != p.facingLeft && Math.abs(dx) > 4) {
                press(dx < 0 ? GO_LEFT : GO_RIGHT);
            } else if (Math.abs(dx) < 44 && Math.abs(boss.posY - p.y) < 30) {
                press(FIRE);
            } else if (p.power >= 10 && Math.abs(dx) < 160 && p.state == 1) {
                press(JUMP);
                press(FIRE);
            } else {
                hold(dx < 0 ? GO_LEFT : GO_RIGHT);
                ticks(1);
                release(GO_LEFT);
            }
            ticks(1);
        }
    }

    /** From the menu: starts a new game and waits for play in world 0 level 1. */
    public static void newGame() throws Exception {
        toMenu(RIGHT_SOFT);
        openMenu("开始游戏");
        waitState(5);
        // A zero trigger means the opening dialog has not been seen, so it must show; FIRE is
        // pressed every 30 ms until it closes.
        if (GameLevel.triggers[0][5] == 0) {
            waitFor("the opening dialog", () -> GameCanvas2.screenState == 12);
        }
        while (GameCanvas2.screenState == 12) {
            press(FIRE);
            Thread.sleep(30);
        }
        waitState(5);
    }
}
