/**
 * Holds key codes that other classes read as left, right and back.
 */
public final class GameKeys {
    public static int leftKeyCode;
    public static int rightKeyCode;
    public static int backKeyCode;
}
