/*
 * Runs the player character as a state machine: handleKey and release change state from key
 * events, and update, called once per tick, advances the timed states, applies gravity and tile or
 * platform collision, and picks the animation frame that paint draws. Health (counter) and power
 * start at 100; each accepted hurt costs 10 health and each ranged shot costs 10 power. Movement
 * reads shared level state: GameLevel.touchedIndex for the actor being touched,
 * GameLevel.worldIndex (world 2 skips tile collision) and WorldMap.cameraX. updateHitBox must run
 * before an attack box is tested, which strike does itself.
 */
import javax.microedition.lcdui.Graphics;

public final class Player2 {
    public static byte lives;

    public GameLevel game;
    public short x;
    public short y;
    public boolean facingLeft;
    public boolean dead;
    public boolean hidden;
    /**
     * Remaining 12-pixel steps while carried (state 16); update spends one per tick and falls at
     * zero.
     */
    public byte moveSteps;
    /**
     * Health: 100 after reset, minus 10 per accepted hurt, and the player is dead once it reaches
     * 0.
     */
    public int counter;
    /**
     * Energy for the ranged shot; each shot in the air costs 10.
     */
    public byte power;
    public byte state;
    /**
     * Attack box in world pixels, filled by updateHitBox.
     */
    public short hitX;
    public short hitY;
    public short hitW;
    public short hitH;

    /**
     * Row of AnimationData.frameOrder[0] chosen from the state; frame is the entry picked from
     * that row.
     */
    private byte anim;
    private byte frame;
    /**
     * Ticks since the last setState; every timed state counts from its own entry.
     */
    private int ticks;
    /**
     * Velocities in pixels per tick, applied by fall; speedX only steers while airborne.
     */
    private byte speedX;
    private byte speedY;
    /**
     * The last direction key and the ticks since it, used to detect a double tap for the dash.
     */
    private byte lastKey;
    private byte keyTicks;

    public Player2(GameLevel game) {
        this.game = game;
    }

    /**
     * Restores full health and power, faces right and starts in the falling state so the next
     * update drops the player onto support; position is left unchanged.
     */
    public final void reset() {
        counter = 100;
        power = 100;
        dead = false;
        facingLeft = false;
        speedX = 0;
        speedY = 0;
        setState(4);
    }

    // 1 stand, 2 walk, 3 jump, 4 fall, 6 dash, 8 attack, 9 respawn, 11 hurt, 13 recover,
    // 16 carried, 17 ranged attack, 18 dash attack, 20 defend, 21 caught
    public final void setState(int newState) {
        // A hurt is ignored while respawning, already hurt, recovering or dead, which makes a
        // short window with no further damage after each hit.
        if (newState == 11) {
            if (state == 9 || state == 11 || state == 13 || dead) {
                return;
            }
            // From 100, ten accepted hurts reach 0; the value is clamped so it never goes
            // negative.
            counter -= 10;
            if (counter <= 0) {
                counter = 0;
                dead = true;
            }
        }
        state = (byte)newState;
        ticks = 0;
    }

