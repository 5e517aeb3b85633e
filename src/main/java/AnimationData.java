import javax.microedition.lcdui.Image;

public final class AnimationData {
    // per draw entry: {picture, x, y, width, height[, turn]} or {baseId, turn}
    public static short[][] drawPos;
    public static Image[] images;
    public static short[][][] frameBounds;
    public static byte[][][] frameOrder;
    // per world, per tile type: bit 0 passable, bit 1 nothing to stand on, bit 2 nothing overhead
    public static final byte[][] tileFlags = { { 5, 2 }, { 5, 2 }, { 5 }, { 5, 2 } };
    public static final short[] offsets = { 850 };
    public static final short[] cameraMin = { 0, 0 };

    // cuts the pictures of the draw entries that the world uses: picture 0-2 in every world, picture world + 3 in its own
    public static final void loadForWorld(byte world) {
        images = new Image[drawPos.length];
        Image[] pictures = new Image[7];
        for (int i = 0; i < drawPos.length; ++i) {
            short[] entry = drawPos[i];
            if (entry.length > 2 && (entry[0] < 3 || entry[0] == world + 3)) {
                try {
                    if (pictures[entry[0]] == null) {
                        pictures[entry[0]] = Image.createImage("/pic" + entry[0] + ".png");
                    }
                    images[i] = Image.createImage(pictures[entry[0]], entry[1], entry[2], entry[3], entry[4], 0);
                } catch (Exception e) {
                    System.out.println("erro in loadForWorld " + i);
                }
            }
        }
    }
}
