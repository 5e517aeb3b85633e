/*
 * Provides the shared canvas plumbing for the game: a fixed 320x240 off-screen buffer that
 * subclasses fill through paintScreen and that paint copies to the display, turned a quarter turn
 * when the canvas is taller than wide. A background thread, started once by startThread, calls
 * update about every 100 ms, retries pending music starts and repaints, until the static stopped
 * flag ends it. It then either opens platformUrl, builds an exit screen or destroys the MIDlet.
 * Raw key and pointer input is normalised by translateKey, mapKey and the pointer handlers before
 * reaching the overridable on* hooks. Almost all state is static, so pause, screen state and the
 * single MIDI player are shared with the rest of the game, and init must run before the first
 * paint because it creates the buffer.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Subclasses override update and the on* hooks; the final methods here fix the frame loop,
 * rendering, input and audio order.
 */
public abstract class GameCanvas2 extends Canvas implements Runnable, PlayerListener {
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	/**
	 * Cached once from the small system font; the byte cast keeps the value only for heights up to
	 * 127.
	 */
	public static final byte fontHeight = (byte)font.getHeight();
	/**
	 * Set in init and used when the loop ends, for platformRequest and notifyDestroyed.
	 */
	public GameMIDlet midlet;
	
	public Thread thread;
	/**
	 * Static so any code can end the run loop; the loop checks it once per frame, so the thread
	 * exits within about one frame after it is set.
	 */
	public static boolean stopped = false;
	
	/**
	 * When non-null at loop exit, it is passed to platformRequest before the MIDlet is destroyed.
	 */
	public static String platformUrl;

	/**
	 * Starts at -1 until run enters state 0 through GameCanvas.setState; paint draws prompts for
	 * 19, 20 and 21, and hideNotify moves 5 or 11 to 6.
	 */
	public static byte screenState = -1;
	public static byte previousState;

	public static int selection = 0;
	public static int frameCount = 0;
	
	// game audio
	public static byte fadeStep = 0;	
	public static GameLevel gameData;
	public static byte sectionCount;
	public static Player player;
	/**
	 * Set by resumeMusic; the run loop keeps calling start each frame until the player reports
	 * STARTED, sound is off, there is no player or start throws.
	 */
	public static boolean playerPending;
	/**
	 * 0 means muted: playMusic returns at once and a pending retry is dropped. Copied from
	 * GameScreen.soundOn in startThread.
	 */
	public static byte soundMode = 0;
	
	public static int scrollOffset;
	
	public static boolean waiting;
	public static boolean hasSave;
	
	/**
	 * Everything is drawn here first so paint can rotate the whole frame for portrait screens.
	 */
	public static Image backBuffer;
	public static Graphics backGraphics;

	public static Image rightSoftkey;
	public static Image leftSoftkey;
	/**
	 * Each holds x, y, width and height in back-buffer coordinates, as read by inBounds and
	 * drawSoftkeys.
	 */
	public static int[] rightSoftkeyBounds;
	public static int[] leftSoftkeyBounds;
	/**
	 * Only the exact property value "true" sets this; it swaps where each softkey image is drawn
	 * and which code each side key yields.
	 */
	public static boolean reverseSoftkeys = false;
	
	/**
	 * Set by hideNotify and cleared by the next key press; while set, the loop skips update and
	 * music retries but still repaints, and pointer input is ignored.
	 */
	public static boolean paused = false;
	
