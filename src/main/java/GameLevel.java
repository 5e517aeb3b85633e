/*
 * Runs one level of a tile-based J2ME game. It places the player and builds the current world's
 * enemies, actors and items from hard-coded tables. Each frame it advances and draws them,
 * resolves player contact with actors, and decides when the player respawns, enters a trigger
 * zone, reaches the goal or moves to the next level. Progress lives in static fields (world and
 * level indices, key flag, timer, extras, effect, trigger table), while the entity arrays belong
 * to the instance. startLevel prepares the level before update and render are used: it places the
 * player that loadActors and the camera depend on, and it fills the arrays they walk. update and
 * render both record their progress in phase and, on an exception, store its text in errorText and
 * switch the canvas to state 17.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

// handles loading levels, updating the player, enemies, items, and collisions

public final class GameLevel {
    /**
     * Index into startPositions and goalPositions and select the per-world tables in buildObjects
     * and loadActors; the static tables define worlds 0 to 3 with four, four, one and four levels.
     */
    public static byte worldIndex;
    public static byte levelIndex;
    public static byte difficulty = 0;
    /**
     * Outcome code set just before the canvas switches to state 13: 9 after the last life is lost,
     * 10 when the goal is reached.
     */
    public static byte nextScene;
    /**
     * When set, isGoalReached ignores goal coordinates and only asks for the key plus player state
     * 1.
     */
    public static boolean fastMode;
    /**
     * Cleared by buildObjects at each level start; gates key-locked trigger zones and the
     * fast-mode goal.
     */
    public static boolean hasKey;
    public WorldMap tileMap = new WorldMap();
    public Player2 player;
    /**
     * Enemies for the current world, rebuilt by buildObjects; null when the world has no table,
     * which tickObjects and renderObjects allow for.
     */
    public Enemy[] objects;
    /**
     * loadActors fills every slot, and the loops over actors and items do not check for null
     * entries.
     */
    public Actor[] actors;
    /**
     * Only world 3 has items; they are updated and drawn on layer 0 but take no part in
     * collisions.
     */
    public Actor[] items;
    /**
     * At most one floating item exists, spawned and updated only while worldIndex is 1.
     */
    public Actor floatingItem;
    /**
     * Recreated by startLevel as five empty slots; slots may stay null, so every loop over it
     * checks each entry.
     */
    public static Actor[] extras;
    /**
     * Index in actors of the last actor the player overlapped during the latest checkCollisions
     * pass, or -1; contact with type 8 does not set it.
     */
    public static int touchedIndex;
    public static Actor effect;
    /**
     * Counts ticks: startLevel sets 9000 and updateEntities adds one per tick; the effect is
     * created when it reads 0 and cleared once it reads 200 or more.
     */
    public static int timer;
    /**
     * Stage marker from 0 to 15 written as update and render progress, so after a caught exception
     * it shows the last stage entered.
     */
    public static int phase = 0;
    /**
     * Text of the last exception caught by update or render before the switch to canvas state 17.
     */
    public static String errorText;

    // start positions per world per level
    public static short[][][] startPositions;

    // goal positions per world per level
    public static short[][][] goalPositions;

    // trigger zones (world, x, y, w, h, triggered, requiresKey, dialogScene)
    public static short[][] triggers;

    {
        // Each instance gets its own player bound to this level, while the draw-position and frame
        // data are shared statics loaded only while still null, so later instances reuse them;
        // refreshLoading follows each load step here and in startLevel.
        this.player = new Player2(this);

        if (AnimationData.drawPos == null) {
            tileMap.readDrawPosData("/nDrawPosData.map");
        }
        WorldMap.refreshLoading();

        if (WorldMap.frameData == null) {
            tileMap.readFrameData("/npcItem.bin");
        }
        WorldMap.refreshLoading();
    }

    /**
     * Prepares the current worldIndex and levelIndex for play. The player is reset and placed
     * before the camera is set and before loadActors, because world 2's single actor is created at
     * the player's position. Clearing column 5 of every trigger lets zones fired in an earlier
     * attempt fire again.
     */
    public final void startLevel() {
        timer = 9000;

        // reset all triggers for new level
        for (int i = 0; i < triggers.length; i++) {
            triggers[i][5] = 0; // reset triggered flag
        }

        // A fresh empty array drops any extras left from the previous attempt.
        extras = new Actor[5];
        touchedIndex = -1;
        this.player.reset();
        this.player.x = startPositions[worldIndex][levelIndex][0];
        this.player.y = startPositions[worldIndex][levelIndex][1];
        this.tileMap.load();

        // The camera starts 30 px left of and 200 px above the player, clamped at 0: start {20,
        // 495} gives cameraX 0 (20 - 30 clamped) and cameraY 295.
        WorldMap.cameraX = (short)Math.max(this.player.x - 30, 0);
        WorldMap.cameraY = (short)Math.max(this.player.y - 240 + 40, 0);

        // buildObjects also clears hasKey, so every start begins without the key.
        buildObjects();
        WorldMap.refreshLoading();

        loadActors();
        WorldMap.refreshLoading();
    }

    /**
     * One game tick. updateEntities runs first and ends with checkCollisions, so states set by
     * actor contact are in place before player.update runs, and enemies tick after the player.
     * Outcomes are decided only after all movement: death first, then trigger zones, then the
     * goal.
     */
    public final void update() {
        try {
            tileMap.updateCamera(player.x, player.y, player.facingLeft);

            phase = 0;
            updateEntities();

            phase = 1;
            player.update();

            phase = 2;
            tickObjects();

            phase = 3;
            phase = 4;
            // A dead player with lives left respawns 20 px right of the camera's left edge at the
            // camera's top, so with cameraX 300 the player reappears at x 320. counter is refilled
            // to 100 and state 9 is set. With no lives left, the canvas switches to state 13 with
            // nextScene 9.
            if (player.dead) {
                if (Player2.lives > 0) {
                    // respawn at the left edge of the current view
                    Player2.lives--;
                    player.dead = false;
                    player.counter = 100;
                    player.x = (short)(WorldMap.cameraX + 20);
                    player.y = WorldMap.cameraY;
                    player.setState(9);
                } else {
                    // game over
                    nextScene = 9;
                    GameCanvas.setState((byte)13);
                }
            } else {
                phase = 5;
                // check trigger zones first
                if (checkTriggers()) {
                    GameCanvas.setState((byte)12);
                } else if (isGoalReached()) {
                    // level goal reached
                    nextScene = 10;
                    GameCanvas.setState((byte)13);
                }
            }
            phase = 6;
        } catch (Exception ex) {
            errorText = ex.toString();
            GameCanvas.setState((byte)17);
        }
    }

    /**
     * Paints back to front: cleared screen, tiles, layer-0 actors with items, enemies, player,
     * HUD, layer-100 actors with extras, then the buildings layer over everything except in world
     * 2. Because layer 100 is drawn after drawHud, those actors can cover the HUD.
     */
    public final void render(Graphics g) {
        try {
            phase = 7;
            GameCanvas2.clearScreen(g, 0);

            phase = 8;
            tileMap.draw(g);

            phase = 9;
            renderLayer(g, 0);

            phase = 10;
            renderObjects(g);

            phase = 11;
            player.paint(g);

            phase = 12;
            drawHud(g, 0, 0);

            phase = 13;
            renderLayer(g, 100);

            // world 2 skips the buildings layer
            if (worldIndex != 2) {
                phase = 14;
                tileMap.drawBuildings(g, 1);
                phase = 15;
            }
        } catch (Exception ex) {
            errorText = ex.toString();
            GameCanvas.setState((byte)17);
        }
    }

    /**
     * Advances actors, items and non-null extras, manages the timed effect and the world-1
     * floating item, then resolves collisions with the positions just updated.
     */
    public final void updateEntities() {
        if (this.actors != null) {
            for (int i = 0; i < this.actors.length; i++) {
                this.actors[i].update();
            }
        }

        if (this.items != null) {
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].update();
            }
        }

        if (extras != null) {
            for (int i = 0; i < extras.length; i++) {
                if (extras[i] != null) {
                    extras[i].update();
                }
            }
        }

        // the effect appears above the player when the timer hits zero and is removed after 200 ticks
        if (timer == 0) {
            // The effect uses the same eight-value definition format as the rows in loadActors. It
            // is placed at the player's x and 45 px above the player's y as they are when it is
            // created.
            short[] effectDef = new short[8];
            effectDef[0] = 20;
            effectDef[1] = 40;
            effectDef[2] = this.player.x;
            effectDef[3] = (short)(this.player.y - 40 - 5);
            effectDef[4] = 0;
            effectDef[5] = 0;
            effectDef[6] = 0;
            effectDef[7] = 0;
            effect = new Actor(this, effectDef);
        } else if (timer >= 200) {
            effect = null;
        }

        if (effect != null) {
            effect.update();
        }

        // The increment comes after the check, so an effect created at 0 stays through the ticks
        // where timer reads 1 to 199 and is cleared when it reads 200.
        timer++;

        if (worldIndex == 1) {
            updateFloatingItem();
        }

        // Collisions run last so they see this tick's actor positions.
        checkCollisions();
    }

    /**
     * Draws HUD sprites from the sheet GameRenderer.images[3]. For each icon it clips to the
     * icon's rectangle and offsets the whole sheet so that only the wanted part lands inside the
     * clip.
     */
    private void drawHud(Graphics g, int x, int y) {
        int drawX = 0;
        int drawY = 0;

        // Each row is {sheetX, sheetY, width, height} in sheet pixels.
        byte[][] icons = {
            {0, 0, 34, 33},
            {33, 0, 17, 17},
            {41, 0, 9, 16},
            {41, 18, 14, 16},
            {55, 19, 9, 8},
            {50, 10, 8, 8},
            {58, 10, 4, 9},
            {58, 0, 7, 10},
            {50, 0, 7, 10}
        };

        // Triples of {icon, centerX, centerY}, and each icon is centred on its point. Icon 2 (9 by
        // 16) at 55, 8 gets drawX 55 - 4 = 51 and drawY 8 - 8 = 0, and the sheet is drawn at x 51
        // - 41 = 10 so sheet column 41 lands at x 51.
        int[] layout = {
            0, 17, 16,
            1, 42, 8,
            2, 55, 8,
            2, 64, 8,
            2, 73, 8,
            2, 82, 8,
            2, 91, 8,
            2, 100, 8,
            2, 109, 8,
            2, 117, 8,
            3, 129, 9
        };

        // Eleven entries of three values each.
        int count = layout.length / 3;
        for (int i = 0; i < count; i++) {
            int type = layout[i * 3 + 0];
            drawX = layout[i * 3 + 1] - (icons[type][2] >> 1);
            drawY = layout[i * 3 + 2] - (icons[type][3] >> 1);
            g.setClip(x + drawX, y + drawY, icons[type][2], icons[type][3]);
            g.drawImage(GameRenderer.images[3], x + drawX - icons[type][0], y + drawY - icons[type][1], 0);
        }

        // Draws one 8 by 8 icon 5 per ten points of player.counter, left to right from x 42 at y
        // 4. A counter of 100 gives ten icons, the last at x 114; integer division drops
        // remainders, so 95 shows nine. These positions do not add the x and y parameters.
        for (int i = 0; i < player.counter / 10; i++) {
            drawX = 42 + i * icons[5][2];
            drawY = 4;
            g.setClip(drawX, drawY, icons[5][2], icons[5][3]);
            g.drawImage(GameRenderer.images[3], drawX - icons[5][0], drawY - icons[5][1], 0);
        }

        // Restores the full 320 by 240 clip so later drawing is not cut to the last icon.
        g.setClip(0, 0, 320, 240);
    }

    // creates the objects placed in the current world
    private final void buildObjects() {
        // Rebuilds the enemy array for the current world, and all levels of that world share it.
        // Each row of seven values is passed unchanged to the Enemy constructor. Worlds outside 0
        // to 3 leave objects null.
        hasKey = false; // reset key collection
        short[][] world0 = new short[][]{
            {1, 438, 553, 30, 0, 0, 0},
            {1, 606, 553, 50, 6, 0, 0},
            {1, 678, 625, 50, 6, 0, 0},
            {1, 822, 1057, 30, 6, 0, 0},
            {1, 726, 1465, 50, 6, 0, 0},
            {2, 129, 218, 100, 6, 0, 0},
            {2, 297, 218, 100, 6, 0, 0},
            {2, 441, 218, 80, 6, 0, 0},
            {2, 561, 218, 30, 6, 0, 0},
            {2, 260, 553, 30, 6, 0, 0},
            {2, 585, 1418, 100, 6, 0, 0},
            {2, 297, 1466, 100, 6, 0, 0},
            {2, 585, 1514, 100, 6, 0, 0},
            {4, 694, 110, 50, 6, 6, 0},
            {4, 934, 948, 100, 6, 6, 0},
            {5, 982, 83, 100, 6, 6, 0},
            {7, 1151, 600, 0, 0, 0, 0},
            {7, 263, 1056, 0, 0, 0, 0},
            {7, 431, 1056, 0, 0, 0, 0},
            {9, 290, 1417, 1000, 10, 0, 0},
            {14, 981, 1514, 100, 6, 0, 0},
        };

        short[][] initData = null;
        this.objects = null;
        switch (worldIndex) {
            default:
                initData = null;
                break;
            case 0:
                initData = world0;
                break;
            case 1:
                // The first entry's x depends on AnimationData.offsets[0] as read when this runs,
                // so it needs an explicit short cast, unlike the constant entries; world 3 does
                // the same below.
                short[] world1Boss = new short[]{15, (short)(AnimationData.offsets[0] + 150), 1295, 100, 6, 0, 0};
                initData = new short[][]{
                    world1Boss,
                    {10, 704, 192, 50, 6, 0, 0},
                    {10, 752, 192, 50, 6, 0, 0},
                    {10, 128, 240, 50, 6, 0, 0},
                    {10, 200, 240, 50, 6, 0, 0},
                    {10, 584, 240, 30, 6, 0, 0},
                    {10, 944, 240, 50, 6, 0, 0},
                    {10, 1064, 240, 50, 6, 0, 0},
                    {10, 144, 600, 50, 6, 0, 0},
                    {10, 464, 1320, 50, 6, 0, 0},
                    {10, 632, 1320, 50, 6, 0, 0},
                    {11, 956, 144, 100, 6, 0, 0},
                    {11, 1076, 144, 100, 6, 0, 0},
                    {11, 620, 1224, 100, 6, 0, 0},
                    {12, 144, 961, 50, 6, 0, 0},
                    {12, 741, 961, 50, 6, 0, 0},
                    {12, 981, 961, 50, 6, 0, 0},
                    {12, 1101, 961, 50, 6, 0, 0},
                    {12, 141, 1273, 50, 6, 0, 0},
                    {12, 309, 1321, 50, 6, 0, 0},
                    {13, 357, 961, 50, 6, 0, 0},
                    {13, 645, 961, 50, 6, 0, 0}
                };
                break;
            case 2:
                short[][] world2 = new short[][]{
                    {4, 438, 80, 100, 0, 6, 0},
                    {5, 606, 120, 100, 0, 6, 0},
                    {6, 678, 180, 50, 6, 6, 0},
                    {4, 822, 200, 100, 0, 6, 0},
                    {5, 726, 120, 100, 0, 6, 0},
                    {6, 129, 208, 50, 6, 6, 0},
                    {4, 297, 160, 150, 0, 6, 0},
                    {5, 441, 200, 80, 0, 6, 0},
                    {6, 561, 30, 50, 6, 6, 0},
                    {4, 260, 30, 100, 0, 6, 0},
                    {5, 585, 80, 100, 0, 6, 0},
                    {6, 297, 140, 50, 6, 6, 0},
                    {4, 585, 150, 100, 0, 6, 0},
                    {4, 694, 110, 100, 0, 6, 0},
                    {5, 934, 60, 50, 0, 6, 0},
                    {4, 1134, 60, 100, 0, 6, 0},
                    {6, 1334, 60, 50, 6, 6, 0},
                    {5, 1534, 60, 100, 0, 6, 0},
                    {6, 1734, 60, 50, 6, 6, 0},
                    {6, 1934, 60, 50, 6, 6, 0},
                    {4, 2134, 60, 50, 0, 6, 0},
                    {6, 2334, 60, 50, 6, 6, 0},
                };

                initData = world2;
                break;
            case 3:
                short[] world3Boss = new short[]{16, (short)(AnimationData.offsets[0] + 100), 1295, 100, 6, 0, 0};
                initData = new short[][]{
                    world3Boss,
                    {1, 294, 601, 50, 6, 0, 0},
                    {1, 606, 601, 50, 6, 0, 0},
                    {1, 150, 961, 30, 6, 0, 0},
                    {1, 1110, 961, 50, 6, 0, 0},
                    {2, 225, 242, 50, 6, 0, 0},
                    {2, 873, 242, 50, 6, 0, 0},
                    {2, 153, 602, 50, 6, 0, 0},
                    {2, 177, 1322, 50, 6, 0, 0},
                    {2, 441, 1322, 50, 6, 0, 0},
                    {3, 991, 241, 50, 6, 0, 0},
                    {3, 439, 601, 50, 6, 0, 0},
                    {3, 367, 961, 50, 6, 0, 0},
                    {5, 142, 515, 100, 6, 6, 0},
                    {6, 964, 466, 100, 6, 6, 0},
                    {6, 796, 490, 100, 6, 6, 0},
                    {6, 1084, 514, 100, 6, 6, 0},
                    {6, 700, 1234, 100, 6, 6, 0},
                    {8, 529, 913, 100, 0, 0, 0},
                    {8, 145, 1273, 100, 0, 0, 0},
                    {8, 409, 1273, 100, 0, 0, 0}
                };
                break;
        }
        if (initData != null) {
            // Every slot is filled here, yet tickObjects and renderObjects still test each entry
            // for null and dead.
            this.objects = new Enemy[initData.length];
            for (int i = 0; i < initData.length; i++) {
                this.objects[i] = new Enemy(this, initData[i]);
            }
        }
    }

    /**
     * Updates only enemies that are non-null, not dead and in view; enemies outside the view stay
     * frozen until they scroll back in.
     */
    private final void tickObjects() {
        if (this.objects != null) {
            for (int i = 0; i < this.objects.length; i++) {
                if (this.objects[i] != null
                        && !this.objects[i].dead
                        && GameRenderer.isInView(this.objects[i].posX, this.objects[i].posY)) {
                    this.objects[i].update();
                }
            }
        }
    }

    /**
     * Uses the same filter as tickObjects, so exactly the enemies eligible for updating are
     * painted.
     */
    private final void renderObjects(Graphics g) {
        if (this.objects != null) {
            for (int i = 0; i < this.objects.length; i++) {
                if (this.objects[i] != null
                        && !this.objects[i].dead
                        && GameRenderer.isInView(this.objects[i].posX, this.objects[i].posY)) {
                    this.objects[i].paint(g);
                }
            }
        }
    }

    /**
     * Builds actors for the current world and, for world 3 only, items, passing each eight-value
     * row unchanged to the Actor constructor. World 2's single actor is created at the player's
     * current position, so the player must already be placed, as startLevel ensures. Worlds
     * without a case leave both arrays null.
     */
    public final void loadActors() {
        short[][] actorData = null;
        short[][] itemData = null;
        this.actors = null;
        this.items = null;

        // Type-1 rows sit 24 px apart in runs, which lets checkCollisions hand activation from one
        // to the next.
        short[][] world0 = new short[][]{
            {0, 25, 1100, 168, 50, 5, 0, 0},
            {0, 25, 792, 552, 100, 5, 0, 0},
            {0, 25, 1056, 984, 50, 5, 0, 0},
            {0, 25, 0, 520, 50, 5, 0, 0},
            {1, 26, 312, 552, 1000, 0, 10, 0},
            {1, 26, 336, 552, 1000, 0, 10, 0},
            {1, 26, 360, 552, 1000, 0, 10, 0},
            {1, 26, 384, 552, 1000, 0, 10, 0},
            {1, 26, 456, 552, 1000, 0, 10, 0},
            {1, 26, 480, 552, 1000, 0, 10, 0},
            {1, 26, 504, 552, 1000, 0, 10, 0},
            {1, 26, 528, 552, 1000, 0, 10, 0},
            {1, 26, 504, 1056, 1000, 0, 10, 0},
            {1, 26, 528, 1056, 1000, 0, 10, 0},
            {1, 26, 552, 1056, 1000, 0, 10, 0},
            {1, 26, 576, 1056, 1000, 0, 10, 0},
            {1, 26, 600, 1056, 1000, 0, 10, 0},
            {1, 26, 624, 1056, 1000, 0, 10, 0},
            {1, 26, 648, 1056, 1000, 0, 10, 0},
            {1, 26, 672, 1056, 1000, 0, 10, 0},
            {1, 26, 696, 1056, 1000, 0, 10, 0},
            {1, 26, 720, 1056, 1000, 0, 10, 0},
            {1, 26, 744, 1056, 1000, 0, 10, 0},
            {1, 26, 768, 1056, 1000, 0, 10, 0}
        };

        short[][] world1 = new short[][]{
            {5, 17, 946, 528, 0, 12, 0, 0},
            {5, 17, 226, 576, 0, 12, 0, 0},
            {5, 18, 393, 502, 0, 12, 0, 0},
            {5, 18, 801, 550, 0, 12, 0, 0},
            {7, 28, 467, 588, 0, 0, 0, 0},
            {7, 28, 827, 588, 0, 0, 0, 0},
            {7, 28, 35, 948, 0, 0, 0, 0},
            {7, 28, 323, 948, 0, 0, 0, 0},
            {7, 28, 323, 1212, 0, 0, 0, 0},
            {8, 29, 583, 576, 0, 15, 0, 0},
            {8, 29, 751, 576, 0, 15, 0, 0},
            {8, 29, 439, 1200, 0, 15, 0, 0}
        };

        switch (worldIndex) {
            default:
                actorData = null;
                break;
            case 0:
                actorData = world0;
                break;
            case 1:
                actorData = world1;
                break;
            case 2:
                actorData = new short[][]{
                    {9, 25, this.player.x, this.player.y, 0, 0, 0, 0}
                };
                break;
            case 3:
                actorData = new short[][]{
                    {12, 30, 264, 100, 100, 6, 5, 0},
                    {12, 30, 384, 100, 100, 6, 5, 0},
                    {12, 30, 504, 100, 100, 6, 5, 0},
                    {11, 31, 866, 527, 0, 0, 0, 0},
                    {11, 31, 722, 551, 0, 0, 0, 0},
                    {11, 31, 986, 551, 0, 0, 0, 0},
                    {11, 31, 506, 1295, 0, 0, 0, 0},
                    {11, 31, 650, 1295, 0, 0, 0, 0},
                    {1, 32, 564, 935, 1000, 0, 10, 0},
                    {1, 32, 588, 935, 1000, 0, 10, 0},
                    {1, 32, 612, 935, 1000, 0, 10, 0},
                    {1, 32, 636, 935, 1000, 0, 10, 0},
                    {1, 32, 660, 935, 1000, 0, 10, 0},
                    {1, 32, 684, 935, 1000, 0, 10, 0},
                    {1, 32, 708, 935, 1000, 0, 10, 0},
                    {1, 32, 732, 935, 1000, 0, 10, 0},
                    {1, 32, 828, 935, 1000, 0, 10, 0},
                    {1, 32, 852, 935, 1000, 0, 10, 0},
                    {1, 32, 876, 935, 1000, 0, 10, 0},
                    {1, 32, 900, 935, 1000, 0, 10, 0},
                    {1, 32, 924, 935, 1000, 0, 10, 0},
                    {1, 32, 948, 935, 1000, 0, 10, 0},
                    {6, 19, 704, 138, 0, 10, 6, 0},
                    {6, 19, 1040, 138, 0, 10, 6, 0},
                    {6, 19, 392, 498, 0, 10, 6, 0},
                    {6, 19, 1016, 858, 0, 10, 6, 0}
                };
                itemData = new short[][]{
                    {13, 33, 895, 131, 100, 4, 0, 0},
                    {13, 33, 127, 179, 100, 4, 0, 0},
                    {13, 33, 919, 419, 100, 4, 0, 0},
                    {13, 33, 367, 539, 100, 4, 0, 0},
                    {13, 33, 223, 875, 100, 4, 0, 0},
                    {13, 33, 775, 1211, 100, 4, 0, 0},
                    {17, 34, 2, 192, 100, 4, 0, 0},
                    {17, 34, 554, 480, 100, 4, 0, 0},
                    {17, 34, 50, 936, 100, 4, 0, 0},
                    {17, 34, 818, 1272, 100, 4, 0, 0}
                };
                break;
        }

        if (actorData != null) {
            this.actors = new Actor[actorData.length];
            for (int i = 0; i < actorData.length; i++) {
                this.actors[i] = new Actor(this, actorData[i]);
            }
        }

        if (itemData != null) {
            this.items = new Actor[itemData.length];
            for (int i = 0; i < itemData.length; i++) {
                this.items[i] = new Actor(this, itemData[i]);
            }
        }
    }

    /**
     * Walks actors in index order and skips dead or off-view ones. Each actor gets a type-specific
     * proximity step, then a box test. The player's 24 by 40 box spans x - 12 to x + 12 and y - 40
     * to y; the actor's box is centred on its x with its bottom at its y. Later actors overwrite
     * touchedIndex, so it ends as the highest overlapping index.
     */
    public final void checkCollisions() {
        // platformIndex holds the most recent type-1 actor seen in action 1 during this pass; it
        // restarts at -1 each call, so a chain never carries over between ticks.
        int platformIndex = -1;
        touchedIndex = -1;
        if (this.actors != null) {
            int count = this.actors.length;
            for (int i = 0; i < count; i++) {
                if (!GameRenderer.isInView(this.actors[i].x, this.actors[i].y)
                        || this.actors[i].dead) {
                    continue;
                }

                switch (this.actors[i].type) {
                    default:
                        break;

                    // Type 0 reacts only while the player is in state 6 and within 40 px
                    // vertically.
                    case 0:
                        if (this.player.state == 6
                                && Math.abs(this.player.y - this.actors[i].y) < 40) {
                            // A horizontal overlap of the player's half width 12 with the actor's
                            // half width gives a fixed 8 steps of state 16. The break leaves only
                            // this switch, so the box test below still runs.
                            if (this.player.x + 12 > this.actors[i].x - (this.actors[i].width >> 1)
                                    && this.player.x - 12 < this.actors[i].x + (this.actors[i].width >> 1)) {
                                this.player.moveSteps = 8;
                                this.player.setState(16);
                                break;
                            }

                            // When the player faces the actor with a gap under 90 px from its near
                            // edge, moveSteps becomes the centre distance over 12. For player x
                            // 500 facing left and actor x 430 width 20, the gap is 60 and 70 / 12
                            // gives 5 steps; the actor is set to action 0.
                            if (this.player.facingLeft) {
                                if (this.player.x - this.actors[i].x
                                            - (this.actors[i].width >> 1) < 90
                                            && this.player.x - this.actors[i].x >= 0) {
                                    this.player.moveSteps = (byte)(
                                                Math.abs(this.player.x - this.actors[i].x) / 12
                                            );
                                    this.player.setState(16);
                                    this.actors[i].setAction(0, 0);
                                }
                            } else if (this.actors[i].x
                                            - (this.actors[i].width >> 1)
                                            - this.player.x < 90
                                        && this.actors[i].x - this.player.x >= 0) {
                                // Mirror case for facing right, with the actor at or to the right
                                // of the player.
                                this.player.moveSteps = (byte)(
                                        Math.abs(this.player.x - this.actors[i].x) / 12
                                    );
                                this.player.setState(16);
                                this.actors[i].setAction(0, 0);
                            }
                        }
                        break;

                    case 1:
                        // A type-1 actor enters action 1 when the active one before it lies 1 to
                        // 26 px to its left and has a counter above 5. Rows 24 px apart can
                        // therefore hand activation along, while the 72 px gap between x 384 and x
                        // 456 in world 0 stops the chain.
                        if (platformIndex >= 0 && this.actors[i].x - this.actors[platformIndex].x > 0
                                    && this.actors[i].x - this.actors[platformIndex].x < 27
                                    && this.actors[platformIndex].counter > 5) {
                                this.actors[i].setAction(1, 0);
                            }

                        // Any actor already in action 1 becomes the new reference, so a chain
                        // moves left to right through the array.
                        if (this.actors[i].action == 1) {
                            platformIndex = i;
                        }
                        break;
                }

                if (GameRenderer.intersects(
                        this.player.x - 12,
                        this.player.y - 40,
                        24,
                        40,
                        this.actors[i].x - (this.actors[i].width >> 1),
                        this.actors[i].y - this.actors[i].height,
                        this.actors[i].width,
                        this.actors[i].height
                    )) {
                    switch (this.actors[i].type) {
                        default:
                            break;

                        // Touching an idle type 0 switches it to action 1.
                        case 0:
                            touchedIndex = i;
                            if (this.actors[i].action == 0) {
                                this.actors[i].setAction(1, 0);
                            }
                            break;

                        case 1:
                            touchedIndex = i;
                            // A touched idle type 1 starts a chain only if no earlier type-1 actor
                            // is active in this pass.
                            if (platformIndex < 0 && this.actors[i].action == 0) {
                                this.actors[i].setAction(1, 0);
                                platformIndex = i;
                            }
                            break;

                        case 7:
                            touchedIndex = i;
                            // Type 7 needs more than contact: it must be idle with a counter above
                            // 5, and the centres must be within 15 px horizontally and 20 px
                            // vertically.
                            if (this.actors[i].action == 0 && this.actors[i].counter > 5
                                        && Math.abs(this.actors[i].x - this.player.x) < 15
                                        && Math.abs(this.actors[i].y - this.player.y) < 20) {
                                this.actors[i].setAction(1, 1);
                            }

                            // While it is in action 1 the player is held in state 21; setState is
                            // called only on the change into that state.
                            if (this.player.state != 21 && this.actors[i].action == 1) {
                                this.player.setState(21);
                            }
                            break;

                        case 8:
                            if (this.actors[i].action == 1) {
                                // An active type 8 pushes the player 5 px per tick in the actor's
                                // facing direction and sets state 11; the compound assignment
                                // narrows back to short implicitly.
                                this.player.x += this.actors[i].facingLeft ? -5 : 5;
                                this.player.setState(11);
                            }
                            break;

                        // Types 9 and 11 only report contact through touchedIndex.
                        case 9:
                        case 11:
                            touchedIndex = i;
                            break;

                        case 12:
                            touchedIndex = i;
                            if (this.actors[i].action == 2) {
                                // In action 2, type 12 places the player so that the player's
                                // right edge (x + 12) meets the actor's left edge: actor x 264
                                // with width 40 has a left edge of 244, which puts the player at x
                                // 232.
                                this.player.x = (short)(this.actors[i].x
                                        - (this.actors[i].width >> 1) - 12);
                                this.player.setState(11);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Paints the actors whose layer equals the argument; items join only the layer-0 pass and
     * extras only the layer-100 pass. floatingItem and effect are not filtered by layer, so they
     * are painted in both of the passes render makes, for layers 0 and 100.
     */
    public final void renderLayer(Graphics g, int layer) {
        if (this.actors != null) {
            for (int i = 0; i < this.actors.length; i++) {
                if (this.actors[i].layer == layer) {
                    this.actors[i].paint(g);
                }
            }
        }

        if (this.items != null && layer == 0) {
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].paint(g);
            }
        }

        if (extras != null && layer == 100) {
            for (int i = 0; i < extras.length; i++) {
                if (extras[i] != null) {
                    extras[i].paint(g);
                }
            }
        }

        if (this.floatingItem != null) {
            this.floatingItem.paint(g);
        }

        if (effect != null) {
            effect.paint(g);
        }
    }

    /**
     * Moves to the next level within the world and repositions the player and camera without
     * rebuilding enemies or actors. Past the world's last level it moves to the next world at
     * level 0 and switches to canvas state 7 without placing the player. Past the last world it
     * steps worldIndex back, sets levelIndex to 3 and switches to state 18.
     */
    public final void nextLevel() {
        try {
            levelIndex++;
            // World 2 has one level, so levelIndex 0 becomes 1, fails this bound, and play moves
            // to world 3 at level 0.
            if (levelIndex >= startPositions[worldIndex].length) {
                worldIndex++;
                levelIndex = 0;
                // From world 3 level 3 both bounds fail, so worldIndex returns to 3 with
                // levelIndex 3 before state 18.
                if (worldIndex >= startPositions.length) {
                    worldIndex--;
                    levelIndex = 3;
                    GameCanvas.setState((byte)18);
                    return;
                }

                GameCanvas.setState((byte)7);
                return;
            }

            this.player.counter = 100;
            effect = null;
            this.player.x = startPositions[worldIndex][levelIndex][0];
            this.player.y = startPositions[worldIndex][levelIndex][1];
            // The camera is set 180 px left of and 180 px above the player, clamped at 0: start
            // {20, 575} gives (0, 395), which differs from startLevel's offsets.
            WorldMap.cameraX = (short)Math.max(this.player.x - 160 - 20, 0);
            WorldMap.cameraY = (short)Math.max(this.player.y - 120 - 60, 0);
        } catch (Exception ignored) {
            System.out.println("erro in setLevel!");
        }
    }

    /**
     * In fast mode the goal needs only the key while the player is in state 1. Otherwise the
     * player must be at or right of the goal x and within the 240 px band ending at the goal y.
     * For goal {1150, 620}, x 1160 with y 600 counts and y 370 does not. A missing table entry
     * yields false.
     */
    private final boolean isGoalReached() {
        if (fastMode) {
            return hasKey && this.player.state == 1;
        }

        try {
            return this.player.x >= goalPositions[worldIndex][levelIndex][0]
                    && this.player.y <= goalPositions[worldIndex][levelIndex][1]
                    && this.player.y >= goalPositions[worldIndex][levelIndex][1] - 240;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Keeps at most one floating item: an existing one is updated and dropped once dead or out of
     * view, and no new one is spawned in that tick.
     */
    private final void updateFloatingItem() {
        if (this.floatingItem != null) {
            this.floatingItem.update();
            if (this.floatingItem.dead || !GameRenderer.isInView(this.floatingItem.x, this.floatingItem.y)) {
                this.floatingItem = null;
            }
            return;
        }

        Random random = new Random();
        // nextInt() % 3 lies between -2 and 2, so abs gives 0 to 2 and kind 1 spawns an item on
        // roughly one in three ticks while none exists; spawn falls between 0 and 99 by the same
        // rule.
        int kind = Math.abs(random.nextInt() % 3);
        int spawn = Math.abs(random.nextInt() % 100);
        if (kind == 1) {
            // The item appears 30 to 129 px right of the camera's left edge and 24 px below the
            // player's y.
            short[] itemDef = new short[]{
                14,
                36,
                (short)(WorldMap.cameraX + spawn + 30),
                (short)(this.player.y + 24),
                0,
                0,
                0,
                0
            };
            this.floatingItem = new Actor(this, itemDef);
        }
    }

    // checks if player overlaps any trigger zone for the current world
    // format: {world, x, y, w, h, triggered, requiresKey, dialogScene}
    private final boolean checkTriggers() {
        // Fires at most one zone per call: the first zone of the current world not yet fired that
        // the player is strictly inside while in state 1. Zone {0, 10, 168, 48, 48} covers x 11 to
        // 57 and y 169 to 215, so world 0's first start {20, 190} lies inside it. Key-locked zones
        // are passed over until hasKey is set. For the two zones sharing one rectangle in world 1,
        // the unlocked one fires first and the locked one fires later, once the key is held.
        int count = triggers.length;
        for (int i = 0; i < count; i++) {
            int triggerWorld = triggers[i][0];
            if (triggerWorld != worldIndex) continue;
            if (triggers[i][5] == 1) continue; // already triggered
            if (this.player.state != 1) continue;
            if (this.player.x > triggers[i][1] && this.player.x < triggers[i][1] + triggers[i][3]
                    && this.player.y > triggers[i][2] && this.player.y < triggers[i][2] + triggers[i][4]) {
                // check requires key
                int reqKey = triggers[i][6];
                if (reqKey == 1 && !hasKey) continue; // needs key, not collected yet
                int dialogIdx = triggers[i][7];
                // update switches the canvas to state 12 right after this returns true, with
                // dialogScene already set; marking column 5 keeps the zone from firing again until
                // startLevel clears it.
                GameCanvas.dialogScene = (byte)dialogIdx;
                triggers[i][5] = 1; // mark fired
                return true;
            }
        }
        return false;
    }

    // initialize static level data
    static {
        // start positions for each world and level
        startPositions = new short[][][]{
            {{20, 190}, {20, 495}, {20, 1030}, {20, 1390}},
            {{20, 215}, {20, 575}, {20, 935}, {20, 1295}},
            {{20, 150}},
            {{30, 215}, {10, 575}, {80, 935}, {10, 1295}}
        };

        // goal positions for each world and level
        goalPositions = new short[][][]{
            {{1180, 260}, {1150, 620}, {1150, 1080}, {1150, 1500}},
            {{1150, 260}, {1150, 620}, {1150, 1080}, {1150, 1340}},
            {{2500, 260}},
            {{1150, 260}, {1150, 620}, {1150, 1000}, {1150, 1340}}
        };

        // trigger zones: {world, x, y, w, h, triggered, requiresKey, dialogScene}
        triggers = new short[][]{
            {0, 10, 168, 48, 48, 0, 0, 0},
            {0, 792, 1050, 400, 500, 0, 1, 1},
            {1, 792, 1050, 400, 500, 0, 0, 2},
            {1, 792, 1050, 400, 500, 0, 1, 3},
            {3, 820, 1050, 400, 500, 0, 0, 4},
            {3, 820, 1050, 400, 500, 0, 1, 5},
        };
    }
}
