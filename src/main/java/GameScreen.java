/*
 * Runs the start-up and exit screens on a full-screen canvas that is driven by its own thread. In
 * logo mode, run() steps through a fixed order of states: a timed splash, an optional sound prompt
 * answered through keyPressed or pointerPressed, and a logo animation with optional music. It then
 * hands control to the game through finish() and startGame(). In exit mode it shows only a prompt
 * and, on confirm, opens a link before destroying the MIDlet. The input and notify callbacks write
 * the state flags and run() polls them, while paint() reads them to choose what to draw into a
 * shared off-screen buffer, rotating it when the canvas is wider than tall.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends Canvas implements Runnable {
    /**
     * Single live instance; ScreenManager creates it, and startGame sets it back to null once the
     * game starts.
     */
    public static GameScreen gameScreen;
    private int width;
    private int height;
    /**
     * Set by the sound prompt in keyPressed; createPlayer and startPlayer do nothing while it is
     * false.
     */
    public static boolean soundOn = false;
    private boolean animating = false;
    /**
     * run() clears this after three 500 ms ticks; while it is set, paint draws the splash and
     * hideNotify does not pause.
     */
    private boolean splash = true;
    /**
     * While set, run() polls every 200 ms until keyPressed answers the prompt.
     */
    private boolean askSound;
    /**
     * True when the possibly padded height is at least 208; it selects the six-image animated logo
     * with sound over the three-image slideshow.
     */
    public boolean largeScreen;
    /**
     * Number of filled stars out of five, from the "star" application property; 0 hides the star
     * row.
     */
    private int starCount;
    /**
     * 0 selects MIDI, 1 WAV and 2 MP3 in createPlayer; read from the "sound" application property.
     */
    private int soundFormat = 0;
    private Player player;
    private Image background;
    private Image smallLogo;
    public Image[] logoFrames;
    private Image gameLogo;
    private Image soundAskImage;
    private Image starImage;
    private Image logo51Image;
    private Image logo52Image;
    private static Image moreGameImage;
    private int starsX;
    private int starsY;
    private int starGap;
    private int logoOffsetY;
    private int textOffsetY;
    private int backgroundY = 0;
    /**
     * Swaps which soft key confirms, both in keyPressed and in the exit-screen labels.
     */
    private static boolean softkeyReverse = false;
    private boolean exitAsk = false;
    /**
     * Set when the exit prompt is confirmed; finish() then opens the exit link before destroying
     * the MIDlet.
     */
    private boolean openExitUrl = false;
    /**
     * Shared pause flag: hideNotify or ScreenManager.hideScreen set it, and showNotify,
     * ScreenManager.showScreen or key 5 clear it; run() stops the music and idles while it is set.
     */
    public static boolean paused = false;
    private boolean started = false;
    /**
     * Mode values passed to the constructor and kept in screenType.
     */
    public static int logoScreen = 0;
    public static int exitScreen = 1;
    private int screenType;
    /**
     * Off-screen image shared across instances; paint creates it lazily at width x height and
     * releaseResources drops it.
     */
    public static Image buffer;
    public static Graphics bufferGraphics;
    /**
     * stopThread only drops this reference; run() ends through its own state flags.
     */
    private volatile Thread thread;
    public long lastFrameTime = 0L;
    /**
     * Minimum gap in ms between animation frames, and also the hold time of most rows in
     * logoAnimation.
     */
    private static int frameDelay = 40;
    /**
     * Index of the current animation row on large screens, or of the logo image on small ones;
     * static so ScreenManager can tell when the animation has reached its end.
     */
    public static int frame = 0;
    /**
     * Horizontal centres of the three logo columns, replaced per screen height in loadImages.
     */
    public int[] x = {35, 88, 140};
    /**
     * dropY[0..5] are stepped through frame by frame as a column moves, and dropY[6] is used for
     * columns that hold still.
     */
    public int[] dropY = {16, 14, 5, 1, -3, -2, 2};
    /**
     * For image index 5 these values select which picture drawLogoAnimation draws instead of
     * giving a position; columns marked -1 also carry y0[0] but draw nothing.
     */
    public int[] y0;
    // Logo animation: three (image index, y offset) pairs per frame, then the frame delay in ms
    public int[][] logoAnimation;
    /**
     * Width of one CJK character in the default font; the soft-key boxes and tap zones are three
     * of these wide.
     */
    public static int charWidth = Font.getDefaultFont().charWidth('退');
    public static int fontHeight = Font.getDefaultFont().getHeight();

    /**
     * Expects GameConfig.midlet to be set already, because it reads application properties from
     * it. It loads images only in logo mode, then makes itself the current display and starts
     * run() on a max-priority thread, so the screen is already running when the constructor
     * returns.
     */
    public GameScreen(int mode, int width, int height, boolean askSound) {
        this.y0 = new int[]{18, 15, -2, 0};
        // Each row is one frame: three (image index, y) pairs for the left, middle and right
        // columns, then the hold time in ms; index -1 leaves a column empty. The first row holds
        // for 500 ms and the last for 1000 ms.
        this.logoAnimation = new int[][]{{2, this.dropY[6], 0, this.dropY[6], 1, this.dropY[6], 500}, {2, this.dropY[2], 0, this.dropY[2], 1, this.dropY[2], frameDelay},
                {2, this.dropY[1], 0, this.dropY[1], 1, this.dropY[1], frameDelay}, {2, this.dropY[0], 0, this.dropY[0], 1, this.dropY[0], frameDelay, 2},
                {-1, this.y0[0], -1, this.y0[0], -1, this.y0[0], frameDelay}, {-1, this.y0[0], 5, this.y0[0], -1, this.y0[0], frameDelay},
                {-1, this.y0[0], 5, this.y0[1], -1, this.y0[0], frameDelay}, {-1, this.y0[0], 5, this.y0[2], -1, this.y0[0], frameDelay},
                {-1, this.y0[0], 5, this.y0[3], -1, this.y0[0], frameDelay}, {-1, this.y0[0], 5, this.y0[0], -1, this.y0[0], frameDelay},
                {-1, this.y0[0], 5, this.y0[1], 5, this.y0[0], frameDelay, 1}, {-1, this.y0[0], 5, this.y0[2], 5, this.y0[1], frameDelay},
                {5, this.y0[0], 5, this.y0[3], 5, this.y0[2], frameDelay}, {5, this.y0[1], 5, this.y0[0], 5, this.y0[3], frameDelay},
                {5, this.y0[2], 5, this.y0[1], 5, this.y0[0], frameDelay}, {5, this.y0[3], 5, this.y0[2], 5, this.y0[1], frameDelay},
                {5, this.y0[0], 5, this.y0[3], 5, this.y0[2], frameDelay}, {5, this.y0[1], 5, this.y0[0], 5, this.y0[3], frameDelay},
                {5, this.y0[2], 2, this.dropY[0], 5, this.y0[0], frameDelay}, {5, this.y0[3], 2, this.dropY[1], 5, this.y0[1], frameDelay},
                {5, this.y0[0], 2, this.dropY[2], 5, this.y0[2], frameDelay}, {5, this.y0[1], 2, this.dropY[3], 5, this.y0[3], frameDelay},
                {5, this.y0[2], 2, this.dropY[4], 5, this.y0[0], frameDelay}, {5, this.y0[3], 2, this.dropY[5], 5, this.y0[1], frameDelay},
                {3, this.dropY[0], 2, this.dropY[6], 5, this.y0[2], frameDelay}, {3, this.dropY[1], 2, this.dropY[6], 5, this.y0[3], frameDelay},
                {3, this.dropY[2], 2, this.dropY[6], 5, this.y0[0], frameDelay}, {3, this.dropY[3], 2, this.dropY[6], 5, this.y0[1], frameDelay},
                {3, this.dropY[4], 2, this.dropY[6], 5, this.y0[2], frameDelay}, {3, this.dropY[5], 2, this.dropY[6], 5, this.y0[3], frameDelay},
                {4, this.dropY[0], 2, this.dropY[6], 3, this.dropY[6], frameDelay}, {4, this.dropY[1], 2, this.dropY[6], 3, this.dropY[6], frameDelay},
                {4, this.dropY[2], 2, this.dropY[6], 3, this.dropY[6], frameDelay}, {4, this.dropY[6], 2, this.dropY[6], 3, this.dropY[6], 1000}};
        this.setFullScreenMode(!AppConfig.noFullScreen);
        this.screenType = mode;
        this.width = width;
        this.height = height;
        // Pads the drawing height by 77 px; the padded height also feeds the largeScreen test and
        // the buffer size.
        if (AppConfig.needPan) {
            this.height += 77;
        }

        String reverse;
        // Only the exact value "true" turns reversal on; the flag is static, so it stays on for
        // later instances.
        if (null != (reverse = GameConfig.midlet.getAppProperty("Glu-Softkey-Reverse")) && !"".equals(reverse) && reverse.equals("true")) {
            softkeyReverse = true;
        }

        if (mode == logoScreen) {
            this.askSound = askSound;
            String value;
            // Both properties are trimmed and parsed as integers; a missing "star" gives 0 stars
            // and a missing "sound" keeps format 0.
            this.starCount = (value = GameConfig.midlet.getAppProperty("star")) != null ? Integer.parseInt(value.trim()) : 0;
            this.soundFormat = (value = GameConfig.midlet.getAppProperty("sound")) == null ? this.soundFormat : Integer.parseInt(value.trim());
            // With needPan, a screen 131 px high becomes 208 and counts as large.
            this.largeScreen = this.height >= 208;
            this.loadImages();
        } else if (mode == exitScreen) {
            this.exitAsk = true;
            this.splash = false;
            this.askSound = false;
            this.animating = false;
        }

        Display.getDisplay(GameConfig.midlet).setCurrent(this);
        this.thread = new Thread(this);
        this.thread.setPriority(Thread.MAX_PRIORITY);
        this.thread.start();
    }

    /**
     * Maps taps in the bottom strip (the last fontHeight + 10 px) onto the soft keys, and only
     * while a prompt is shown. Example: a width of 240 and a charWidth of 12 make x < 36 the left
     * key and x > 204 the right key; taps between them do nothing.
     */
    public final void pointerPressed(int x, int y) {
        if ((this.askSound || this.exitAsk) && y > this.height - fontHeight - 10) {
            if (x < charWidth * 3) {
                this.keyPressed(GameKeys.leftKeyCode);
            } else if (x > this.width - charWidth * 3) {
                this.keyPressed(GameKeys.rightKeyCode);
            }
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * Ignores key codes -8, -10 and -11 outright. With the pause screen option on and paused set,
     * key 5 (53) or 103 only resumes. Otherwise the soft keys, matched with either sign, are
     * turned into confirm or cancel; confirm also accepts key 5 and the FIRE game action, and
     * every other key does nothing.
     */
    public final void keyPressed(int key) {
        if (key != -10 && key != -11 && key != -8) {
            if (AppConfig.pauseScreenGplus && paused && (key == 53 || key == 103)) {
                paused = false;
            } else {
                // 1000 confirms, 1001 cancels
                int action = key;
                if (softkeyReverse) {
                    if (key == GameKeys.leftKeyCode || key == -GameKeys.leftKeyCode) {
                        action = 1001;
                    } else if (key == GameKeys.rightKeyCode || key == -GameKeys.rightKeyCode) {
                        action = 1000;
                    }
                } else {
                    if (key == GameKeys.leftKeyCode || key == -GameKeys.leftKeyCode) {
                        action = 1000;
                    } else if (key == GameKeys.rightKeyCode || key == -GameKeys.rightKeyCode) {
                        action = 1001;
                    }
                }

                // Cancel on the sound prompt starts the animation muted. Cancel on the exit prompt
                // clears exitAsk without the link, so run() leaves its loop and finish() only
                // destroys the MIDlet.
                if (action == 1001) {
                    if (this.askSound) {
                        soundOn = false;
                        this.animating = true;
                        this.askSound = false;
                    } else if (this.exitAsk) {
                        this.exitAsk = false;
                        this.openExitUrl = false;
                    }

                } else if (action != 1000 && action != 53 && this.getGameAction(action) != Canvas.FIRE) {
                } else {
                    // Confirm on the sound prompt starts the animation with sound; confirm on the
                    // exit prompt marks the link to be opened in finish().
                    if (this.askSound) {
                        soundOn = true;
                        this.animating = true;
                        this.askSound = false;
                    } else if (this.exitAsk) {
                        this.exitAsk = false;
                        this.openExitUrl = true;
                    }
                }
            }
        }
    }

    /**
     * Checks the flags in the order splash, sound prompt, exit prompt, animation, draws the first
     * matching state into the shared buffer, then copies the buffer to the screen.
     */
    public final void paint(Graphics graphics) {
        // Recomputed on every paint from the real canvas size, so a rotation is picked up on the
        // next repaint.
        if (this.getWidth() < this.getHeight()) {
            GameCanvas2.landscape = false;
        } else {
            GameCanvas2.landscape = true;
        }

        // The buffer is made once and reused until releaseResources clears it.
        if (bufferGraphics == null) {
            buffer = Image.createImage(this.width, this.height);
            bufferGraphics = buffer.getGraphics();
        }

        Graphics g = bufferGraphics;
        if (this.splash) {
            g.setColor(0);
            g.fillRect(0, 0, this.width, this.height);
            // The shift binds after the subtraction, so y is (height/2 - logoHeight)/2, which
            // centres the logo in the upper half. Example: height 320 and logo height 60 give y
            // 50.
            g.drawImage(this.gameLogo, this.width - this.gameLogo.getWidth() >> 1, this.height / 2 - this.gameLogo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            // With stars, the small logo sits left of the star row at starsX; without them it is
            // centred horizontally.
            if (this.starCount > 0) {
                g.drawImage(this.largeScreen ? this.logoFrames[2] : this.smallLogo, this.starsX, this.starsY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.largeScreen ? this.logoFrames[2] : this.smallLogo, this.width >> 1, this.starsY, Graphics.TOP | Graphics.HCENTER);
            }

            if (this.starCount > 0) {
                // Centres the stars vertically on the small logo: starY = starsY + (logoHeight -
                // starHeight)/2.
                int starY = this.starsY + ((this.largeScreen ? this.logoFrames[2].getHeight() : this.smallLogo.getHeight()) - this.starImage.getHeight() >> 1);

                // Draws five star slots after the logo, each half a star image wide plus starGap
                // apart; slots below starCount show the filled half. Example: starsX 39, logo
                // width 100, gap 2 and a 20 px star image give slots at x 141, 153, 165, 177 and
                // 189.
                for (int i = 0; i < 5; ++i) {
                    this.drawStar(this.starsX + (this.largeScreen ? this.logoFrames[2].getWidth() : this.smallLogo.getWidth()) + this.starGap + i * (this.starGap + (this.starImage.getWidth() >> 1)), starY, i < this.starCount ? 0 : this.starImage.getWidth() >> 1, 0, g);
                }
            }
        } else if (this.askSound) {
            // Same logo and stars as the splash, with the prompt image anchored to the bottom
            // edge.
            g.setColor(0);
            g.fillRect(0, 0, this.width, this.height);
            g.drawImage(this.gameLogo, this.width - this.gameLogo.getWidth() >> 1, this.height / 2 - this.gameLogo.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
            if (this.starCount > 0) {
                g.drawImage(this.largeScreen ? this.logoFrames[2] : this.smallLogo, this.starsX, this.starsY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(this.largeScreen ? this.logoFrames[2] : this.smallLogo, this.width >> 1, this.starsY, Graphics.TOP | Graphics.HCENTER);
            }

            if (this.starCount > 0) {
                int starY = this.starsY + ((this.largeScreen ? this.logoFrames[2].getHeight() : this.smallLogo.getHeight()) - this.starImage.getHeight() >> 1);

                for (int i = 0; i < 5; ++i) {
                    this.drawStar(this.starsX + (this.largeScreen ? this.logoFrames[2].getWidth() : this.smallLogo.getWidth()) + this.starGap + i * (this.starGap + (this.starImage.getWidth() >> 1)), starY, i < this.starCount ? 0 : this.starImage.getWidth() >> 1, 0, g);
                }
            }

            g.drawImage(this.soundAskImage, 0, this.height - this.soundAskImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        } else if (this.exitAsk) {
            // Draws with the buttons shown and without the confirmation title.
            drawExitScreen(g, this.width, this.height, false, false);
            paused = false;
        } else {
            // Large screens draw the current logoAnimation row; small screens draw
            // logoFrames[frame] centred.
            if (this.animating) {
                g.setColor(0);
                g.fillRect(0, 0, this.width, this.height);
                if (this.largeScreen) {
                    this.drawLogoAnimation(g);
                } else {
                    g.drawImage(this.logoFrames[frame], this.width - this.logoFrames[frame].getWidth() >> 1, this.height - this.logoFrames[frame].getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Once animating ends the screen stays black; with noPause every repaint calls
                // startGame, which that option allows to run again.
                g.setColor(0);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                if (AppConfig.noPause) {
                    this.startGame();
                }
            }

            // With the pause screen option, a black screen with a prompt replaces the frame until
            // key 5 clears paused.
            if (AppConfig.pauseScreenGplus && paused) {
                g.setColor(0);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                g.setColor(16777215);
                g.drawString("按5键继续", this.width >> 1, this.height >> 1, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // In landscape, the portrait-sized buffer is rotated by 270 degrees onto the canvas.
        if (GameCanvas2.landscape) {
            graphics.drawRegion(buffer, 0, 0, this.width, this.height, Sprite.TRANS_ROT270, 0, 0, 0);
        } else {
            graphics.drawImage(buffer, 0, 0, 0);
        }

    }

    /**
     * Stops and closes any player, ignoring errors, and drops it so the next createPlayer builds a
     * fresh one.
     */
    private void stopPlayer() {
        if (this.player != null) {
            try {
                this.player.stop();
                this.player.close();
            } catch (Exception e) {
            }

            this.player = null;
        }

    }

    public final synchronized void stopThread() {
        if (this.thread != null) {
            this.thread = null;
        }

    }

    /**
     * Walks the states in a fixed order: splash, sound prompt, animation, pause wait, exit prompt.
     * Each loop polls flags that the input or notify callbacks change. finish() runs in the
     * finally block, so the game is started or the MIDlet destroyed even if a step throws.
     */
    public final void run() {
        try {
            int ticks = 0;
            // Three ticks of 500 ms give about 1.5 s of splash; when no prompt follows, the
            // animation starts directly.
            while (this.splash) {
                this.repaint();

                Thread.sleep(500L);
                this.splash = ++ticks < 3;
                if (!this.splash && !this.askSound) {
                    this.animating = true;
                }
            }

            // keyPressed ends this loop and sets animating.
            while (this.askSound) {
                this.repaint();
                Thread.sleep(200L);
            }

            while (this.animating) {
                // Pausing stops and closes the music; after resume the player is null again, so
                // the large-screen branch creates it anew and restarts it from the beginning.
                if (paused) {
                    this.stopPlayer();
                    Thread.sleep(100L);
                } else {
                    if (this.largeScreen) {
                        // The player is made and started once, on the first unpaused frame.
                        if (this.player == null) {
                            this.createPlayer();

                            this.startPlayer();
                        }

                        this.repaint();
                        // Column 6 of the row is that frame's hold time.
                        Thread.sleep(this.logoAnimation[frame][6]);
                        ++frame;
                        // After the row's hold time, this also enforces at least frameDelay ms
                        // since the previous frame; the first frame only records the time.
                        if (this.lastFrameTime == 0L) {
                            this.lastFrameTime = System.currentTimeMillis();
                        } else {
                            long elapsed;
                            if ((elapsed = System.currentTimeMillis() - this.lastFrameTime) < frameDelay) {
                                Thread.sleep(frameDelay - elapsed);
                            }

                            this.lastFrameTime = System.currentTimeMillis();
                        }

                        // Stops after the last row and leaves frame at logoAnimation.length, which
                        // ScreenManager and showNotify treat as finished.
                        if (frame >= this.logoAnimation.length) {
                            this.animating = false;
                        }
                    } else {
                        // Small screens show each logo image for one second, three images in all.
                        this.repaint();
                        Thread.sleep(1000L);
                        ++frame;
                        if (frame >= this.logoFrames.length) {
                            this.animating = false;
                        }
                    }
                }
            }

            // The music is stopped, and the game does not start until paused is cleared.
            this.stopPlayer();
            this.waitWhilePaused();

            // Exit mode arrives here with exitAsk set; keyPressed clears it on either answer.
            while (this.exitAsk) {
                this.repaint();
                Thread.sleep(500L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.finish();
        }

    }

    /**
     * Keeps repainting every 100 ms so the pause overlay stays on screen; interruptions are
     * ignored.
     */
    private void waitWhilePaused() {
        while (paused) {
            this.repaint();

            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Called from run()'s finally block, from showNotify and from ScreenManager. The logo screen
     * hands over to the game; the exit screen opens the link if it was confirmed and then always
     * destroys the MIDlet.
     */
    public final void finish() {
        this.stopThread();
        if (this.screenType == logoScreen) {
            this.startGame();
        } else if (this.screenType == exitScreen) {
            if (this.openExitUrl) {
                try {
                    String url;
                    String exitProperty = GameConfig.midlet.getAppProperty("exit");
                    // A non-empty "exit" property, trimmed, replaces the built-in link;
                    // platformRequest errors are swallowed so notifyDestroyed still runs.
                    if (null != exitProperty && !"".equals(exitProperty)) {
                        url = exitProperty.trim();
                    } else {
                        url = "http://games.example/more";
                    }

                    GameConfig.midlet.platformRequest(url);
                } catch (Exception e) {
                }
            }

            GameConfig.midlet.notifyDestroyed();
        }

    }

    /**
     * Runs at most once unless noPause is set, and never while paused. It clears gameMode, frees
     * the images, buffer and player, calls the MIDlet's startApp, then drops the singleton so a
     * later screen change builds a new one.
     */
    public final void startGame() {
        try {
            if (!this.started && !paused) {
                this.started = true;
                // With noPause, started is reset so the repeated calls from paint are not blocked.
                if (AppConfig.noPause) {
                    this.started = false;
                }

                ScreenManager.gameMode = false;
                paused = false;
                this.releaseResources();
                GameConfig.midlet.startApp();
                gameScreen = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Loads the star, logo and optional prompt images, and numbered logo frames (six on large
     * screens, three on small ones). It then sets the column layout and the star-row position. A
     * failure stops loading at that point and is swallowed.
     */
    public final void loadImages() {
        try {
            this.starImage = Image.createImage("/star.png");
            this.gameLogo = Image.createImage("/gameLogo.png");
            if (this.askSound) {
                this.soundAskImage = Image.createImage("/soundAsk.png");
            }

            this.logoFrames = new Image[this.largeScreen ? 6 : 3];

            for (int i = 0; i < this.logoFrames.length; ++i) {
                this.logoFrames[i] = Image.createImage("/logo" + i + ".png");
            }

            int screenWidth = this.width;
            int screenHeight = this.height;
            if (this.largeScreen) {
                this.background = Image.createImage("/bg.png");
                this.logo51Image = Image.createImage("/logo51.png");
                this.logo52Image = Image.createImage("/logo52.png");
                // Per-height layout for the three columns and the vertical offsets; heights not
                // listed, and 208 with a width other than 208, keep the defaults 35, 88, 140 and
                // zero offsets.
                switch (this.height) {
                    case 208:
                        // Falls through to the shared break after setting the 208x208 positions.
                        if (this.width == 208) {
                            this.x[0] = 51;
                            this.x[1] = 102;
                            this.x[2] = 154;
                        }
                    case 220:
                    default:
                        break;

                    case 240:
                        this.x[0] = 89;
                        this.x[1] = 162;
                        this.x[2] = 232;
                        this.logoOffsetY = 15;
                        this.textOffsetY = 5;
                        break;

                    case 268:
                        this.x[0] = 49;
                        this.x[1] = 120;
                        this.x[2] = 190;
                        this.logoOffsetY = 32;
                        this.textOffsetY = 12;
                        // Only this height moves the background up by 26 px.
                        this.backgroundY = -26;
                        break;

                    case 320:
                        this.x[0] = 49;
                        this.x[1] = 120;
                        this.x[2] = 190;
                        this.logoOffsetY = 58;
                        this.textOffsetY = 38;
                        break;

                    case 360:
                        this.x[0] = 210;
                        this.x[1] = 318;
                        this.x[2] = 426;
                        this.logoOffsetY = 70;
                        this.textOffsetY = 50;
                        break;

                    case 420:
                        this.x[0] = 49;
                        this.x[1] = 120;
                        this.x[2] = 190;
                        this.logoOffsetY = 58;
                        this.textOffsetY = 38;
                        break;

                    case 640:
                        this.x[0] = 68;
                        this.x[1] = 178;
                        this.x[2] = 285;
                        this.logoOffsetY = 200;
                        this.textOffsetY = 180;
                }
            } else {
                this.smallLogo = Image.createImage("/logoo.png");
            }

            this.starGap = 2;
            // Centres the logo plus star row: (width - 5*(gap + starWidth/2) - logoWidth - gap) /
            // 2. Example: width 240, a 20 px star image, logo width 100 and gap 2 give (240 - 60 -
            // 100 - 2)/2 = 39.
            this.starsX = screenWidth - 5 * (this.starGap + this.starImage.getWidth() / 2) - this.logoFrames[2].getWidth() - this.starGap >> 1;
            this.starsY = screenHeight >> 1;
            // Clamped so a row wider than the screen starts at the left edge.
            if (this.starsX < 0) {
                this.starsX = 0;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Builds a player only when sound was chosen and the screen is large, picking the resource and
     * content type from soundFormat. realize and prefetch are done here so the media is ready when
     * startPlayer calls start; errors leave the animation silent.
     */
    public final void createPlayer() {
        if (soundOn && this.largeScreen) {
            try {
                switch (this.soundFormat) {
                    case 0:
                        this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound1.mid"), "audio/midi");
                        break;
                    case 1:
                        this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound1.wav"), "audio/x-wav");
                        break;
                    case 2:
                        this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound1.mp3"), "audio/mpeg");
                }

                this.player.realize();
                this.player.prefetch();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the volume to 90 on the 0-100 scale when the player offers a volume control, starts
     * playback and yields the thread; any error is ignored.
     */
    public final void startPlayer() {
        if (soundOn && this.largeScreen) {
            try {
                if (this.player != null) {
                    VolumeControl volume;
                    if ((volume = (VolumeControl) this.player.getControl("VolumeControl")) != null) {
                        volume.setLevel(90);
                    }

                    this.player.start();
                    Thread.yield();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Drops every image reference and the static buffer, and stops the music; the next paint
     * recreates the buffer if it is needed.
     */
    public final void releaseResources() {
        this.gameLogo = null;
        this.soundAskImage = null;
        this.starImage = null;
        this.background = null;
        if (this.logoFrames != null) {
            for (int i = 0; i < this.logoFrames.length; ++i) {
                this.logoFrames[i] = null;
            }

            this.logoFrames = null;
        }

        this.logo51Image = null;
        this.logo52Image = null;
        this.smallLogo = null;
        this.stopPlayer();
        bufferGraphics = null;
        buffer = null;
    }

    /**
     * Draws the background, then one image for each non-empty column of the current row. Image
     * index 3 is always placed in the left column and index 4 in the right; other indices use
     * their own column.
     */
    private void drawLogoAnimation(Graphics g) {
        if (this.largeScreen) {
            g.setColor(1776411);
            g.fillRect(0, 0, this.width, this.height);
            g.drawImage(this.background, 0, this.backgroundY, 0);
            // Past the last row only the background is drawn, and the animation is marked as over.
            if (frame >= this.logoAnimation.length) {
                this.animating = false;
            } else {
                for (int i = 0; i < 3; ++i) {
                    int posX;
                    if (this.logoAnimation[frame][i * 2] != -1) {
                        posX = this.x[i];
                        if (this.logoAnimation[frame][i * 2] == 3) {
                            posX = this.x[0];
                        } else if (this.logoAnimation[frame][i * 2] == 4) {
                            posX = this.x[2];
                        }

                        // Index 5 uses its y value as a picture selector. y0[0] draws logo51 and
                        // y0[2] draws logo52, both top-anchored and shifted 1 px left in the
                        // middle and right columns. y0[1] draws logo frame 5 centred, and y0[3]
                        // draws nothing, so the rows cycle through these four.
                        if (this.logoAnimation[frame][i * 2] == 5) {
                            int[] shift = new int[]{0, -1, -1};
                            if (this.logoAnimation[frame][i * 2 + 1] == this.y0[0]) {
                                g.drawImage(this.logo51Image, posX + shift[i], 73 + this.textOffsetY, Graphics.TOP | Graphics.HCENTER);
                            } else if (this.logoAnimation[frame][i * 2 + 1] == this.y0[1]) {
                                g.drawImage(this.logoFrames[this.logoAnimation[frame][i * 2]], posX, 100 + this.logoOffsetY, Graphics.VCENTER | Graphics.HCENTER);
                            } else if (this.logoAnimation[frame][i * 2 + 1] == this.y0[2]) {
                                g.drawImage(this.logo52Image, posX + shift[i], 72 + this.textOffsetY, Graphics.TOP | Graphics.HCENTER);
                            }
                        } else {
                            // Other images are centred at y + 100 + logoOffsetY. Example: a row
                            // value of dropY[6] (2) at height 240 (offset 15) centres the image at
                            // y 117.
                            g.drawImage(this.logoFrames[this.logoAnimation[frame][i * 2]], posX, this.logoAnimation[frame][i * 2 + 1] + 100 + this.logoOffsetY, Graphics.VCENTER | Graphics.HCENTER);
                        }
                    }
                }

            }
        }
    }

    // Draws one half of the star image: full star at offset 0, empty star at half width
    private void drawStar(int starX, int starY, int offsetX, int offsetY, Graphics g) {
        // Clips to a half-width window and shifts the image left by offsetX so only that half
        // shows, then restores the full-screen clip. Example: a 20 px star with offsetX 10 is
        // drawn at starX - 10, so its right half shows.
        g.setClip(starX, starY, this.starImage.getWidth() >> 1, this.starImage.getHeight());
        g.drawImage(this.starImage, starX - offsetX, starY - offsetY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, this.width, this.height);
    }

    /**
     * Static and given its own size, so it can draw into any Graphics. hideButtons leaves out the
     * soft-key boxes, and confirmExit switches the labels to the one-character pair and adds a
     * title line at y 20.
     */
    public static final void drawExitScreen(Graphics g, int screenWidth, int screenHeight, boolean hideButtons, boolean confirmExit) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The image is loaded once and kept in a static field.
        if (moreGameImage == null) {
            try {
                moreGameImage = Image.createImage("/moreGame.png");
            } catch (Exception e) {
            }
        }

        // Centred horizontally, and vertically within the height minus the 32 px left for the
        // buttons.
        g.drawImage(moreGameImage, screenWidth - moreGameImage.getWidth() >> 1, screenHeight - moreGameImage.getHeight() - 32 >> 1, Graphics.TOP | Graphics.LEFT);
        if (confirmExit) {
            g.setColor(16777215);
            g.drawString("确认退出", screenWidth - g.getFont().stringWidth("确认退出") >> 1, 20, Graphics.TOP | Graphics.LEFT);
        }

        int red = 4;
        int green = 4;
        int blue = 4;

        // Separator line fading from dark at the edges to white in the middle
        for (int i = 4; i <= screenWidth / 2 - 4; ++i) {
            // Each step draws a 2 px tall dot at each end at y = height - fontHeight - 18 and
            // raises every channel by 255/(width/2 - 4) + 1. Example: width 240 gives steps of 3,
            // so red passes 255 after 84 steps at i = 87, and the middle from x 87 to 152 is then
            // filled white in one go.
            g.setColor((red << 16) + (green << 8) + blue);
            g.fillRect(i, screenHeight - fontHeight - 4 - 2 - 6 - 6, 1, 2);
            g.fillRect(screenWidth - i - 1, screenHeight - fontHeight - 4 - 2 - 6 - 6, 1, 2);
            red += 255 / (screenWidth / 2 - 4) + 1;
            if (red > 255) {
                g.setColor(16777215);
                g.fillRect(i, screenHeight - fontHeight - 4 - 2 - 6 - 6, screenWidth / 2 - i << 1, 2);
                break;
            }

            green += 255 / (screenWidth / 2 - 4) + 1;
            blue += 255 / (screenWidth / 2 - 4) + 1;
        }

        // The boxes are three charWidth wide at both bottom corners, matching the tap zones in
        // pointerPressed.
        if (!hideButtons) {
            g.setColor(6265376);
            g.fillRoundRect(4, screenHeight - fontHeight - 6 - 4, charWidth * 3, fontHeight + 4, 8, 8);
            g.fillRoundRect(screenWidth - 4 - charWidth * 3, screenHeight - fontHeight - 4 - 6, charWidth * 3, fontHeight + 4, 8, 8);
            g.setColor(16777215);
            // The labels swap sides with softkeyReverse so they match the confirm/cancel mapping
            // in keyPressed. One-character labels are inset a full charWidth and two-character
            // labels half a charWidth, which centres them in the box.
            if (softkeyReverse) {
                g.drawString(confirmExit ? "否" : "退出", 4 + (confirmExit ? charWidth : charWidth / 2), screenHeight - fontHeight - 8, Graphics.TOP | Graphics.LEFT);
                g.drawString(confirmExit ? "是" : "确定", screenWidth - 4 - (confirmExit ? 2 * charWidth : 2 * charWidth + charWidth / 2), screenHeight - fontHeight - 8, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(confirmExit ? "是" : "确定", 4 + (confirmExit ? charWidth : charWidth / 2), screenHeight - fontHeight - 8, Graphics.TOP | Graphics.LEFT);
                g.drawString(confirmExit ? "否" : "退出", screenWidth - 4 - (confirmExit ? 2 * charWidth : 2 * charWidth + charWidth / 2), screenHeight - fontHeight - 8, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    /**
     * Pauses only during the animation or after it, not during the splash or either prompt, and
     * never when noPause is set.
     */
    public final void hideNotify() {
        if (!AppConfig.noPause) {
            if (!this.splash && !this.askSound && !this.exitAsk) {
                paused = true;
            }

        }
    }

    /**
     * Resumes at once unless the pause screen option is on, in which case key 5 is needed; menu
     * mode and the exit screen always resume at once. Outside menu mode, an animation at or past
     * its last frame calls finish() straight away.
     */
    public final void showNotify() {
        if (!AppConfig.pauseScreenGplus || ScreenManager.menuMode || this.screenType == exitScreen) {
            paused = false;
        }

        if (!ScreenManager.menuMode) {
            if (this.largeScreen && this.logoAnimation != null && frame >= this.logoAnimation.length - 1 || !this.largeScreen && this.logoFrames != null && frame >= this.logoFrames.length - 1) {
                this.finish();
            }
        }

    }
}