	public final void init(GameMIDlet midlet) {
		setFullScreenMode(true);
		// swap the softkeys if the application property asks for it
		String swap = GameConfig.midlet.getAppProperty("Glu-Softkey-Reverse");
		if (null != swap  && !"".equals(swap) ) {
			if (swap.equals("true")) {
				reverseSoftkeys = true;
			}
		}
		try {
			Image buttons;
			// The sheet is cut into quarters by width: the left image is the first quarter and the
			// right one the second, so a 128-pixel-wide sheet gives two 32-pixel images taken from
			// x 0 and x 32.
			leftSoftkey = Image.createImage(
				buttons = Image.createImage("/softkeys.png"),
				0, 0,
				buttons.getWidth() >> 2,
				buttons.getHeight(),
				Sprite.TRANS_NONE
			);
			rightSoftkey = Image.createImage(
				buttons,
				buttons.getWidth() >> 2,
				0, buttons.getWidth() >> 2,
				buttons.getHeight(),
				Sprite.TRANS_NONE
			);
			// The left image's box sits in the bottom-right corner of the buffer and the right
			// image's in the top-right corner; if loading fails, both arrays stay null.
			leftSoftkeyBounds = new int[] { 320-leftSoftkey.getWidth(), 240-leftSoftkey.getHeight(), leftSoftkey.getWidth(), leftSoftkey.getHeight() };
			rightSoftkeyBounds = new int[] { 320-rightSoftkey.getWidth(), 0, rightSoftkey.getWidth(), rightSoftkey.getHeight() };
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.midlet = midlet;
		// Fixed at 320x240 whatever the real canvas size; the drawing routines here clip to these
		// bounds.
		backBuffer = Image.createImage(320, 240);
		backGraphics = backBuffer.getGraphics();
		// For game type 2 the constructor's six menu entries are replaced by seven: the same
		// entries with one more inserted as the third item.
		if (ScreenManager.gameType == 2) {
			menuItems = new String[]{
				"\u5f00\u59cb\u6e38\u620f",
				"\u7ee7\u7eed\u6e38\u620f",
				"\u66f4\u591a\u6e38\u620f",
				"\u6e38\u620f\u8bbe\u7f6e",
				"\u5e2e    \u52a9",
				"\u5173    \u4e8e",
				"\u9000\u51fa\u6e38\u620f"
			};
		}
	}
	
	// start the main game thread
	public final void startThread() {
		// Guards against a second loop thread; the field is never cleared here, so each instance
		// starts its thread only once.
		if (thread != null) return;
		soundMode = GameScreen.soundOn ? (byte)1 : (byte)0;
		thread = new Thread(this);
		thread.start();
	}
	
	// main game loop
	public final void run() {
		// Each run begins with no save flagged and in state 0.
		hasSave = false;
		GameCanvas.setState((byte) 0);
		
		
		// force an initial repaint
		repaint();
		while(!stopped) {
			try {
				long time = System.currentTimeMillis();
				if (!paused) {
					// update game variables and handle screen repainting
					update();
					// Retries a start requested by resumeMusic once per frame; any exception
					// abandons the retry rather than repeating it.
					if( playerPending ) {
						try {
							if(soundMode != 0 && player != null ) {
								if(player.getState() == Player.STARTED )
									playerPending = false;
								else
									player.start();
							}
							else 
								playerPending = false;
						} catch(Exception e) {
							playerPending = false;
						}
					}
				}
				// serviceRepaints blocks until paint has run, so the frame time measured below
				// includes drawing.
				repaint();
				serviceRepaints();
				// Runs inside the timed frame, so collection time counts against the 100 ms
				// budget.
				System.gc();
				// Targets a 100 ms frame: if update and painting took 30 ms the thread sleeps 70
				// ms; a frame longer than 100 ms gets no sleep and no catch-up.
				if ( ( time = ( 100 - ( System.currentTimeMillis() - time ) ) ) > 0 ) {
					Thread.sleep(time);
				}
			} catch(Exception e) {}
		}
		// break out of the main game loop - what to do if we request a platformUrl
		if (platformUrl != null) {
			try {
				midlet.platformRequest(platformUrl);
			} catch(Exception e) {}
			// Reached even when platformRequest throws, since that exception is caught above.
			midlet.notifyDestroyed();
		} else {
			// Game type 2 returns to a menu by building an exit GameScreen instead of quitting;
			// the thread still ends here.
			if (ScreenManager.gameType == 2) {
				ScreenManager.menuMode = true;
				GameScreen.gameScreen = new GameScreen(GameScreen.exitScreen, GameConfig.screenWidth, GameConfig.screenHeight, true);
			} else {
				midlet.notifyDestroyed();
			}
		}
	}
	
	public void update() {}
	
	// translates raw key codes into a more usable format for the game engine
	public final int translateKey(int keyCode) {

		// Softkeys are matched in either sign and become -6 and -7, with the pair swapped when
		// reverseSoftkeys is set; the back key always gives -7.
		if (reverseSoftkeys) {
			if ( keyCode == GameKeys.leftKeyCode || keyCode == -GameKeys.leftKeyCode)
				return -7;
			if (keyCode == GameKeys.rightKeyCode || keyCode == -GameKeys.rightKeyCode)
				return -6;
		} else {
			if ( keyCode == GameKeys.leftKeyCode || keyCode == -GameKeys.leftKeyCode)
				return -6;
			if (keyCode == GameKeys.rightKeyCode || keyCode == -GameKeys.rightKeyCode)
				return -7;
		}
		if (keyCode == GameKeys.backKeyCode || keyCode == -GameKeys.backKeyCode)
			return -7;
		
		// alpha keymap fixes - convert alpha keycodes to the matching numeric ones
		switch(keyCode) {
			// Each letter shares a case with a digit: star, pound and 0 return their character
			// codes at once and skip direction mapping, 5 returns the fire code -5, and the other
			// digits go on to the game-action lookup as digit characters.
			case Canvas.KEY_STAR: case 'j':
				return 42;
			case Canvas.KEY_POUND: case 'u':
				return 35;
			case '0': case 'm':
				return 48;
			case '1': case 'r':
				keyCode = '1';
				break;
			case '2': case 't':
				keyCode = '2';
				break;
			case '3': case 'y':
				keyCode = '3';
				break;
			case '4': case 'f':
				keyCode = '4';
				break;
			case '5': case 'g':
				return -5;
			case '6': case 'h':
				keyCode = '6';
				break;
			case '7': case 'v':
				keyCode = '7';
				break;
			case '8': case 'b':
				keyCode = '8';
				break;
			case '9': case 'n':
				keyCode = '9';
				break;
		}
		// Stays -1 when getGameAction throws on a code the platform does not know, so no
		// directional rewrite happens.
		int action = -1;
		try {
			action = getGameAction(keyCode);
		} catch(Exception e) {}
		// map directional game actions to the engine's key codes
		switch(action) {
			// Directions become the engine codes -1 up, -2 down, -3 left and -4 right, which
			// mapKey then rotates; fire returns -5 directly without rotation.
			case Canvas.UP: keyCode = -1; break;
			case Canvas.LEFT: keyCode = -3; break;
			case Canvas.RIGHT: keyCode = -4; break;
			case Canvas.DOWN: keyCode = -2; break;
			case Canvas.FIRE: return -5;
		}
		return mapKey(keyCode);
	}
	
	// convert a raw key code to the equivalent value for the specific handset
	public static final int[] keyMap = new int[] { -1, '3', -4, '9',
		-2, '7', -3, '1' };
	
	/**
	 * Added to each code's base index before masking with 7: 0 leaves directions unchanged, and
	 * each step of -1 turns them one eighth counter-clockwise, so -2 is a quarter turn.
	 */
	public static int keyOffset = -2;
	/**
	 * Example with keyOffset -2: right (-4 or '6') gives 10-2=8 and 8&7=0, so -1 (up); '1' gives
	 * 15-2=13 and 13&7=5, so '7'. Codes outside the switch leave code at -2, fail the positive
	 * test and come back as given.
	 */
	public static final int mapKey(int keyCode) {
		int code = keyOffset;
		switch(keyCode) {
			case -4:
			case Canvas.KEY_NUM6: // right
				code += 10;
				break;
			case -3:
			case Canvas.KEY_NUM4: // left
				code += 14;
				break;
			case -2:
			case Canvas.KEY_NUM8: // down
				code += 12;
				break;
			case -1:
			case Canvas.KEY_NUM2: // up
				code += 8;
				break;
			case '1':
				code += 15;
				break;
			case '3':
				code += 9;
				break;
			case '7':
				code += 13;
				break;
			case '9':
				code += 11;
				break;
		}
		// Base values 8 to 15 keep matched codes positive while keyOffset stays above -8, and & 7
		// wraps them into the table.
		if (code > 0) {
			keyCode = keyMap[code & 7];
		}
		return keyCode;
	}
	
	public static boolean landscape;
	public final void paint(Graphics g) {
		// A canvas taller than wide is treated as portrait, and the buffer is drawn onto it turned
		// a quarter turn.
		if (getWidth() < getHeight()) {
			landscape = false;
		} else {
			landscape = true;
		}
		// Each frame redraws the whole buffer: the subclass screen first, then for states 19 to 21
		// a full-screen prompt on black with both softkeys, covering it completely.
		Graphics screen = backGraphics;
		screen.setClip(0,0,320,240);
		screen.setFont(font);
		// Called on GameMIDlet.gameCanvas rather than this, so the drawn screen comes from
		// whatever canvas that static holds.
		GameMIDlet.gameCanvas.paintScreen(screen);
		switch (screenState) {
			case 19:
				clearScreen(screen, 0x000000);
				GameRenderer.drawOutlinedText(screen, "是否退出游戏？", 320>>1, 240>>1, Graphics.BOTTOM | Graphics.HCENTER, 0x000000, 0xFFFFFF);
				drawSoftkeys(screen, true, true);
				break;
			case 20:
				clearScreen(screen, 0x000000);
				GameRenderer.drawOutlinedText(screen, "是否返回主菜单？", 320>>1, 240>>1, Graphics.BOTTOM | Graphics.HCENTER, 0x000000, 0xFFFFFF);
				drawSoftkeys(screen, true, true);
				break;
			case 21: 
				clearScreen(screen, 0x000000);
				GameRenderer.drawOutlinedText(screen, "是否开启声音？", 320>>1, 240>>1, Graphics.BOTTOM | Graphics.HCENTER, 0x000000, 0xFFFFFF);
				drawSoftkeys(screen, true, true);
				break;
		}
		if (landscape) {
			// just draw the back buffer
			g.drawImage(backBuffer, 0,0, 0);
			return;
		}
		// TRANS_ROT90 turns the 320x240 buffer into a 240x320 image at the canvas's top-left
		// corner.
		g.drawRegion(backBuffer, 0,0, 320,240, Sprite.TRANS_ROT90, 0,0, 0);
	}
	
	// draw the soft keys on the screen
	public final void drawSoftkeys(Graphics g, boolean left, boolean right) {
		// handle key swapping
		int[] leftBounds, rightBounds;
		// With reverseSoftkeys the images trade places, so the left image is drawn in the
		// top-right box and the right image in the bottom-right box; the last clip set stays on g
		// afterwards.
		leftBounds = leftSoftkeyBounds;
		rightBounds = rightSoftkeyBounds;
		if ( reverseSoftkeys ) {
			int[] swap = leftBounds;
			leftBounds = rightBounds;
			rightBounds = swap;
		}
		if (left) { 
			g.setClip(leftBounds[0], leftBounds[1], leftBounds[2], leftBounds[3]);
			g.drawImage(leftSoftkey, leftBounds[0], leftBounds[1], 0);
		}
		if (right) {
			g.setClip(rightBounds[0], rightBounds[1], rightBounds[2], rightBounds[3]);
			g.drawImage(rightSoftkey, rightBounds[0], rightBounds[1], 0);
		}
	}
	
	// handle key press - ignore codes -10, -11, -12 and 0, resume if paused, otherwise dispatch the raw code
	public final void keyPressed(int keyCode) {
		if (keyCode == -10 || keyCode == -11 || keyCode == -12 || keyCode == 0) {
			return;
		}
		// The key that ends a pause is consumed: it only clears paused and restarts music through
		// showNotify, and is not passed on.
		if (paused) {
			paused = false;
			showNotify();
			return;
		}
		onKeyPressed(keyCode);
	}
	
	// handle key release
	public final void keyReleased(int keyCode) {
		onKeyReleased(keyCode);
	}
	
	public void onKeyPressed(int keyCode) {}
	public void onKeyReleased(int keyCode) {}
	
	/**
	 * Mapped with x' = y and y' = 240 - x before any test; a touch at (10, 200) becomes (200,
	 * 230).
	 */
	public final void pointerPressed(int x, int y) {
		// rotate the touch point into back buffer coordinates
		int swap = x;
		x = y;
		y = 240 - swap;
		if (paused) return;
		// Softkey boxes are tested first, so a touch inside one becomes the same -6 or -7 press a
		// key would give and onPointerPressed never sees it.
		if (inBounds(leftSoftkeyBounds, x, y)) {
			onKeyPressed(-6);
			return;
		}
		if (inBounds(rightSoftkeyBounds, x, y)) {
			onKeyPressed(-7);
			return;
		}
		onPointerPressed(x,y);
	}
	
	public void onPointerPressed(int x, int y) {}
	
	public final void pointerReleased(int x, int y) {
		if (paused) return;
		// Applies the same coordinate turn as pointerPressed but has no softkey test, so releases
		// over a softkey still reach onPointerReleased.
		onPointerReleased(y, 240 - x);
	}
	
	public void onPointerReleased(int x, int y) {}
	
	/**
	 * Both edges count as inside: for bounds {280, 200, 40, 40}, x from 280 to 320 and y from 200
	 * to 240 all pass.
	 */
	public static final boolean inBounds(int[] bounds, int x, int y) {
		if (x < bounds[0]) return false;
		if (x > bounds[0] + bounds[2]) return false;
		if (y < bounds[1]) return false;
		if (y > bounds[1] + bounds[3]) return false;
		return true;
	}
	
	// pause the game when the canvas is hidden
	public final void hideNotify() {
		paused = true;
		// States 5 and 11 move to state 6 when hidden; showNotify then leaves the music off while
		// state 6 is current.
		if (screenState == 5 || screenState == 11) {
			GameCanvas.setState((byte) 6);
		}
		pauseMusic();
	}
	
	// resume the music when the canvas is shown again, unless still paused
	public final void showNotify() {
		// Returning while paused keeps the music stopped until keyPressed clears the flag and
		// calls this again.
		if (paused) return;
		if (screenState != 6) {
			resumeMusic();
		}
	}
	
	public static final void clearScreen(Graphics g, int color) {
		g.setClip(0,0,320,240);
		g.setColor(color);
		g.fillRect(0,0,320,240);
	}
	
	/**
	 * Returns true only when it has drawn the pause screen, so a caller can skip its normal
	 * drawing for that frame.
	 */
	public static final boolean drawPausePrompt(Graphics g) {
		if (!paused) return false;
		clearScreen(g, 0x000000);
		g.setColor(0xFFFFFF);
		g.drawString("按任意键继续", 320>>1, 240>>1, Graphics.TOP | Graphics.HCENTER);
		return true;
	}
	
	// audio
	public static final void playMusic(int index) {
		// Only indices -1 to 4 can start music; 3 and 4 use the same sequence, and the current
		// player is closed before the new one is created.
		if (soundMode == 0) 
			return;
		try {
			if ( index > 4 ) 
				return;
			String[] sequences = new String[] { "/1.mid", "/2.mid", "/3.mid", "/4.mid", "/4.mid" };
			// stop any current music
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
			// index -1 plays the sound-on cue once
			if (index == -1) {
				player = createPlayer("/soundOn.mid");
				player.addPlayerListener(GameMIDlet.gameCanvas);
				player.realize();
				player.prefetch();
				player.start();
			} else {
				// start playing the new in-game sequence but loop it
				player = createPlayer(sequences[index]);
				player.addPlayerListener(GameMIDlet.gameCanvas);
				player.realize();
				player.prefetch();
				// A loop count of -1 repeats the sequence until stopped, while the cue above plays
				// once.
				player.setLoopCount(-1);
				player.start();
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Returns null if the stream or player cannot be created; the following addPlayerListener call
	 * in playMusic then throws, and its catch leaves player null.
	 */
	private static Player createPlayer(String soundName) {
		Player player = null;
		
		try {
			// Loads through String's class, and the leading slash makes the path absolute within
			// the application's resources.
			player = Manager.createPlayer("".getClass().getResourceAsStream(soundName), "audio/midi");
		} catch (Exception e) {}
		
		return player;
	}
	
	// resume paused music
	public static final void resumeMusic() {
		if (player != null) {
			if (player.getState() != Player.STARTED) {
				try {
					player.start();
				} catch(Exception e) {}
			}
			// Set even after a start call that returned normally, so the run loop confirms the
			// STARTED state on the next frame.
			playerPending = true;
		}
	}
	
	public static final void pauseMusic() {
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
			} catch (Exception e) {}
		}
	}
	
	// stop any playing sounds
	public static final void stopMusic() {
		if (player != null) {
			pauseMusic();
			// pauseMusic stops it first when running; close frees it, and clearing the field makes
			// resumeMusic and pauseMusic do nothing until playMusic creates a new one.
			player.close();
			player = null;
		}
	}
	
	/**
	 * END_OF_MEDIA rewinds to the start; device loss stops the player, and device return restarts
	 * it unless the game is paused. Errors are ignored.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		try {
			if (event.equals(PlayerListener.END_OF_MEDIA)) {
				player.setMediaTime(0);
			} else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
				player.stop();
			} else if (event.equals(PlayerListener.DEVICE_AVAILABLE) && !paused) {
				player.start();
			}
		} catch(Exception e) {}
	}
	/**
	 * Builds a bordered box of size w by h at x, y from image 7: the whole image is a corner drawn
	 * four times mirrored or turned, a 12x4 piece from its top-left tiles the top and bottom
	 * edges, and a 3x41 strip from its bottom-right tiles the sides, each spreading out from the
	 * centre.
	 */
	public static final void drawFrame(Graphics g, int x, int y, int w, int h) {
		Image buffer = GameRenderer.images[7];
		int CX = x + (w>>1);
		int CY = y + (h>>1);
		int FW = buffer.getWidth();
		int FH = buffer.getHeight();
		int HSHORT_STEP = 12;
		int VSHORT_STEP = 41;
		int hw_1_2 = w>>1;
		int hh_1_2 = h>>1;
		// top left
		g.drawRegion(buffer, 0,0, FW,FH, Sprite.TRANS_MIRROR, x, y, 0);
		// top right
		g.drawRegion(buffer, 0,0, FW, FH, Sprite.TRANS_NONE, (x + w), y, Graphics.TOP|Graphics.RIGHT);
		// Tiling runs while the step total stays below half the size minus the corner: w = 200
		// with a 30-pixel-wide corner gives 100 - 30 = 70, so i takes 0, 12, 24, 36, 48 and 60,
		// each step placing tiles left and right of centre on both edges.
		int pad0 = 0;
		int pad1 = 0;
		// horizontal fill - above center
		for (int i = 0; (hw_1_2 - FW) > pad0; i += HSHORT_STEP, pad0 += HSHORT_STEP) {
			// top center
			g.drawRegion(buffer, 0,0, 12,4, Sprite.TRANS_MIRROR, CX - i, y, 0);
			// top center 2
			g.drawRegion(buffer, 0,0, 12,4, Sprite.TRANS_NONE, CX + i, y, Graphics.TOP|Graphics.RIGHT);
			// bottom center
			g.drawRegion(buffer, 0,0, 12,4, Sprite.TRANS_MIRROR_ROT180, CX + i, (y + h), Graphics.BOTTOM|Graphics.RIGHT);
			// bottom center 2
			g.drawRegion(buffer, 0,0, 12,4, Sprite.TRANS_ROT180, CX - i, (y + h), Graphics.BOTTOM|Graphics.LEFT);
		}
		// vertical fills
		for (int i = 0; (hh_1_2 - FH) > pad1; i += VSHORT_STEP, pad1 += VSHORT_STEP) {
			// Side pieces step 41 pixels up and down from CY; h = 120 with a 20-pixel-high corner
			// gives 60 - 20 = 40, so only i = 0 runs.
			g.drawRegion(buffer, (FW - 3), (FH-41), 3, 41, Sprite.TRANS_NONE, (x + w), (CY - i), Graphics.TOP|Graphics.RIGHT);
			g.drawRegion(buffer, (FW - 3), (FH-41), 3, 41, Sprite.TRANS_MIRROR_ROT180, (x+w), (CY + i), Graphics.BOTTOM|Graphics.RIGHT);
			g.drawRegion(buffer, (FW - 3), (FH-41), 3, 41, Sprite.TRANS_MIRROR, x, (CY - i), 0);
			g.drawRegion(buffer, (FW - 3), (FH-41), 3, 41, Sprite.TRANS_ROT180, x, (CY + i), Graphics.BOTTOM|Graphics.LEFT);
		}
		// bottom right
		g.drawRegion(buffer, 0,0, FW,FH, Sprite.TRANS_MIRROR_ROT180, (x + w), (y + h), Graphics.BOTTOM|Graphics.RIGHT);
		// bottom left
		g.drawRegion(buffer, 0,0, FW,FH, Sprite.TRANS_ROT180, x, (y + h), Graphics.BOTTOM|Graphics.LEFT);
	}
	
	public String[] contactInfo = new String[] {
			"示例-中国地区发行商",
			"电话：",
			"010-00000000",
			"网址：",
			"www.publisher.example",
			"邮箱：",
			"support@publisher.example",
	};
	
	public String[] helpText = new String[] { 
			"游戏操作",
			"3、9键斜跳",
			"2、8键移动",
			"6键上跳",
			"5键攻击对话",
			"7键防御",
			"右软键调出菜",
			"单",
			"纯水墨风格的",
			"西游记中，当",
			"玩家连续按两",
			"下2或8键后",
			"将发动冲刺技",
			"能。玩家跳起",
			"后按攻击键，",
			"将发动远程攻",
			"击合理组合各",
			"种动作技能，",
			"将会更加容易",
			"的通过关卡。",
	};
	/**
	 * Filled by the constructor and replaced in init for game type 2.
	 */
	public String[] menuItems;
	
	/**
	 * init runs after construction, so its menu list for game type 2 overrides the one set here.
	 */
	public GameCanvas2() {
		// help text for the alternate key layout; built but not used
		String[] altHelpText = new String[] {
				"\u6e38\u620f\u64cd\u4f5c",
				"1\u30013\u952e\u659c\u8df3",
				"4\u30016\u952e\u79fb\u52a8",
				"2\u952e\u4e0a\u8df3",
				"5\u952e\u653b\u51fb\u5bf9\u8bdd",
				"9\u952e\u9632\u5fa1",
				"\u5de6\u8f6f\u952e\u8c03\u51fa\u83dc",
				"\u5355,\u7eaf\u6c34\u58a8\u98ce",
				"\u683c\u7684\u897f\u6e38\u8bb0\u4e2d",
				"\uff0c\u5f53\u73a9\u5bb6\u8fde\u7eed",
				"\u6309\u4e24\u4e0b4\u62166",
				"\u952e\u540e\u5c06\u53d1\u52a8\u51b2",
				"\u523a\u6280\u80fd\u3002\u73a9\u5bb6",
				"\u8df3\u8d77\u540e\u6309\u653b\u51fb",
				"\u952e\uff0c\u5c06\u53d1\u52a8\u8fdc",
				"\u7a0b\u653b\u51fb\u5408\u7406\u7ec4",
				"\u5408\u5404\u79cd\u52a8\u4f5c\u6280",
				"\u80fd\uff0c\u5c06\u4f1a\u66f4\u52a0",
				"\u5bb9\u6613\u7684\u901a\u8fc7\u5173",
				"\u5361\u3002"};
		menuItems = new String[] {
				"\u5f00\u59cb\u6e38\u620f",
				"\u7ee7\u7eed\u6e38\u620f",
				"\u6e38\u620f\u8bbe\u7f6e",
				"\u5e2e    \u52a9",
				"\u5173    \u4e8e",
				"\u9000\u51fa\u6e38\u620f"};
	}
}
