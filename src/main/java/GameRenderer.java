/*
 * Draws game graphics at screen positions relative to the WorldMap camera. The graphics are
 * composite animation frames built from AnimationData parts, PNG images cached on first use,
 * wrapped, outlined and vertical text, and a pixel buffer scaled by nearest neighbour. Animation
 * drawing reads part triples from WorldMap.frameData, looks up each part's size and transform in
 * AnimationData.drawPos, and picks standard MIDP Sprite transform constants for rotated and
 * mirrored parts. The text helpers share GameCanvas2.font and GameCanvas2.fontHeight. The
 * remaining methods are rectangle-overlap and camera-window visibility tests.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameRenderer {
    /**
     * Each position is a resourceId for loadImage, which loads the file "/" + name + ".png";
     * images runs parallel to this array.
     */
    private static final String[] imageNames = { "logo", "menu", "back", "UI", "hd", "tg", "tiankong", "kuang", "bian", "wan", "yin", "tao", "help", "jt" };
    /**
     * Slots stay null until loadImage succeeds for that index.
     */
    public static Image[] images = new Image[imageNames.length];

    /**
     * Each part is drawn centred on (offsetX + x, offsetY + y) in world space and then shifted by
     * the camera; when facingLeft is false, every part's x offset is flipped around offsetX and
     * its image is mirrored.
     */
    public static final void drawAnimationFrame(Graphics g, int sheet, int anim, int frame, int offsetX, int offsetY, boolean facingLeft) {
        short[] parts = WorldMap.frameData[sheet][anim][frame];
        // Parts are stored as flat triples of sprite index, x and y, so any elements left over
        // beyond a multiple of three are ignored.
        int count = parts.length / 3;
        for (int i = 0; i < count; i++) {
            short spriteIdx = parts[i * 3 + 0];
            int drawX = parts[i * 3 + 1];
            int drawY = parts[i * 3 + 2];
            if (facingLeft) {
                // Unmirrored placement
                int logicalW, logicalH;
                // An entry of at most two shorts is a reference: [0] names a base entry whose
                // image and size ([3] width, [4] height) are used, and [1] is a transform flag;
                // longer entries hold their own size and may carry a rotation code at [5].
                boolean hasIndex = AnimationData.drawPos[spriteIdx].length <= 2;
                if (hasIndex) {
                    short baseId = AnimationData.drawPos[spriteIdx][0];
                    logicalW = AnimationData.drawPos[baseId][3]; 
                    logicalH = AnimationData.drawPos[baseId][4]; 
                } else {
                    logicalW = AnimationData.drawPos[spriteIdx][3]; 
                    logicalH = AnimationData.drawPos[spriteIdx][4]; 
                }
                // Example: logicalW 20, logicalH 10, part x 5, offsetX 100 gives drawX 100 + 5 -
                // 10 = 95, the left edge of a part centred at 105.
                drawX = offsetX + drawX - (logicalW >> 1);
                drawY = offsetY + drawY - (logicalH >> 1);
                int flagIndex = 0;
                if (hasIndex) {
                    // Flags 1 to 5 become TRANS_ROT270, TRANS_ROT180, TRANS_ROT90, TRANS_MIRROR
                    // and TRANS_MIRROR_ROT180.
                    switch (AnimationData.drawPos[spriteIdx][1]) { // Flag
                        case 1: flagIndex = 6; break;
                        case 2: flagIndex = 3; break;
                        case 3: flagIndex = 5; break;
                        case 4: flagIndex = 2; break;
                        case 5: flagIndex = 1; break;
                        // An unknown flag leaves flagIndex at 0 (TRANS_NONE), so the part is still
                        // drawn, untransformed.
                        default: System.out.println("erro in drawBuild"); break; 
                    }
                    short baseId = AnimationData.drawPos[spriteIdx][0];
                    int rW = AnimationData.drawPos[baseId][3]; 
                    int rH = AnimationData.drawPos[baseId][4]; 
                    // The region is the whole base image, and anchor 0 means top-left.
                    g.drawRegion(AnimationData.images[AnimationData.drawPos[spriteIdx][0]], 0, 0, rW, rH,flagIndex , drawX - WorldMap.cameraX, drawY - WorldMap.cameraY, 0);
                } else {
                    g.drawImage(AnimationData.images[spriteIdx], drawX - WorldMap.cameraX, drawY - WorldMap.cameraY, 0);
                }
            } else {
                // Horizontally mirrored placement
                int logicalW, logicalH;
                boolean hasIndex = AnimationData.drawPos[spriteIdx].length <= 2;
                if (hasIndex) {
                    short baseId = AnimationData.drawPos[spriteIdx][0];
                    // Flags 1 and 3 are the quarter turns, so the footprint's width and height
                    // swap and the centre is corrected. Example: base 20×10 with flag 1 gives
                    // logicalW 10, logicalH 20, x - 10 + 5 and y - 5 + 10.
                    if (AnimationData.drawPos[spriteIdx][1] == 1 || AnimationData.drawPos[spriteIdx][1] == 3) {
                        logicalW = AnimationData.drawPos[baseId][4]; // Swap Height -> Width
                        logicalH = AnimationData.drawPos[baseId][3]; // Swap Width -> Height
                        drawX = drawX - (AnimationData.drawPos[baseId][3] >> 1) + (AnimationData.drawPos[baseId][4] >> 1);
                        drawY = drawY - (AnimationData.drawPos[baseId][4] >> 1) + (AnimationData.drawPos[baseId][3] >> 1);
                    } else {
                        logicalW = AnimationData.drawPos[baseId][3]; // Width
                        logicalH = AnimationData.drawPos[baseId][4]; // Height
                    }
                } else {
                    if (AnimationData.drawPos[spriteIdx].length == 6 &&
                        (AnimationData.drawPos[spriteIdx][5] == 1 || AnimationData.drawPos[spriteIdx][5] == 3)) {
                        logicalW = AnimationData.drawPos[spriteIdx][4]; // Swap
                        logicalH = AnimationData.drawPos[spriteIdx][3]; // Swap
                        drawX = drawX - (AnimationData.drawPos[spriteIdx][3] >> 1) + (AnimationData.drawPos[spriteIdx][4] >> 1);
                        drawY = drawY - (AnimationData.drawPos[spriteIdx][4] >> 1) + (AnimationData.drawPos[spriteIdx][3] >> 1);
                    } else {
                        logicalW = AnimationData.drawPos[spriteIdx][3]; // Width
                        logicalH = AnimationData.drawPos[spriteIdx][4]; // Height
                    }
                }
                // The x offset is subtracted instead of added. Example: offsetX 100, x 5, logicalW
                // 20 gives 100 - 5 - 10 = 85, the mirror image of the 95 in the other branch.
                drawX = offsetX - drawX - (logicalW >> 1);
                drawY = offsetY + drawY - (logicalH >> 1);
                int flagIndex = -1;
                if (hasIndex) {
                    // Each flag maps to the mirrored counterpart of its unmirrored transform:
                    // MIRROR_ROT270, MIRROR_ROT180, MIRROR_ROT90, NONE (mirror cancels mirror) and
                    // ROT180.
                    switch (AnimationData.drawPos[spriteIdx][1]) { // Flag
                        case 1: flagIndex = 4; break;
                        case 2: flagIndex = 1; break;
                        case 3: flagIndex = 7; break;
                        case 4: flagIndex = 0; break;
                        case 5: flagIndex = 3; break;
                        default: System.out.println("erro in drawBuild"); break;
                    }
                    // An unknown flag keeps -1 here, so the base image is drawn plainly, neither
                    // rotated nor mirrored.
                    if (flagIndex == -1) {
                        g.drawImage(AnimationData.images[AnimationData.drawPos[spriteIdx][0]], drawX - WorldMap.cameraX, drawY - WorldMap.cameraY, 0);
                    } else {
                        short baseId = AnimationData.drawPos[spriteIdx][0];
                        int rW = AnimationData.drawPos[baseId][3]; // Width
                        int rH = AnimationData.drawPos[baseId][4]; // Height
                        g.drawRegion(AnimationData.images[AnimationData.drawPos[spriteIdx][0]], 0, 0, rW, rH, flagIndex, drawX - WorldMap.cameraX, drawY - WorldMap.cameraY, 0);
                    }
                } else {
                    int rW = AnimationData.drawPos[spriteIdx][3]; // Width
                    int rH = AnimationData.drawPos[spriteIdx][4]; // Height
                    
                    // Swap dimensions for rotated frames
                    if (AnimationData.drawPos[spriteIdx].length == 6 &&
                        (AnimationData.drawPos[spriteIdx][5] == 1 || AnimationData.drawPos[spriteIdx][5] == 3)) {
                        rW = AnimationData.drawPos[spriteIdx][4]; // Swap
                        rH = AnimationData.drawPos[spriteIdx][3]; // Swap
                    }
                    // Plain entries are mirrored as a whole with TRANS_MIRROR.
                    g.drawRegion(AnimationData.images[spriteIdx], 0, 0, rW, rH, Sprite.TRANS_MIRROR, drawX - WorldMap.cameraX, drawY - WorldMap.cameraY, 0);
                }
            }
        }
    }

    public static final void loadImage(byte resourceId) {
        // The image is loaded only while its slot is empty. A failed load prints a message and
        // leaves the slot null, so a later call tries again. An index outside imageNames throws
        // before the try is reached.
        if (images[resourceId] == null) {
            try {
                images[resourceId] = Image.createImage("/" + imageNames[resourceId] + ".png");
            } catch (Exception ex) {
                System.out.println("loadImage erro ---" + resourceId); 
            }
        }
    } 

    public static final boolean intersects(int left, int top, int width, int height, int otherLeft, int otherTop, int otherWidth, int otherHeight) {
        // All comparisons are strict, so rectangles that only share an edge do not intersect:
        // (0,0,10,10) against (10,0,5,5) fails 0 + 10 > 10.
        if (left + width > otherLeft && left < otherLeft + otherWidth && top < otherTop + otherHeight && top + height > otherTop) {
            return true;
        }
        return false;
    }

    /**
     * Lays out str one character at a time inside a w×h box, splitting it into pages of as many
     * rows as fit. Only page number offset is drawn, in black for world 3 and white otherwise.
     */
    public static final void drawWrappedText(Graphics g, String str, int x, int y, int w, int h, int offset) {
        if (GameLevel.worldIndex == 3) {
            g.setColor(0);
        } else {
            g.setColor(16777215);
        }
        int x2 = 0;
        int y2 = 0;
        int yPtr = 0;
        Font font = GameCanvas2.font;
        g.setFont(font);
        for (int k = 0; k < str.length(); k++) {
            String ch = str.substring(k, k + 1);
            int w2 = font.stringWidth(ch);
            // The width check runs before the height check, so a character that wraps onto a row
            // past the box starts the next page at row 0.
            if (x2 + w2 > w) {
                y2++;
                x2 = 0;
            }
            // Example: fontHeight 12 and h 30 allow rows 0 and 1 (24 ≤ 30), while row 2 needs 36 >
            // 30 and moves to the next page.
            if ((y2 + 1) * GameCanvas2.fontHeight > h) {
                yPtr++;
                y2 = 0;
                x2 = 0;
            }
            // Characters on other pages are still measured, so the wrap positions on page offset
            // match those of a full layout.
            if (yPtr == offset) {
                g.drawSubstring(str, k, 1, x + x2, y + (y2 * GameCanvas2.fontHeight), 0);
            }
            x2 += w2;
        }
    }

    public static final void drawOutlinedText(Graphics g, String str, int x, int y, int anchor, int color, int bg) {
        g.setFont(GameCanvas2.font);
        g.setColor(bg);
        // Four copies in bg, offset one pixel up, left, down and right, make an outline before the
        // text is drawn on top in color, which stays the current colour afterwards.
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Draws one character per row, with rows fontHeight + 1 pixels apart, starting at y.
     */
    public static final void drawVerticalText(Graphics g, String str, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.setFont(GameCanvas2.font);
        int size = str.length();
        for (int k = 0; k < size; k++) {
            // Digits are drawn with a leading space, which changes their width and so their
            // placement against the anchor.
            if (str.charAt(k) >= '0' && str.charAt(k) <= '9') {
                g.drawString(" " + str.charAt(k), x, y + (k * (GameCanvas2.fontHeight + 1)), anchor);
            } else {
                g.drawString("" + str.charAt(k), x, y + (k * (GameCanvas2.fontHeight + 1)), anchor);
            }
        }
    }

    public static final boolean isInView(int x, int y) {
        // Accepts points strictly inside a window that reaches 320 pixels beyond each side
        // horizontally and 240 vertically, measured from the camera's top-left (cameraX - 320 to
        // cameraX + 640).
        if (x <= WorldMap.cameraX - 320 || x >= WorldMap.cameraX + 640) {
            return false;
        }
        if (y <= WorldMap.cameraY - 240 || y >= WorldMap.cameraY + 480) {
            return false;
        }
        return true;
    }

    public static final boolean isOnScreen(Enemy enemy) {
        // posX is treated as the enemy's horizontal centre and posY as its bottom edge. Dead
        // enemies are never on screen, and touching the 320×240 camera rectangle counts as
        // visible.
        return !enemy.dead && enemy.posX + (enemy.width >> 1) >= WorldMap.cameraX && enemy.posX - (enemy.width >> 1) <= WorldMap.cameraX + 320 && enemy.posY >= WorldMap.cameraY && enemy.posY - enemy.height <= WorldMap.cameraY + 240;
    }

    /**
     * Returns a w×h ARGB array that samples the source by nearest neighbour, with white pixels and
     * one other fixed colour made fully transparent (0).
     */
    public static final int[] scaleImage(Image image, int w, int h) {
        int w2 = image.getWidth();
        int h2 = image.getHeight();
        int[] arr = new int[w2 * h2];
        Image buff = Image.createImage(w2, h2);
        if (image.isMutable()) {
            image.getRGB(arr, 0, w2, 0, 0, w2, h2);
        } else {
            buff.getGraphics().drawImage(image, 0, 0, 0);
            image.getRGB(arr, 0, w2, 0, 0, w2, h2);
        }
        int yd2 = 0;
        int xd2 = 0;
        int[] yd = new int[h];
        int[] xd = new int[w];
        int ys = 0;
        int xs = 0;
        // The counters step over max(h2, h) units. In this loop xd2 counts source rows and yd2
        // destination rows, so yd[row] holds the source row for each destination row. Example: h2
        // 4 and h 2 give yd = {1, 3}.
        int ym = h2 > h ? h2 : h;
        for (int i = 0; i <= ym; i++) {
            yd[yd2] = xd2;
            ys += h2;
            xs += h;
            if (ys > ym) {
                ys -= ym;
                xd2++;
            }
            if (xs > ym) {
                xs -= ym;
                yd2++;
            }
        }
        int x2 = 0;
        int x22 = 0;
        int xs2 = 0;
        int xs22 = 0;
        int xm2 = w2 > w ? w2 : w;
        // The same stepping fills xd with the source column for each destination column.
        for (int i2 = 0; i2 <= xm2; i2++) {
            xd[x22] = x2;
            xs2 += w2;
            xs22 += w;
            if (xs2 > xm2) {
                xs2 -= xm2;
                x2++;
            }
            if (xs22 > xm2) {
                xs22 -= xm2;
                x22++;
            }
        }
        int[] aS = new int[w * h];
        int i3 = 0;
        int ptr2 = 0;
        int src = 0;
        int last = -1;
        for (int yc = 0; yc < h; yc++) {
            // A destination row that maps to the same source row as the one before is copied from
            // it rather than sampled again. The first row never matches, because last starts at
            // -1.
            if (last == yd[yc]) {
                System.arraycopy(aS, ptr2 - w, aS, ptr2, w);
            } else {
                src = yd[yc] * w2;
                int j2 = 0;
                for (int xc = 0; xc < w; xc++) {
                    // Opaque white (-1) becomes the masked value of the still-zero slot, which is
                    // 0, making it transparent.
                    if (arr[src + xd[xc]] == -1) {
                        aS[ptr2 + j2] = aS[ptr2 + j2] & -16777216;
                    } else {
                        aS[ptr2 + j2] = arr[src + xd[xc]];
                    }
                    j2++;
                }
            }
            last = yd[yc];
            ptr2 += w;
        }
        // A final pass clears any remaining -1 or -459528 values to 0.
        for (i3 = 0; i3 < aS.length; i3++) {
            if (aS[i3] == -459528 || aS[i3] == -1) {
                aS[i3] = 0;
            }
        }
        return aS;
    }
}
