/**
 * Holds global mutable statics: a shared midlet reference and a screen size that defaults to 240
 * by 320.
 */
public final class GameConfig {
    public static GameMIDlet midlet;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
}
