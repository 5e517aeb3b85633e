/*
 * Loads, scrolls and draws a tile-and-building world on a 320x240 screen, and answers per-pixel
 * tile flag queries for collision-style checks. `load` picks resource files by
 * `GameLevel.worldIndex` and fills the static `tileGrid` and tile size fields and the instance
 * `buildings` table. `updateCamera` moves `cameraX`/`cameraY`, which `draw` then reads to offset
 * every image. `drawTiles`, `drawBuildings` and `computeFrameBounds` all look sizes up in
 * `AnimationData.drawPos`, so `readDrawPosData` must have filled it before they run.
 * `readFrameData` reads animation frames and then derives their bounds and default order.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class WorldMap {

    /**
     * Left edge of the viewport in world pixels; every draw call subtracts it from a world x.
     */
    public static short cameraX;

    /**
     * Top edge of the viewport in world pixels, subtracted from every world y when drawing.
     */
    public static short cameraY;

    /**
     * Tile ids indexed [row][column]; a negative entry marks an empty cell that is never drawn and
     * counts as set for every flag query.
     */
    public static short[][] tileGrid;

    /**
     * Defaults apply until `readMapData` overwrites them with the sizes stored in the map file.
     */
    public static short tileWidth = 24;

    public static short tileHeight = 24;

    /**
     * Grid size in tiles; `readMapData` replaces these defaults, and world 2 builds its empty grid
     * from whatever values they hold at that point.
     */
    public static short mapWidth = 50;

    public static short mapHeight = 64;

    /**
     * One row per building: [drawPos id, world x, world y, layer], filled by `readBuildData`.
     */
    public short[][] buildings;

    /**
     * Indexed [i][j][frame][part data]; each frame's data is a run of (drawPos id, centre x,
     * centre y) triples.
     */
    public static short[][][][] frameData;

    /**
     * Loading progress counter bumped by `refreshLoading`, capped at 100.
     */
    public static byte repaintCount;

    /**
     * Image 3 is loaded first and a repaint forced, so the loading screen can show before the slow
     * map and building reads; each later step repaints again to advance progress.
     */
    public final void load () {
        
        GameRenderer.loadImage ((byte)3);
        refreshLoading ();
        
        AnimationData.loadForWorld(GameLevel.worldIndex);
        
        // Worlds 0, 1 and 3 read their map and building files and then load the background image
        // that `drawBackground` picks for the same world; world 3 uses the files numbered 2.
        switch (GameLevel.worldIndex) {
            
            case 0:
                refreshLoading ();
                cameraX = 10;
                cameraY = 0;
                refreshLoading ();
                readMapData("/mapData0.map");
                refreshLoading ();
                readBuildData("/buildData0.map");
                refreshLoading ();
                GameRenderer.loadImage ((byte)2);
                break;
                
            case 1:
                refreshLoading ();
                cameraX = 10;
                cameraY = 0;
                refreshLoading ();
                readMapData("/mapData1.map");
                refreshLoading ();
                readBuildData("/buildData1.map");
                refreshLoading ();
                GameRenderer.loadImage ((byte)4);
                break;
                
            case 2:
                refreshLoading ();
                cameraX = 10;
                cameraY = 0;
                // this world has no tile map: fill an empty grid
                tileGrid = new short[mapHeight][mapWidth];
                // Every cell becomes -1, so `drawTiles` would skip it and `hasTileBit0` to
                // `hasTileBit2` report true anywhere inside the grid.
                for (int i = 0; i < tileGrid.length; i++) {
                    for (int j = 0; j < tileGrid[i].length; j++) {
                        tileGrid[i][j] = -1;
                    }
                }                
                GameRenderer.loadImage ((byte)6);
                refreshLoading ();
                break;
                
            case 3:
                refreshLoading ();
                cameraX = 10;
                cameraY = 0;
                refreshLoading ();
                readMapData("/mapData2.map");
                refreshLoading ();
                readBuildData("/buildData2.map");
                refreshLoading ();
                GameRenderer.loadImage ((byte)5);
                break;
        }
    }

    /**
     * Worlds 0 and 2 tile their background sideways with the camera; other worlds draw one fixed
     * image.
     */
    public final void draw (final Graphics g) {
        if (GameLevel.worldIndex == 0) {
            drawScrollingBackground (g, (byte)2);
        }
        else if (GameLevel.worldIndex == 2) {
            drawScrollingBackground (g, (byte)6);
        }
        else {
            drawBackground (g, GameLevel.worldIndex);
        }
        
        // World 2 gets no tiles or buildings drawn, which is why `load` leaves `buildings` unset
        // for it.
        if (GameLevel.worldIndex != 2) {
            drawTiles (g);
            drawBuildings (g, -1);
        }
    }

    // background image is 203 pixels wide and repeated horizontally
    public final void drawScrollingBackground (final Graphics g, final byte imageIndex) {
        // The remainder keeps the first copy's left edge in (-203, 0], so three copies cover at
        // least 406 px, wider than the 320 px screen; e.g. cameraX 450 gives 450 % 203 = 44 and
        // copies at -44, 159 and 362.
        for (int offset = -(WorldMap.cameraX % 203), i = 0; i < 3; i++) {
            g.drawImage (GameRenderer.images[imageIndex], offset + 203 * i, 0, 0);
        }
    }
    
    /**
     * Chooses the same image index that `load` loaded for the world, defaulting to 2; the image is
     * drawn at the top-left corner and does not scroll.
     */
    public final void drawBackground (final Graphics g, final byte world) {
        byte imageIndex = 2;
        switch (world) {
            case 0:
                imageIndex = 2;
                break;
                
            case 1:
                imageIndex = 4;
                break;
                
            case 2:
                imageIndex = 6;
                break;
                
            case 3:
                imageIndex = 5;
                break;
        }
        g.drawImage (GameRenderer.images[imageIndex], 0, 0, 0);
    }
    
    /**
     * Draws only the tiles under the 320x240 viewport, working out the first visible cell from the
     * camera and clamping the span to the grid edge.
     */
    public final void drawTiles (final Graphics g) {
        final int firstRow = WorldMap.cameraY / WorldMap.tileHeight;
        final int firstCol = WorldMap.cameraX / WorldMap.tileWidth;
        // One extra row and column cover tiles that are only partly visible; with 24 px tiles that
        // is 11 rows and 14 columns.
        final int visibleRows = 240 / WorldMap.tileHeight + 1;
        final int visibleCols = 320 / WorldMap.tileWidth + 1;
        int rowSpan = visibleRows;
        int colSpan = visibleCols;
        // Clamps so the inclusive loop ends on the last row; e.g. 64 rows with cameraY 1400 gives
        // firstRow 58, and 58 + 11 >= 64 sets rowSpan to 5, so rows 58 to 63 are drawn.
        if (firstRow + rowSpan >= WorldMap.tileGrid.length) {
            rowSpan = WorldMap.tileGrid.length - 1 - firstRow;
        }
        if (firstCol + colSpan >= WorldMap.tileGrid[0].length) {
            colSpan =  WorldMap.tileGrid[0].length - 1 - firstCol;
        }
        // Both bounds are inclusive, so rowSpan + 1 rows and colSpan + 1 columns are visited.
        for (int i = firstRow; i <= firstRow + rowSpan; i++) {
            for (int j = firstCol; j <= firstCol + colSpan; j++) {
                // An entry of two shorts or fewer is [base id, transform code] and reuses the base
                // entry's image; longer entries keep their own width at index 3 and height at
                // index 4.
                if (tileGrid[i][j] >= 0) {
                    // short entries refer to another image drawn with a transform
                    if (AnimationData.drawPos[WorldMap.tileGrid[i][j]].length <= 2) {
                        final short baseId = AnimationData.drawPos[WorldMap.tileGrid[i][j]][0];
                        int transform = 0;
                        final short width = AnimationData.drawPos[baseId][3];
                        final short height = AnimationData.drawPos[baseId][4];
                        // Maps stored codes to MIDP `Sprite` transforms: 1 to ROT270, 2 to ROT180,
                        // 3 to ROT90, 4 to MIRROR, 5 to MIRROR_ROT180; any other code prints a
                        // message and draws untransformed.
                        switch (AnimationData.drawPos[WorldMap.tileGrid[i][j]][1]) {
                            case 1: {
                                transform = 6;
                                break;
                            }
                            case 2: {
                                transform = 3;
                                break;
                            }
                            case 3: {
                                transform = 5;
                                break;
                            }
                            case 4: {
                                transform = 2;
                                break;
                            }
                            case 5: {
                                transform = 1;
                                break;
                            }
                            default: {
                                System.out.println("erro in drawBuild");
                                break;
                            }
                        }
                        // The region is the full base image at its unrotated size, placed at the
                        // tile's screen position, column times tile width minus the camera x.
                        g.drawRegion(AnimationData.images[baseId], 0, 0, width, height, transform, j * WorldMap.tileWidth - WorldMap.cameraX, i * WorldMap.tileHeight - WorldMap.cameraY, 0);
                    }
                    else {
                        g.drawImage(AnimationData.images[WorldMap.tileGrid[i][j]], j * WorldMap.tileWidth - WorldMap.cameraX, i * WorldMap.tileHeight - WorldMap.cameraY, 0);
                    }
                }
            }
        }
    }


    
    /**
     * Draws the buildings whose layer value equals `layer`; `draw` passes -1, so only rows with -1
     * in slot 3 appear from that call.
     */
    public final void drawBuildings(final Graphics g, final int layer) {
        final int count = this.buildings.length;
        for (int i = 0; i < count; i++) {
            // A building is skipped unless its layer matches, before any size lookup is done.
            if (layer == this.buildings[i][3]) {
                short transform = 0;
                final short drawId = this.buildings[i][0];
                int transformed;
                short width;
                short height;
                // The on-screen size is needed first for culling, and codes 1 and 3 (quarter
                // turns) swap the base width and height.
                if (AnimationData.drawPos[drawId].length <= 2) {
                    transformed = 1;
                    final short baseId = AnimationData.drawPos[drawId][0];
                    // rotated by 90 or 270 degrees: width and height swap
                    if (AnimationData.drawPos[drawId][1] == 1 || AnimationData.drawPos[drawId][1] == 3) {
                        width = AnimationData.drawPos[baseId][4];
                        height = AnimationData.drawPos[baseId][3];

                    }
                    else {
                        width = AnimationData.drawPos[baseId][3];
                        height = AnimationData.drawPos[baseId][4];
                    }
                }
                else {
                    transformed = transform;
                    width = AnimationData.drawPos[drawId][3];
                    height = AnimationData.drawPos[drawId][4];
                }
                // Culls against the 320x240 viewport; the box counts as visible even when it only
                // touches an edge, e.g. a 40 px wide building at x 60 with cameraX 100 passes
                // because 60 + 40 >= 100.
                if (this.buildings[i][1] + width >= cameraX && this.buildings[i][1] <= cameraX + 320 && this.buildings[i][2] + height >= cameraY && this.buildings[i][2] <= cameraY + 240) {
                    // Sizes are looked up again here because `drawRegion` takes the source region
                    // at the base image's unrotated size, not the swapped size used for culling.
                    if (transformed != 0) {
                        final short baseId = AnimationData.drawPos[drawId][0];
                        final short baseWidth = AnimationData.drawPos[baseId][3];
                        final short baseHeight = AnimationData.drawPos[baseId][4];
                        // Same code-to-transform mapping as in `drawTiles`.
                        switch (AnimationData.drawPos[drawId][1]) {
                            case 1: {
                                transform = 6;
                                break;
                            }
                            case 2: {
                                transform = 3;
                                break;
                            }
                            case 3: {
                                transform = 5;
                                break;
                            }
                            case 4: {
                                transform = 2;
                                break;
                            }
                            case 5: {
                                transform = 1;
                                break;
                            }
                            default: {
                                System.out.println("erro in drawBuild");
                                break;
                            }
                        }
                        g.drawRegion (AnimationData.images[baseId], 0, 0, baseWidth, baseHeight, transform,  this.buildings[i][1] - cameraX, this.buildings[i][2] - cameraY, 0);
                    }
                    else {
                        g.drawImage (AnimationData.images[drawId], this.buildings[i][1] - cameraX, this.buildings[i][2] - cameraY, 0);
                    }

                }
            }
        }
    }
    /**
     * In world 2 the camera ignores the target and scrolls right 3 px per call, with no clamping.
     */
    public final void updateCamera (final short targetX, final short targetY, final boolean mirrored) {
        if (GameLevel.worldIndex == 2) {
            WorldMap.cameraX += 3;
            return;
        }
        // Unmirrored, the target sits 70 px from the left edge; mirrored, it sits 70 px from the
        // right edge. An error over 10 px moves the camera 10 px per call, otherwise it snaps;
        // e.g. cameraX 100, targetX 200 gives 170 - 200 = -30, so cameraX becomes 110.
        if (!mirrored) {
            if (WorldMap.cameraX + 70 - targetX > 10) {
            	WorldMap.cameraX -= 10;
            }
            else if (WorldMap.cameraX + 70 - targetX < -10) {
            	WorldMap.cameraX += 10;
            }
            else {
                WorldMap.cameraX = (short)(targetX - 70);
            }
        }
        else if (WorldMap.cameraX + 320 - 70 - targetX > 10) {
        	WorldMap.cameraX -= 10;
        }
        else if (WorldMap.cameraX + 320 - 70 - targetX < -10) {
        	WorldMap.cameraX += 10;
        }
        else {
            WorldMap.cameraX = (short)(targetX - 320 + 70);
        }
        // The target is held 195 px below the viewport top, and the camera moves 10 px a step or
        // snaps the same way as horizontally.
        if  (WorldMap.cameraY + 120 + 75 - targetY > 10 ) {
        	WorldMap.cameraY -= 10;
        }
        else if (WorldMap.cameraY + 120 + 75 - targetY < -10) {
        	WorldMap.cameraY += 10;
        }
        else {
            WorldMap.cameraY = (short)(targetY - 120 - 75);
        }

        // Fast mode uses `AnimationData.cameraMin` as the lower limits instead of 0; in both modes
        // the upper limit is applied last, so it wins when the two conflict.
        if (GameLevel.fastMode) {
            WorldMap.cameraX = (short)Math.max(AnimationData.cameraMin[0], WorldMap.cameraX);
            // Keeps the right edge inside the map: with 50 tiles of 24 px the map is 1200 px wide,
            // so cameraX 1000 becomes min(1200, 1320) - 320 = 880.
            WorldMap.cameraX = (short)(Math.min(WorldMap.mapWidth * WorldMap.tileWidth, WorldMap.cameraX + 320) - 320);
            WorldMap.cameraY = (short)Math.max(AnimationData.cameraMin[1], WorldMap.cameraY);
            // The bottom limit is the y stored for the current level's goal, not the map height,
            // so the viewport bottom never passes that y.
            WorldMap.cameraY = (short)(Math.min(GameLevel.goalPositions[GameLevel.worldIndex][GameLevel.levelIndex][1], WorldMap.cameraY + 240) - 240);
        }
        else {
            WorldMap.cameraX = (short)Math.max(0, WorldMap.cameraX);
            WorldMap.cameraX = (short)(Math.min(WorldMap.mapWidth * WorldMap.tileWidth, WorldMap.cameraX + 320) - 320);
            WorldMap.cameraY = (short)Math.max(0, WorldMap.cameraY);
            WorldMap.cameraY = (short)(Math.min(GameLevel.goalPositions[GameLevel.worldIndex][GameLevel.levelIndex][1], WorldMap.cameraY + 240) - 240);
        }
    }

    /**
     * Reads a short count, then for each entry a short length followed by that many shorts, making
     * rows of varying length; any failure is caught and only printed.
     */
    public final void readDrawPosData(final String s) {
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(s));
        try {
            // Lengths are read as signed shorts.
            final int count = dataInputStream.readShort();
            System.out.println("nDrawPos.lenght = " + count);
            AnimationData.drawPos = new short[count][];
            for (int i = 0; i < AnimationData.drawPos.length; ++i) {
                final int length = dataInputStream.readShort();
                AnimationData.drawPos[i] = new short[length];
                for (int j = 0; j < length; ++j) {
                    AnimationData.drawPos[i][j] = dataInputStream.readShort();
                }
            }
            dataInputStream.close();
        }
        catch (Exception e) {
            System.out.println("erro in readnDrawPosData");
        }
    }
    
    /**
     * Byte layout: one ignored byte, then width, height, tile width and tile height as signed
     * bytes, then width times height shorts in row-major order.
     */
    private void readMapData(final String s) {
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(s));
        try {
            // The first byte is read only to step past it.
            dataInputStream.readByte();
            WorldMap.mapWidth = dataInputStream.readByte();
            WorldMap.mapHeight = dataInputStream.readByte();
            WorldMap.tileWidth = dataInputStream.readByte();
            WorldMap.tileHeight = dataInputStream.readByte();
            // Replaces the whole grid, so the sizes read just above must be set before this
            // allocation and before the fill loop uses `mapWidth`.
            WorldMap.tileGrid = new short[WorldMap.mapHeight][WorldMap.mapWidth];
            int row = 0;
            int col = 0;
            // One flat count with a manual column wrap fills rows left to right; e.g. width 50
            // means read 50 starts row 1, column 0.
            for (int i = 0; i < WorldMap.mapWidth * WorldMap.mapHeight; ++i) {
                WorldMap.tileGrid[row][col] = dataInputStream.readShort();
                ++col;
                if (col >= WorldMap.mapWidth) {
                    ++row;
                    col = 0;
                }
            }
            dataInputStream.close();
        }
        catch (Exception e) {
            System.out.println("erro in readMapData");
        }
    }
    
    /**
     * Layout: one ignored short, a short building count, then four shorts per building in the
     * order kept by `buildings`.
     */
    private void readBuildData(final String s) {
        final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(s));
        try {
            dataInputStream.readShort();
            final int count = dataInputStream.readShort();
            System.out.println("buildData.length = " + count);
            // Replaces any buildings from a previously loaded world.
            this.buildings = new short[count][4];
            for (int i = 0; i < this.buildings.length; ++i) {
                this.buildings[i][0] = dataInputStream.readShort();
                this.buildings[i][1] = dataInputStream.readShort();
                this.buildings[i][2] = dataInputStream.readShort();
                this.buildings[i][3] = dataInputStream.readShort();
            }
            dataInputStream.close();
        }
        catch (Exception e) {
            System.out.println("erro in readBuildData");
        }
    }
    /**
     * All nested lengths come first in the stream, depth by depth for each branch, and only then
     * every value in the same nesting order, so the arrays must be fully allocated before the
     * second pass reads data.
     */
    public final void readFrameData(final String s) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(s));
            // The outer length is read before the array is created, so the first short of the
            // stream sets the top-level count.
            WorldMap.frameData = new short[dataInputStream.readShort()][][][];
            for (int i = 0; i < WorldMap.frameData.length; ++i) {
                WorldMap.frameData[i] = new short[dataInputStream.readShort()][][];
                for (int j = 0; j < WorldMap.frameData[i].length; ++j) {
                    WorldMap.frameData[i][j] = new short[dataInputStream.readShort()][];
                    for (int k = 0; k < WorldMap.frameData[i][j].length; ++k) {
                        WorldMap.frameData[i][j][k] = new short[dataInputStream.readShort()];
                    }
                }
            }
            // The second pass walks the same nesting order as the allocation pass, which is the
            // order the values appear in the stream.
            for (int i = 0; i < WorldMap.frameData.length; ++i) {
                for (int j = 0; j < WorldMap.frameData[i].length; ++j) {
                    for (int k = 0; k < WorldMap.frameData[i][j].length; ++k) {
                        for (int l = 0; l < WorldMap.frameData[i][j][k].length; ++l) {
                            WorldMap.frameData[i][j][k][l] = dataInputStream.readShort();
                        }
                    }
                }
            }
            dataInputStream.close();
        }
        catch (Exception e) {
            System.out.println("read read error! " + e.toString());
        }
        // The derived tables are built after the try block, so they run even when reading fails,
        // with repaints in between to keep the loading screen moving.
        refreshLoading();
        computeFrameBounds();
        refreshLoading();
        initFrameOrder();
        refreshLoading();
    }
    
    // bounding box (x, y, width, height) of every frame's parts
    public static final void computeFrameBounds() {
        // Output holds four shorts per frame, (minX, minY, width, height), relative to the frame's
        // origin.
        AnimationData.frameBounds = new short[WorldMap.frameData.length][][];
        for (int i = 0; i < WorldMap.frameData.length; ++i) {
            AnimationData.frameBounds[i] = new short[WorldMap.frameData[i].length][];
            for (int j = 0; j < WorldMap.frameData[i].length; ++j) {
                AnimationData.frameBounds[i][j] = new short[WorldMap.frameData[i][j].length * 4];
                for (int k = 0; k < WorldMap.frameData[i][j].length; ++k) {
                    // Starting values of 100 and -100 stand in for empty extremes, so the first
                    // part always replaces them; a frame with no parts keeps them and gets width
                    // -200.
                    int minX = 100;
                    int maxX = -100;
                    int minY = 100;
                    int maxY = -100;
                    // Each part is a (drawPos id, centre x, centre y) triple, hence the length
                    // divided by 3; leftover shorts are ignored.
                    for (int l = 0; l < WorldMap.frameData[i][j][k].length / 3; ++l) {
                        final short drawId = WorldMap.frameData[i][j][k][l * 3 + 0];
                        final short x = WorldMap.frameData[i][j][k][l * 3 + 1];
                        final short y = WorldMap.frameData[i][j][k][l * 3 + 2];
                        short width;
                        short height;
                        if (AnimationData.drawPos[drawId].length <= 2) {
                            final short baseId = AnimationData.drawPos[drawId][0];
                            if (AnimationData.drawPos[drawId][1] == 1 || AnimationData.drawPos[drawId][1] == 3) {
                                width = AnimationData.drawPos[baseId][4];
                                height = AnimationData.drawPos[baseId][3];

                            }
                            else {
                                width = AnimationData.drawPos[baseId][3];
                                height = AnimationData.drawPos[baseId][4];
                            }
                        }
                        else {
                            width = AnimationData.drawPos[drawId][3];
                            height = AnimationData.drawPos[drawId][4];
                        }
                        // Half sizes use integer division, so a part 20 px wide at x 5 spans -5 to
                        // 15, and a 21 px width still counts as 10 on each side.
                        if (minX > x - width / 2) {
                            minX = x - width / 2;
                        }
                        if (maxX < x + width / 2) {
                            maxX = x + width / 2;
                        }
                        if (minY > y - height / 2) {
                            minY = y - height / 2;
                        }
                        if (maxY < y + height / 2) {
                            maxY = y + height / 2;
                        }
                    }
                    // Width and height are stored as spans, maxX - minX and maxY - minY.
                    AnimationData.frameBounds[i][j][k * 4 + 0] = (short)minX;
                    AnimationData.frameBounds[i][j][k * 4 + 1] = (short)minY;
                    AnimationData.frameBounds[i][j][k * 4 + 2] = (short)(maxX - minX);
                    AnimationData.frameBounds[i][j][k * 4 + 3] = (short)(maxY - minY);
                }
            }
        }
    }
    
    /**
     * Gives every frame an identity order 0, 1, 2 and so on, one byte per frame, with the same
     * nesting shape as `frameData`.
     */
    public static final void initFrameOrder() {
        AnimationData.frameOrder = new byte[WorldMap.frameData.length][][];
        for (int i = 0; i < WorldMap.frameData.length; ++i) {
            AnimationData.frameOrder[i] = new byte[WorldMap.frameData[i].length][];
            for (int j = 0; j < WorldMap.frameData[i].length; ++j) {
                AnimationData.frameOrder[i][j] = new byte[WorldMap.frameData[i][j].length];
                for (int k = 0; k < AnimationData.frameOrder[i][j].length; ++k) {
                    AnimationData.frameOrder[i][j][k] = (byte)k;
                }
            }
        }
    }

    
    // true for empty tiles or tiles whose flag bit 0 is set; false outside the map
    public static final boolean hasTileBit0(int x, int y) {
        // Integer division truncates toward zero, so x from -23 to -1 with 24 px tiles still maps
        // to column 0 and passes the bounds check.
        int gridX = x / tileWidth;
        int gridY = y / tileHeight;

        // Positions outside the grid return false, while empty cells inside it return true.
        if (gridX >= 0 && gridY >= 0 && gridY < tileGrid.length && gridX < tileGrid[gridY].length) {
            if (tileGrid[gridY][gridX] < 0) {
                return true;
            }
            
            // The tile value goes through `getTileTypeId` to index the current world's flag table;
            // e.g. flags 5 (binary 101) make bit 0 and bit 2 true and bit 1 false.
            byte tileInfo = AnimationData.tileFlags[GameLevel.worldIndex][getTileTypeId(gridY, gridX)];
            if ((tileInfo & 1) == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pixel-to-cell lookup and edge rules as `hasTileBit0`, testing flag bit 1.
     */
    public static final boolean hasTileBit1(int x, int y) {
        int gridX = x / tileWidth;
        int gridY = y / tileHeight;
        if (gridX < 0 || gridY < 0 || gridY >= tileGrid.length || gridX >= tileGrid[gridY].length)
            return false;
            
        if (tileGrid[gridY][gridX] < 0) 
            return true;
            
        // Shifting right by 1 and masking with 1 isolates bit 1; e.g. flags 6 give 3 & 1 = 1, so
        // true.
        int data = AnimationData.tileFlags[GameLevel.worldIndex][getTileTypeId(gridY, gridX)];
        int flag = (data >> 1) & 1;
            
        if (flag == 0) {
            return false;
        }
        return true;
    }

    /**
     * Same lookup and edge rules again, testing flag bit 2.
     */
    public static final boolean hasTileBit2(int x, int y) {
        int gridX = x / tileWidth;
        int gridY = y / tileHeight;
        if (gridX < 0 || gridY < 0 || gridY >= tileGrid.length || gridX >= tileGrid[gridY].length)
            return false;
            
	        if (tileGrid[gridY][gridX] < 0) 
	            return true;
	            
	        int data = AnimationData.tileFlags[GameLevel.worldIndex][getTileTypeId(gridY, gridX)];
	        // Shifting right by 2 and masking isolates bit 2; e.g. flags 4 give 1, so true.
	        int flag = (data >> 2) & 1;
            
	        if (flag == 0) 
	            return false;

	        return true;
    }

	/**
	 * Called between loading steps; `serviceRepaints` blocks until the pending paint has run, so
	 * the canvas updates even while this thread keeps loading.
	 */
	public static final void refreshLoading() {
	    repaintCount++;
	    // The cap keeps the byte counter at most 100 however many steps run.
	    if (repaintCount > 100) {
	        repaintCount = 100;
    	}
    	GameMIDlet.gameCanvas.repaint();
    	GameMIDlet.gameCanvas.serviceRepaints();
	}
    
    // maps a tile value to an index into the world's flag table
    private static final int getTileTypeId(final int row, final int col) {
        // Any world index other than 0 to 3 leaves id at 0.
        int id = 0;
        switch (GameLevel.worldIndex) {
            case 0: {
                id = WorldMap.tileGrid[row][col];
                break;
            }
            case 2:
            case 3: {
                // Worlds 2 and 3 share one offset and world 1 uses another; e.g. tile 1150 in
                // world 1 becomes index 8.
                id = WorldMap.tileGrid[row][col] - 1177;
                break;
            }
            case 1: {
                id = WorldMap.tileGrid[row][col] - 1142;
                break;
            }
        }
        // Any id outside the flag table falls back to index 0 with a printed message, so callers
        // always get a valid index.
        if (id >= AnimationData.tileFlags[GameLevel.worldIndex].length || id < 0) {
            id = 0;
            System.out.println("erro erro erro in getId");
        }
        return id;
    }
    
}