    public final void update() {
        ++ticks;
        // Capped at 100 so the byte counter never wraps past 127 and a stale key can never look
        // like a fresh double tap.
        if (keyTicks < 100) {
            ++keyTicks;
        }
        switch (state) {
            // Walking moves 4 pixels per tick in the facing direction.
            case 2:
                step(facingLeft ? -4 : 4);
                break;
            case 6:
            case 18:
                // Dash and dash attack move 12 pixels per tick for 8 ticks, up to 96 pixels; the
                // dash attack lands its blow on tick 2.
                step(facingLeft ? -12 : 12);
                if (state == 18 && ticks == 2) {
                    strike();
                }
                if (ticks >= 8) {
                    setState(1);
                }
                break;
            case 8:
                // The ground attack tests its box once, on tick 2, and returns to standing on tick
                // 3.
                if (ticks == 2) {
                    strike();
                }
                if (ticks >= 3) {
                    setState(1);
                }
                break;
            case 9:
                if (ticks >= 20) {
                    setState(4);
                }
                break;
            case 11:
                // Hurt lasts 4 ticks, then recover runs 10 ticks, during which setState still
                // rejects hurts and paint flickers.
                if (ticks >= 4) {
                    setState(13);
                }
                break;
            case 13:
                if (ticks >= 10) {
                    setState(walkKeyHeld() ? 2 : 1);
                }
                break;
            case 16:
                // While carried, the player moves 12 pixels per tick for moveSteps ticks, then
                // falls.
                if (moveSteps > 0) {
                    --moveSteps;
                    step(facingLeft ? -12 : 12);
                } else {
                    setState(4);
                }
                break;
            case 17:
                if (ticks >= 3) {
                    setState(4);
                }
                break;
            case 21:
                // Caught ends once no actor is touched or the touched actor's action is no longer
                // 1.
                if (GameLevel.touchedIndex < 0 || game.actors[GameLevel.touchedIndex].action != 1) {
                    setState(1);
                }
                break;
        }
        // Carried and caught positions come from the moving actor, so gravity is skipped for them.
        if (state != 16 && state != 21) {
            fall();
        }
        if (GameLevel.worldIndex == 2) {
            // In world 2 the player is kept between 12 and 308 pixels from the camera's left edge.
            x = (short)Math.min(Math.max(x, WorldMap.cameraX + 12), WorldMap.cameraX + 308);
        }
        switch (state) {
            case 2:
                anim = 1;
                break;
            case 3:
            case 4:
            case 16:
                anim = 2;
                break;
            case 8:
            case 18:
                anim = 3;
                break;
            case 20:
                anim = 4;
                break;
            case 11:
            case 21:
                anim = 5;
                break;
            case 6:
                anim = 6;
                break;
            case 17:
                anim = 7;
                break;
            default:
                anim = 0;
                break;
        }
        // Frames cycle with ticks: for a row of length 4 at tick 6 the entry at index 2 is used.
        frame = AnimationData.frameOrder[0][anim][ticks % AnimationData.frameOrder[0][anim].length];
    }

    private final void fall() {
        // Airborne status is read before moving, so a change of support this tick can be told
        // apart from last tick.
        boolean air = inAir();
        if (speedY < 0 || !standing()) {
            int newY = y + speedY;
            // Rising checks a point 40 pixels above the new feet position and stops upward motion
            // against a blocking tile.
            if (speedY < 0 && GameLevel.worldIndex != 2 && !WorldMap.hasTileBit2(x, newY - 40)) {
                speedY = 0;
            } else if (speedY > 0 && GameLevel.worldIndex != 2 && !WorldMap.hasTileBit1(x, newY)) {
                // Landing on a tile snaps the feet down to the tile boundary: with a tile height
                // of 20, newY 107 becomes 100.
                y = (short)(newY / WorldMap.tileHeight * WorldMap.tileHeight);
                speedY = 0;
            } else {
                y = (short)newY;
            }
            if (speedX != 0) {
                step(speedX);
            }
            // Gravity adds 2 per tick up to 12, so a jump at -14 uses speeds -14 to 0 and rises 14
            // + 12 + ... + 2 = 56 pixels before falling.
            if (speedY < 12) {
                speedY += 2;
            }
            if (state == 3 && speedY > 0) {
                // Set directly rather than by setState so ticks keep counting and the animation is
                // not restarted.
                state = 4;
            } else if (!air && state != 9 && state != 11) {
                setState(4);
            }
        } else {
            speedY = 0;
            // Landing clears the air steering and walks if a direction key is still held,
            // otherwise stands.
            if (air) {
                speedX = 0;
                setState(walkKeyHeld() ? 2 : 1);
            }
        }
    }

    private final boolean inAir() {
        return state == 3 || state == 4 || state == 17;
    }

    private static boolean walkKeyHeld() {
        // -3 and -4 are the left and right codes that handleKey also takes as direction keys.
        return GameCanvas.heldKey == -3 || GameCanvas.heldKey == -4;
    }

    // feet on a floor tile or on the platform actor that the player touches
    private final boolean standing() {
        if (GameLevel.touchedIndex >= 0) {
            Actor a = game.actors[GameLevel.touchedIndex];
            // Type 9 holds the feet at the start height of world 2's first level once they reach
            // it.
            if (a.type == 9 && y >= GameLevel.startPositions[2][0][1]) {
                y = GameLevel.startPositions[2][0][1];
                return true;
            }
            if (a.type == 0 || a.type == 1 || a.type == 11) {
                // For platform types 0, 1 and 11 the feet are snapped to the platform's top edge,
                // a.y - a.height + 1.
                y = (short)(a.y - a.height + 1);
                return true;
            }
        }
        return GameLevel.worldIndex != 2 && !WorldMap.hasTileBit1(x, y);
    }

    private final void step(int dx) {
        // Probes a point 12 pixels beyond the leading side at 20 and 36 pixels above the feet;
        // both must be passable: at x 100 moving -4 the probe is at 84.
        int side = x + dx + (dx < 0 ? -12 : 12);
        if (GameLevel.worldIndex == 2 || WorldMap.hasTileBit0(side, y - 20) && WorldMap.hasTileBit0(side, y - 36)) {
            x += dx;
        }
    }

    public final void updateHitBox() {
        hitW = 36;
        hitH = 30;
        // A 36 by 30 box starting 12 pixels in front of the centre; at x 100 facing left it spans
        // 52 to 88.
        hitX = (short)(facingLeft ? x - 12 - hitW : x + 12);
        hitY = (short)(y - 36);
    }

    private final void strike() {
        updateHitBox();
        if (game.objects == null) {
            return;
        }
        for (int i = 0; i < game.objects.length; ++i) {
            Enemy e = game.objects[i];
            // Enemy boxes are centred on posX with their bottom at posY; only enemies on screen
            // can be hit.
            if (GameRenderer.isOnScreen(e) && GameRenderer.intersects(hitX, hitY, hitW, hitH, e.posX - (e.width >> 1), e.posY - e.height, e.width, e.height)) {
                // Each hit puts the enemy into state 11 and tries to push it 12 pixels.
                e.setState(11, 2);
                e.tryStep((short)12);
            }
        }
    }

    public final void handleKey(int code) {
        // No input is taken while dead, hurt, recovering, carried or caught.
        if (dead || state == 11 || state == 13 || state == 16 || state == 21) {
            return;
        }
        boolean air = inAir();
        switch (code) {
            case -3:
            case -4:
                facingLeft = code == -3;
                if (air) {
                    speedX = (byte)(facingLeft ? -4 : 4);
                } else if (lastKey == code && keyTicks < 5) {
                    setState(6);
                } else {
                    setState(2);
                }
                lastKey = (byte)code;
                keyTicks = 0;
                break;
            case -1:
            case 49:
            case 51:
                if (!air) {
                    // 49 jumps left and 51 right at 6 pixels per tick; -1 jumps straight up with
                    // no drift.
                    speedX = (byte)(code == 49 ? -6 : code == 51 ? 6 : 0);
                    if (code != -1) {
                        facingLeft = code == 49;
                    }
                    speedY = -14;
                    setState(3);
                }
                break;
            case -5:
                if (air) {
                    // In the air the fire key shoots if power allows, and not again until the shot
                    // state ends 3 ticks later.
                    if (state != 17 && power >= 10) {
                        power -= 10;
                        shoot();
                        setState(17);
                    }
                } else if (state != 8 && state != 18) {
                    // On the ground it attacks, and a running dash turns into a dash attack.
                    setState(state == 6 ? 18 : 8);
                }
                break;
            case 57:
                if (!air) {
                    setState(20);
                }
                break;
        }
    }

    // the staff's shot: actor type 4, sheet 20, kept with the level's extras
    private final void shoot() {
        // Takes the first empty or dead slot of GameLevel.extras; the shot starts 14 pixels above
        // the feet and its last field is 1 when facing right, 0 when facing left.
        for (int i = 0; i < GameLevel.extras.length; ++i) {
            if (GameLevel.extras[i] == null || GameLevel.extras[i].dead) {
                GameLevel.extras[i] = new Actor(game, new short[] { 4, 20, x, (short)(y - 14), 0, 10, 0, (short)(facingLeft ? 0 : 1) });
                return;
            }
        }
    }

    public final void release() {
        // Letting go of the key ends walking and defending; other states finish on their own.
        if (state == 2 || state == 20) {
            setState(1);
        }
    }

    public final void paint(Graphics g) {
        // Respawn and recover skip drawing on odd ticks, which makes the sprite flicker.
        if ((state == 9 || state == 13) && (ticks & 1) == 1) {
            return;
        }
        GameRenderer.drawAnimationFrame(g, 0, anim, frame, x, y, facingLeft);
    }
}
