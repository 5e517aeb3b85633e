/*
 * Drives one enemy. Each update call reloads its body size, then runs a behaviour routine chosen
 * by type. That routine moves or turns the enemy, spawns shots, minions or effects, and asks for
 * state changes. The resulting state is then mapped to an animation sequence, which advanceFrame
 * steps and which may chain into a follow-up state when it ends. Every state change goes through
 * setState, which also applies hit damage, turns a fatal hit into dying, and rolls a pickup when
 * the dead state is entered. paint draws the body and also advances the owned actors, so those
 * actors move only while paint is being called.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * State codes as the code uses them: 2 is the starting state, 11 and 12 are hits that cost health,
 * 13 is dying (reached on a fatal hit) and 14 marks the enemy dead. 8 is an attack, 5 and 10 are
 * movement states, and 1, 15, 16 and 17 are entered only by types 15 and 16.
 */
public final class Enemy {
    /**
     * Body size, reloaded from the type's frame bounds at the start of every update, so a value
     * set elsewhere lasts only until the next tick.
     */
    public short width;
    public short height;
    /**
     * Size of the attack box last built by computeAttackBox; attackX and attackY hold its left and
     * top edge, as passed to GameRenderer.intersects.
     */
    public short hitWidth;
    public short hitHeight;

    /**
     * Every write after construction goes through setState, which also resets frame and stepCount
     * and applies hit damage.
     */
    public byte state;
    public byte type;

    /**
     * Index of the sequence in AnimationData.frameOrder[type]; update reassigns it from the state
     * on every tick.
     */
    private byte frameSet;
    /**
     * Frame index drawn this tick. Behaviours key off it: frame 1 for pounces, 0 for dash contact,
     * 2 and 8 for spawns, and above 2 for the boss lunge.
     */
    private byte frame;
    /**
     * Step within the current sequence; once it equals the sequence length the sequence has run
     * out, and advanceFrame and the dying checks test exactly that. setState leaves it untouched.
     */
    private byte frameStep;

    public short posX;
    public short posY;

    /**
     * Used only by type 15 between idle decisions; starting at 100 lets the first decision pass at
     * once.
     */
    private int idleTimer;
    /**
     * Tick counter whose meaning depends on type: shot delay for types 8 and 11, contact ticks
     * before a lunge attack, volley timing for type 15, and close ticks before the type 16 melee.
     */
    private int counter;
    /**
     * Ticks since the dying sequence reached its end; past 4 paint blinks the body, past 8 the
     * enemy enters state 14. setState zeroes it.
     */
    private int stepCount;
    /**
     * Type 7 only: counts up in state 2 and drops to 0 whenever a charge effect is spawned.
     */
    private int cooldown;

    /**
     * Start position. Patrol and chase bands are measured from spawnX, and types 15 and 16 return
     * here when the player leaves the boss area.
     */
    public short spawnX;
    public short spawnY;
    /**
     * Half width of the patrol band around spawnX; chases give up at twice this distance.
     */
    public short range;

    /**
     * Vertical step applied by moveAndCollide; it is set to plus or minus gravity.
     */
    public byte verticalSpeed;
    public byte moveSpeed;
    /**
     * Used as a speed, not an acceleration: moveAndCollide moves the enemy this many pixels toward
     * the player's y on each tick.
     */
    public byte gravity;

    public boolean facingLeft;

    /**
     * Placed on the player's side of the enemy by computeAttackBox, whatever way the enemy faces.
     */
    public short attackX;
    public short attackY;

    public short health;

    public boolean dead;

    /**
     * Type 7 charge effects. Filling the third slot releases a minion wave, after which all three
     * slots are cleared.
     */
    public Actor[] effects = new Actor[3];
    /**
     * Actors spawned by types 7, 15 and 16: type 7 creates four, types 15 and 16 use arrays of
     * ten. Type 7 relies on this being null to start another attack.
     */
    public Actor[] minions;
    /**
     * The single shot of types 8 and 11; a new one is fired only while this is null.
     */
    public Actor projectile;

    public GameLevel stage;

    /**
     * Reads a spec row in this order: type, x, y, range, move speed, vertical speed and a facing
     * flag where 0 means facing left. Health grows with GameLevel.difficulty, and each accepted
     * hit costs 30.
     */
    public Enemy(final GameLevel stage, final short[] spec) {
        this.stage = stage;
        this.type = (byte)spec[0];
        this.posX = spec[1];
        // The stored y is the spec's y minus 24.
        this.posY = (short)(spec[2] - 24);
        this.spawnX = this.posX;
        this.spawnY = this.posY;
        this.range = spec[3];
        this.moveSpeed = (byte)spec[4];
        this.gravity = (byte)spec[5];
        this.facingLeft = spec[6] == 0;
        // Every enemy starts in state 2, whatever its type.
        this.state = 2;
        this.dead = false;
        this.verticalSpeed = 0;
        this.counter = 0;
        this.cooldown = 0;
        this.stepCount = 0;
        this.idleTimer = 100;
        // Worked values at difficulty 1: types 14 and 16 get 600, type 15 gets 500, type 7 gets
        // 400 and all others 200. An ordinary enemy therefore dies on its seventh hit (200 - 7 *
        // 30 = -10).
        if (this.type == 14 || this.type == 16) {
            this.health = (short)(400 + GameLevel.difficulty * 200);
        }
        else if (this.type == 15) {
            this.health = (short)(300 + GameLevel.difficulty * 200);
        }
        else if (this.type == 7) {
            this.health = (short)((100 + GameLevel.difficulty * 100) * 2);
        }
        else {
            this.health = (short)(100 + GameLevel.difficulty * 100);
        }
    }

    /**
     * One tick. The behaviour routine runs before the state-to-animation mapping, so any state
     * change it makes is animated in the same tick. A type without a case here only reloads its
     * body size.
     */
    public final void update() {
        this.loadBodySize();
        switch (this.type) {
            case 1:
            case 2:
            case 3:
            case 10:
            case 12:
            case 13: {
                // Types 1, 2, 3, 10, 12 and 13 patrol, lunge and pounce through actByState. The me
                // argument is this at every call in this class.
                this.actByState(this.stage.player, this);
                switch (this.state) {
                    case 2: {
                        this.frameSet = 0;
                        // -1 loops the sequence. A non-negative first argument switches to that
                        // state when the sequence ends, and -100 holds the last frame.
                        this.advanceFrame(-1, -1);
                        break;
                    }
                    case 12: {
                        this.frameSet = 3;
                        // Once a hit animation has played, these types return to state 5 and lunge
                        // at the player again.
                        this.advanceFrame(5, 0);
                        break;
                    }
                    case 11: {
                        this.frameSet = 2;
                        this.advanceFrame(5, 0);
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        this.advanceFrame(5, 0);
                        break;
                    }
                    case 5: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, -1);
                        break;
                    }
                    case 13: {
                        this.frameSet = 4;
                        this.advanceFrame(-100, 0);
                        // stepCount counts only while the dying sequence is held at its end,
                        // starting with the tick that shows the last frame. On the ninth such tick
                        // the enemy enters state 14, which rolls the drop, and the following tick
                        // marks it dead.
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length && ++this.stepCount > 8) {
                            this.stepCount = 0;
                            this.setState(14, 0);
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                }
                break;
            }
            case 5:
            case 4:
            case 6: {
                // Types 4, 5 and 6 use actChase; for them state 2 is only a hand-off to state 10
                // on the first tick.
                this.actChase(this.stage.player, this);
                switch (this.state) {
                    case 10: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 2: {
                        this.setState(10, 0);
                        break;
                    }
                    case 12: {
                        this.frameSet = 3;
                        this.advanceFrame(5, 0);
                        break;
                    }
                    case 11: {
                        this.frameSet = 2;
                        this.advanceFrame(5, 0);
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        this.advanceFrame(5, 0);
                        break;
                    }
                    case 5: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 13: {
                        this.frameSet = 4;
                        this.advanceFrame(-100, 0);
                        // stepCount is not zeroed here because setState clears it.
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length && ++this.stepCount > 8) {
                            this.setState(14, 0);
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                }
                break;
            }
            // Type 14 also uses actByState, but both of its hit animations return it to state 2
            // rather than 5.
            case 14: {
                this.actByState(this.stage.player, this);
                switch (this.state) {
                    case 2: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 12: {
                        this.frameSet = 2;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 11: {
                        this.frameSet = 2;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 5: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 13: {
                        this.frameSet = 3;
                        this.advanceFrame(-100, 0);
                        // When the death sequence ends the key is granted, and stepCount is then
                        // zeroed on every later tick. The enemy stays in state 13 on its last
                        // frame, and since stepCount never passes 4, paint draws it without
                        // blinking.
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length) {
                            this.stepCount = 0;
                            GameLevel.hasKey = true;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                }
                break;
            }
            case 7: {
                // Type 7 never moves by itself. It attacks by spawning effects and then a minion
                // wave, and contact with live minions hurts the player.
                updateSpawnEffects(this.stage.player, this);
                this.checkMinionHits();
                switch (this.state) {
                    case 2: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 11: {
                        this.frameSet = 2;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 12: {
                        this.frameSet = 3;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 13: {
                        this.frameSet = 4;
                        this.advanceFrame(-100, 0);
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length && ++this.stepCount > 8) {
                            this.setState(14, 0);
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                }
                break;
            }
            case 11:
            case 8: {
                // Types 8 and 11 stand still and fire one shot at a time; the shot is tested
                // against the player on every tick, in any state.
                spawnShot(this.stage.player, this);
                this.checkProjectileHit();
                switch (this.state) {
                    case 2: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 12:
                    case 11: {
                        this.frameSet = 2;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        this.advanceFrame(2, 0);
                        break;
                    }
                    case 13: {
                        this.frameSet = 3;
                        this.advanceFrame(-100, 0);
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length && ++this.stepCount > 8) {
                            this.setState(14, 0);
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                }
                break;
            }
            case 9: {
                // Type 9 keeps dashing with frameSet 1 in the hit and dying states as well. Only
                // leaving the view ends it, and a hit taken in state 2 also sets the dash going.
                updateDash(this.stage.player, this);
                switch (this.state) {
                    case 2: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 8:
                    case 11:
                    case 12:
                    case 13:
                    case 14: {
                        this.frameSet = 1;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                }
                break;
            }
            case 15: {
                // Type 15 neither acts nor animates until GameLevel.triggers[2][5] becomes
                // non-zero.
                if (GameLevel.triggers[2][5] == 0) {
                    break;
                }
                updateRanged(this.stage.player, this);
                switch (this.state) {
                    case 2: {
                        this.frameSet = 2;
                        // The initial walk plays this sequence once and then switches to idle
                        // state 1.
                        this.advanceFrame(1, 0);
                        break;
                    }
                    case 12: {
                        this.frameSet = 4;
                        // Hit animations end in state 16, whose sequence leads to the
                        // repositioning in state 15, so a hit makes this enemy reappear beside the
                        // player.
                        this.advanceFrame(16, 6);
                        break;
                    }
                    case 11: {
                        this.frameSet = 3;
                        this.advanceFrame(16, 6);
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        // updateRanged raises counter from 0 on every tick of the attack. The
                        // sequence is held at its end until counter passes 40, then switches
                        // straight to idle state 1.
                        if (this.counter > 40) {
                            this.advanceFrame(1, 0);
                            break;
                        }
                        this.advanceFrame(-100, 0);
                        break;
                    }
                    case 13: {
                        this.frameSet = 5;
                        this.advanceFrame(-100, 0);
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length) {
                            this.stepCount = 0;
                            GameLevel.hasKey = true;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                    case 15: {
                        this.frameSet = 7;
                        this.advanceFrame(1, 0);
                        break;
                    }
                    case 16: {
                        this.frameSet = 6;
                        // After the vanish sequence comes state 15 with frameSet 7; that state
                        // repositions the enemy and returns to idle after one pass.
                        this.advanceFrame(15, 7);
                        break;
                    }
                    case 1: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                }
                break;
            }
            case 16: {
                // Type 16 likewise waits for GameLevel.triggers[4][5].
                if (GameLevel.triggers[4][5] == 0) {
                    break;
                }
                updateBoss(this.stage.player, this);
                switch (this.state) {
                    case 1:
                    case 2: {
                        this.frameSet = 0;
                        this.advanceFrame(-1, 0);
                        break;
                    }
                    case 11:
                    case 12: {
                        this.frameSet = 5;
                        // Hit animations send the boss into the cycle of states 16 and 15.
                        this.advanceFrame(16, 0);
                        break;
                    }
                    case 13: {
                        this.frameSet = 6;
                        this.advanceFrame(-100, 0);
                        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length) {
                            this.stepCount = 0;
                            GameLevel.hasKey = true;
                            break;
                        }
                        break;
                    }
                    case 14: {
                        this.health = 0;
                        this.dead = true;
                        break;
                    }
                    case 8: {
                        this.frameSet = 1;
                        this.advanceFrame(1, 0);
                        // The boss moves forward by moveSpeed only from frame 3 on, the same
                        // frames on which updateBoss lets the lunge hurt the player.
                        if (this.frame > 2) {
                            this.posX += (this.facingLeft ? -this.moveSpeed : this.moveSpeed);
                            break;
                        }
                        break;
                    }
                    case 15: {
                        this.frameSet = 3;
                        this.advanceFrame(1, 0);
                        break;
                    }
                    case 16: {
                        this.frameSet = 2;
                        this.advanceFrame(15, 0);
                        break;
                    }
                    case 17: {
                        this.frameSet = 4;
                        // The summon animation also ends in state 16, so the boss relocates after
                        // each summon.
                        this.advanceFrame(16, 0);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws only in screen states 5, 11 and 12, and owned actors are not advanced in any other
     * screen state. A body in state 14 is not drawn, but its shot, minions and effects still are.
     */
    public final void paint(final Graphics g) {
        if (GameCanvas2.screenState == 5 || GameCanvas2.screenState == 11 || GameCanvas2.screenState == 12) {
            if (this.state != 14) {
                // Blinking: once stepCount passes 4 in the dying state, the body is drawn only on
                // even counts, for example 6 and 8 but not 5 or 7.
                if (this.state == 13 && this.stepCount > 4) {
                    if (this.stepCount % 2 == 0) {
                        GameRenderer.drawAnimationFrame(g, this.type, this.frameSet, this.frame, this.posX, this.posY, this.facingLeft);
                    }
                }
                else {
                    GameRenderer.drawAnimationFrame(g, this.type, this.frameSet, this.frame, this.posX, this.posY, this.facingLeft);
                }
            }
            if (this.projectile != null) {
                this.projectile.update();
                this.projectile.paint(g);
            }
            // All minions are advanced before any is drawn, so each one is drawn at its new
            // position.
            if (this.minions != null) {
                for (int i = 0; i < this.minions.length; ++i) {
                    if (this.minions[i] != null) {
                        this.minions[i].update();
                    }
                }
                for (int i = 0; i < this.minions.length; ++i) {
                    if (this.minions[i] != null) {
                        this.minions[i].paint(g);
                    }
                }
            }
            if (this.effects != null) {
                for (int i = 0; i < this.effects.length; ++i) {
                    if (this.effects[i] != null) {
                        this.effects[i].update();
                        this.effects[i].paint(g);
                    }
                }
            }
        }
    }

    /**
     * A hit (11 or 12) is ignored while the enemy is already hit, dying, dead or in state 16, so
     * one hit animation costs health only once. A fatal hit becomes state 13 instead. In every
     * accepted case frame and stepCount go to 0. frameStep is kept, so after a direct call the new
     * sequence continues from the old step.
     */
    public final void setState(final int nextState, final int nextFrameSet) {
        int newState = nextState;
        if (newState == 11 || newState == 12) {
            if (this.state == 11 || this.state == 12 || this.state == 13 || this.state == 14 || this.state == 16) {
                return;
            }
            // Example: an ordinary enemy at difficulty 0 starts with 100 and drops to 70, 40, 10
            // and then -20, so the fourth hit becomes state 13.
            this.health -= 30;
            if (this.health <= 0) {
                newState = 13;
            }
        }
        else if (newState == 14) {
            final Random r = new Random();
            // ran lies in 0..99, since any int's remainder by 100 lies within -99..99.
            final int ran = Math.abs(r.nextInt() % 100);
            // Drop chance falls with difficulty: 30 percent at 0, 20 at 1, 10 at 2, and none from
            // 3 up.
            if (ran < 30 - GameLevel.difficulty * 10) {
                // Dead pickups are cleared during the scan, and the drop goes into the first empty
                // slot; with no empty slot nothing drops.
                for (int i = 0; i < GameLevel.extras.length; ++i) {
                    if (GameLevel.extras[i] != null && GameLevel.extras[i].dead) {
                        GameLevel.extras[i] = null;
                    }
                    if (GameLevel.extras[i] == null) {
                        int itemType = 0;
                        int itemSheet = 0;
                        final int ru;
                        // ran's last digit picks the pickup: 0 to 4 give type 15, 5 to 7 give type
                        // 18, and 8 or 9 give type 19. For example, ran 17 gives type 18.
                        if ((ru = ran % 10) < 5) {
                            itemType = 15;
                            itemSheet = 37;
                        }
                        else if (ru < 8) {
                            itemType = 18;
                            itemSheet = 38;
                        }
                        else {
                            itemType = 19;
                            itemSheet = 39;
                        }
                        // The pickup appears at the enemy's current position.
                        final short[] spec = { (short)itemType, (short)itemSheet, this.posX, this.posY, 0, 0, 0, 0 };
                        GameLevel.extras[i] = new Actor(this.stage, spec);
                        break;
                    }
                }
            }
        }
        this.stepCount = 0;
        this.frame = 0;
        this.state = (byte)newState;
        this.frameSet = (byte)nextFrameSet;
    }

    /**
     * Reads four values from AnimationData.frameBounds[type][subIndex]: x offset, y offset, width
     * and height. The row is picked by type: types 4, 6, 12, 13 and 14 use row 1 (indices 4 to 7),
     * types 1 and 3 use row 2 (8 to 11), type 16 uses row 3, and all others row 0.
     */
    public final void computeAttackBox(final int subIndex) {
        int row = 0;
        switch (this.type) {
            case 6:
            case 4:
            case 12:
            case 13:
            case 14: {
                row = 1;
                break;
            }
            case 3:
            case 1: {
                row = 2;
                break;
            }
            case 16: {
                row = 3;
                break;
            }
            default: {
                row = 0;
                break;
            }
        }
        try {
            this.hitWidth = AnimationData.frameBounds[this.type][subIndex][row * 4 + 2];
            this.hitHeight = AnimationData.frameBounds[this.type][subIndex][row * 4 + 3];
            // With the enemy right of the player the x offset is added. Otherwise it is mirrored:
            // posX 200, offset 10 and width 30 give attackX 160, a box ending at 190.
            if (this.posX - this.stage.player.x > 0) {
                this.attackX = (short)(this.posX + AnimationData.frameBounds[this.type][subIndex][row * 4 + 0]);
                this.attackY = (short)(this.posY + AnimationData.frameBounds[this.type][subIndex][row * 4 + 1]);
            }
            else {
                this.attackX = (short)(this.posX - AnimationData.frameBounds[this.type][subIndex][row * 4 + 0] - this.hitWidth);
                this.attackY = (short)(this.posY + AnimationData.frameBounds[this.type][subIndex][row * 4 + 1]);
            }
        }
        catch (Exception e) {
            System.out.println("erro in getAttackSize");
        }
    }

    /**
     * Body size is taken from row 0 of sub-index 0 in the type's frame bounds.
     */
    public final void loadBodySize() {
        this.width = AnimationData.frameBounds[this.type][0][2];
        this.height = AnimationData.frameBounds[this.type][0][3];
    }

    /**
     * Shows the next frame of frameOrder[type][frameSet]. Past the end, -1 restarts at step 0. Any
     * other negative value (-100 here) holds the last frame and leaves frameStep at the length. A
     * non-negative value resets frameStep, shows the first frame and switches to that state with
     * nextFrameSet.
     */
    private final void advanceFrame(final int nextState, final int nextFrameSet) {
        if (this.frameStep >= AnimationData.frameOrder[this.type][this.frameSet].length) {
            if (nextState < 0) {
                if (nextState != -1) {
                    return;
                }
                this.frameStep = 0;
            }
            else {
                // frameStep is reset here because setState does not touch it; on the next tick the
                // new state's sequence starts at step 0.
                this.frameStep = 0;
                this.frame = AnimationData.frameOrder[this.type][this.frameSet][this.frameStep];
                this.setState(nextState, nextFrameSet);
                return;
            }
        }
        this.frame = AnimationData.frameOrder[this.type][this.frameSet][this.frameStep];
        ++this.frameStep;
    }

    /**
     * State 8 checks the pounce and falls through into the empty case 1. States other than 1, 2, 5
     * and 8 do nothing here.
     */
    private final void actByState(final Player2 player, final Enemy me) {
        switch (this.state) {
            case 8: {
                tryPounce(player, me);
            }
            case 1: {
                return;
            }
            case 2: {
                this.patrol(player, me, 0);
                return;
            }
            case 5: {
                this.lunge(player, me, 1);
                return;
            }
        }
    }

    /**
     * For types 4 to 6: state 10 roams and watches for the player, state 5 chases on both axes,
     * and state 8 pounces.
     */
    private final void actChase(final Player2 player, final Enemy me) {
        switch (this.state) {
            case 8: {
                tryPounce(player, me);
                break;
            }
            case 10: {
                this.chargeIfNear(player, me);
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 5: {
                // In world 2, a chaser standing at or left of the camera's left edge, with the
                // player to its right, drops back to roaming.
                if (GameLevel.worldIndex == 2 && player.x - me.posX > 0 && me.posX <= WorldMap.cameraX) {
                    me.setState(10, 0);
                }
                else {
                    turnToward(player, me);
                    moveAndCollide(player, me);
                    // The chase goes on only while the player is within 320 by 240 pixels and the
                    // chaser stays within twice its range of spawnX. For example, range 50 allows
                    // spawnX plus or minus 100.
                    if (Math.abs(me.posX - player.x) <= 320 && Math.abs(me.posY - player.y) <= 240 && me.posX <= me.spawnX + (me.range << 1) && me.posX >= me.spawnX - (me.range << 1)) {
                        break;
                    }
                    me.setState(10, 0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * In state 2, updateStalk aims and times shots, then the case falls through to return. State 8
     * fires a shot only if none is out, and all other states do nothing.
     */
    private static final void spawnShot(final Player2 player, final Enemy enemy) {
        switch (enemy.state) {
            case 2:
                updateStalk(player, enemy);
            case 12:
            case 11:
            case 9:
            case 6:
            case 5:
            case 4:
            case 3:
            case 10:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return;
            case 8:
                if (enemy.projectile == null) {
                    final short dir = (short)(enemy.facingLeft ? 0 : 1);
                    // The distance term gets +12 for a left-facing shooter and -12 otherwise. For
                    // example, a player 148 pixels away with the shooter facing left gives speed
                    // (148 + 12) / 10 = 16; within 48 pixels the speed is fixed at 12.
                    int baseSpeed = (dir == 0) ? 12 : -12;
                    short projectileSpeed = ((Math.abs(player.x - enemy.posX) > 48) ? ((short)((Math.abs(player.x - enemy.posX) + baseSpeed) / 10)) : 12);
                    // aim at the player's mid height when the player is within reach
                    short projectileHeight = (short)((player.x < enemy.posX + enemy.range + (enemy.width >> 1) + 12 && player.x > enemy.posX - enemy.range - (enemy.width >> 1) - 12 && Math.abs(player.x - enemy.posX) > 48) ? (Math.abs(enemy.posY - (enemy.height >> 1) - 5 - (player.y - 20)) / 5) : 0);
                    // Type 11 uses sheet 22 and type 8 uses sheet 21.
                    final int sheet = (enemy.type == 11) ? 22 : ((enemy.type == 8) ? 21 : 22);
                    // The shot starts at the enemy's x, 5 pixels above its mid-body height, with
                    // direction 0 for left and 1 for right.
                    final short[] spec = { 2, (short)sheet, enemy.posX, (short)(enemy.posY - (enemy.height >> 1) - 5), 850 + 150, projectileSpeed, projectileHeight, dir };
                    enemy.projectile = new Actor(enemy.stage, spec);
                }
                return;
        }
    }

    /**
     * Type 9 only. In state 2 the dash starts only in screen state 5, while the enemy faces left
     * and the player is 1 to 319 pixels to its left and less than 40 pixels away vertically. A
     * right-facing dasher therefore starts only when hit.
     */
    private static final void updateDash(final Player2 player, final Enemy me) {
        switch (me.state) {
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 9:
            case 10:
                return;
            case 2: {
                if (GameCanvas2.screenState == 5 && me.facingLeft && me.posX - player.x < 320 && me.posX - player.x > 0 && Math.abs(me.posY - player.y) < 40) {
                    me.setState(8, 1);
                    return;
                }
                break;
            }
            case 8:
            case 11:
            case 12:
            case 13:
            case 14: {
                // The trailing edge is tested: moving left that is the right edge (posX + width /
                // 2), so the enemy is removed once that edge leaves the view.
                if (me.facingLeft) {
                    me.posX -= me.moveSpeed;
                    if (!GameRenderer.isInView(me.posX + (me.width >> 1), me.posY)) {
                        me.dead = true;
                    }
                }
                else {
                    me.posX += me.moveSpeed;
                    if (!GameRenderer.isInView(me.posX - (me.width >> 1), me.posY)) {
                        me.dead = true;
                    }
                }
                // player hitbox: 24 wide, 40 tall, centred on x, standing on y
                if (GameRenderer.intersects(me.posX - me.width / 2, me.posY - me.height, me.width, me.height, player.x - 12, player.y - 40, 24, 40) && me.frame == 0) {
                    player.setState(11);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Type 7 attack cycle. In state 2 cooldown counts up. The attack (state 8) starts when the
     * player is within the enemy's height vertically, in front and at most 5 tiles away, no minion
     * wave is out, and cooldown is past 20.
     */
    private static final void updateSpawnEffects(final Player2 player, final Enemy enemy) {
        int i = 0;
        switch (enemy.state) {
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 1: {
                return;
            }
            case 2: {
                ++enemy.cooldown;
                if (Math.abs(enemy.posY - player.y) < enemy.height) {
                    if (enemy.facingLeft) {
                        if (enemy.posX - player.x >= 0 && enemy.posX - player.x <= 5 * WorldMap.tileWidth && enemy.minions == null && enemy.cooldown > 20) {
                            enemy.setState(8, 1);
                        }
                    }
                    else if (enemy.posX - player.x <= 0 && player.x - enemy.posX <= 5 * WorldMap.tileWidth && enemy.minions == null && enemy.cooldown > 20) {
                        enemy.setState(8, 1);
                    }
                }
                // A wave is released from tracking only when all four minions lie horizontally
                // outside the 320-pixel view starting at cameraX; until then no new attack can
                // start.
                if (enemy.minions != null) {
                    int out = 0;
                    for (i = 0; i < enemy.minions.length; ++i) {
                        if (enemy.minions[i].x - (enemy.minions[i].width >> 1) > WorldMap.cameraX + 320 || enemy.minions[i].x + (enemy.minions[i].width >> 1) < WorldMap.cameraX) {
                            ++out;
                        }
                    }
                    if (out >= enemy.minions.length) {
                        enemy.minions = null;
                        return;
                    }
                    return;
                } break;
            }
            case 8: {
                // Each attack adds at most one effect: the first empty slot gets it and cooldown
                // drops to 0. Cooldown stays 0 for the rest of state 8, so later ticks return at
                // once. The third attack fills the last slot and falls through to the wave, so
                // every third attack releases minions.
                for (i = 0; i < enemy.effects.length; ++i) {
                    if (enemy.cooldown == 0) {
                        return;
                    }
                    if (enemy.effects[i] == null) {
                        final short[] spec = { 16, 35, (short)(enemy.posX - 10), (short)(enemy.posY - (enemy.height >> 1)), 0, 8, 4, 0 };
                        enemy.effects[i] = new Actor(enemy.stage, spec);
                        enemy.cooldown = 0;
                        if (i != enemy.effects.length - 1) {
                            return;
                        }
                    }
                }
                if (enemy.facingLeft) {
                    if (enemy.minions == null) {
                        // Four minions are placed one to four tiles beyond the body edge at posY +
                        // 9. On the left side each is shifted 24 pixels back toward the enemy,
                        // which the right side does not do. counter is reset and the effects are
                        // cleared for the next cycle.
                        final short[][] minionsSpec = { { 3, 27, (short)(enemy.posX - (enemy.width >> 1) - 4 * WorldMap.tileWidth + 24), (short)(enemy.posY + 9), 0, 0, 0, 0 }, { 3, 27, (short)(enemy.posX - (enemy.width >> 1) - WorldMap.tileWidth + 24), (short)(enemy.posY + 9), 0, 0, 0, 0 }, { 3, 27, (short)(enemy.posX - (enemy.width >> 1) - 2 * WorldMap.tileWidth + 24), (short)(enemy.posY + 9), 0, 0, 0, 0 }, { 3, 27, (short)(enemy.posX - (enemy.width >> 1) - 3 * WorldMap.tileWidth + 24), (short)(enemy.posY + 9), 0, 0, 0, 0 } };
                        enemy.minions = new Actor[4];
                        for (i = 0; i < enemy.minions.length; ++i) {
                            enemy.minions[i] = new Actor(enemy.stage, minionsSpec[i]);
                        }
                        enemy.counter = 0;
                        for (i = 0; i < enemy.effects.length; ++i) {
                            enemy.effects[i] = null;
                        }
                    }
                }
                else if (enemy.minions == null) {
                    final short[][] minionsSpec = { { 3, 27, (short)(enemy.posX + (enemy.width >> 1) + 4 * WorldMap.tileWidth), (short)(enemy.posY + 9), 0, 0, 0, 0 }, { 3, 27, (short)(enemy.posX + (enemy.width >> 1) + WorldMap.tileWidth), (short)(enemy.posY + 9), 0, 0, 0, 0 }, { 3, 27, (short)(enemy.posX + (enemy.width >> 1) + 2 * WorldMap.tileWidth), (short)(enemy.posY + 9), 0, 0, 0, 0 }, { 3, 27, (short)(enemy.posX + (enemy.width >> 1) + 3 * WorldMap.tileWidth), (short)(enemy.posY + 9), 0, 0, 0, 0 } };
                    enemy.minions = new Actor[4];
                    for (i = 0; i < enemy.minions.length; ++i) {
                        enemy.minions[i] = new Actor(enemy.stage, minionsSpec[i]);
                    }
                    enemy.counter = 0;
                    for (i = 0; i < enemy.effects.length; ++i) {
                        enemy.effects[i] = null;
                    }
                    return;
                }
                break;
            }
        }
    }

    /**
     * Type 15. Idle state 1 chooses between an attack and a vanish; state 2 walks to keep its
     * distance; state 8 fires volleys; state 15 repositions beside the player. The hit and vanish
     * states do nothing here.
     */
    private static final void updateRanged(final Player2 player, final Enemy me) {
        int i = 0;
        switch (me.state) {
            case 12: 
            case 14:
            case 16:
                return;
            case 11: {
                return;
            }
            case 1: {
                // EnemyData.bossArea holds x, y, width and height, and the player must be strictly
                // inside it.
                if (player.x > EnemyData.bossArea[0] && player.x < EnemyData.bossArea[0] + EnemyData.bossArea[2] && player.y > EnemyData.bossArea[1] && player.y < EnemyData.bossArea[1] + EnemyData.bossArea[3]) {
                    if (++me.idleTimer > 10) {
                        // Attacks when the player is 81 to 129 pixels away horizontally and level
                        // with it or up to 19 pixels above. idleTimer is reset only here, so after
                        // an attack the next decision needs 11 idle ticks, while after a vanish it
                        // comes at once.
                        if (Math.abs(me.posX - player.x) > 80 && Math.abs(me.posX - player.x) < 130 && me.posY - player.y < 20 && me.posY - player.y >= 0) {
                            me.idleTimer = 0;
                            me.counter = 0;
                            me.setState(8, 1);
                            return;
                        }
                        // Otherwise, unless the player is in state 3, 4 or 17, it vanishes and
                        // then repositions next to the player.
                        if (player.state != 3 && player.state != 4 && player.state != 17) {
                            me.setState(16, 6);
                            return;
                        }
                    }
                }
                else if (me.posX != me.spawnX || me.posY != me.spawnY) {
                    // With the player outside the area, its state 15 puts it back at spawn.
                    me.setState(16, 6);
                    return;
                }
                return;
            }
            case 2: {
                // Under 80 pixels it faces away from the player, over 110 it faces the player, and
                // in between it keeps its heading; it always takes a step.
                if (Math.abs(me.posX - player.x) < 80) {
                    me.facingLeft = (me.posX - player.x < 0);
                }
                else if (Math.abs(me.posX - player.x) > 110) {
                    me.facingLeft = (me.posX - player.x > 0);
                }
                me.posX += (me.facingLeft ? -me.moveSpeed : me.moveSpeed);
                return;
            }
            case 8: {
                me.facingLeft = (me.posX - player.x > 0);
                // Shots are spawned on ticks that show frame 2. counter 0 to 4 gives one sheet 17
                // shot, 5 to 10 gives none, and above 10 gives a pair of sheet 18 shots. Dead
                // slots are freed during the scan, and with no free slot nothing is fired.
                if (me.frame == 2) {
                    if (me.minions == null) {
                        me.minions = new Actor[10];
                    }
                    boolean spawnFirst = true;
                    for (i = 0; i < me.minions.length; ++i) {
                        if (me.minions[i] != null && me.minions[i].dead) {
                            me.minions[i] = null;
                        }
                        if (me.minions[i] == null) {
                            short[] minionsSpec = null;
                            if (me.counter < 5) {
                                minionsSpec = new short[] { 5, 17, (short)(me.posX + (me.facingLeft ? (-(me.width >> 1)) : (me.width >> 1))), (short)(me.posY - (me.height >> 1)), 850 + 150, 12, 0, (short)(me.facingLeft ? 0 : 1) };
                                me.minions[i] = new Actor(me.stage, minionsSpec);
                                break;
                            }
                            if (me.counter <= 10) {
                                continue;
                            }
                            if (!spawnFirst) {
                                minionsSpec = new short[] { 5, 18, (short)(me.posX + (me.facingLeft ? (-(me.width >> 1)) : (me.width >> 1))), (short)(me.posY - (me.height >> 1)), 850 + 150, 12, 0, (short)(me.facingLeft ? 0 : 1) };
                                me.minions[i] = new Actor(me.stage, minionsSpec);
                                break;
                            }
                            // the first free slot gets the lower shot, the next one the upper shot
                            minionsSpec = new short[] { 5, 18, (short)(me.posX + (me.facingLeft ? (-(me.width >> 1)) : (me.width >> 1))), (short)(me.posY + 12 - (me.height >> 1)), 850 + 150, 12, 0, (short)(me.facingLeft ? 0 : 1) };
                            me.minions[i] = new Actor(me.stage, minionsSpec);
                            spawnFirst = false;
                        }
                    }
                }
                // The sequence is restarted only when counter reaches 10, since 20 fails the test;
                // afterwards it is held until counter passes 40.
                if (++me.counter % 10 == 0 && me.counter < 20) {
                    me.frameStep = 0;
                    return;
                }
                return;
            }
            case 15: {
                if (player.x > EnemyData.bossArea[0] && player.x < EnemyData.bossArea[0] + EnemyData.bossArea[2] && player.y > EnemyData.bossArea[1] && player.y < EnemyData.bossArea[1] + EnemyData.bossArea[3]) {
                    // Places itself 85 pixels from the player on the side toward the area's
                    // centre, 5 pixels below the player's y, facing the player. For example, a
                    // player in the right half at x 400 puts it at 315.
                    me.posY = (short)(player.y + 5);
                    if (player.x > EnemyData.bossArea[0] + (EnemyData.bossArea[2] >> 1)) {
                        me.posX = (short)(player.x - 80 - 5);
                    }
                    else {
                        me.posX = (short)(player.x + 80 + 5);
                    }
                    me.facingLeft = (me.posX - player.x > 0);
                    return;
                }
                // Player outside the area: back to spawn.
                me.posX = me.spawnX;
                me.posY = me.spawnY;
            }
        }
    }

    /**
     * Type 16. Like type 15, but from idle it summons when near a top corner of the area, lunges
     * when the player is close, and otherwise vanishes and repositions.
     */
    private static final void updateBoss(final Player2 player, final Enemy me) {
        int i = 0;
        switch (me.state) {
            case 12: 
            case 14:
            case 16:
                return;
            case 11: {
                return;
            }
            case 1:
            case 2: {
                if (player.x > EnemyData.bossArea[0] && player.x < EnemyData.bossArea[0] + EnemyData.bossArea[2] && player.y > EnemyData.bossArea[1] && player.y < EnemyData.bossArea[1] + EnemyData.bossArea[3]) {
                    // Summon zone: within 300 pixels of the area's left edge or 200 of its right
                    // edge, and with y less than bossArea[1] + 200.
                    if ((me.posX < EnemyData.bossArea[0] + 300 && me.posY < EnemyData.bossArea[1] + 200) || (me.posX > EnemyData.bossArea[0] + EnemyData.bossArea[2] - 200 && me.posY < EnemyData.bossArea[1] + 200)) {
                        me.setState(17, 1);
                        return;
                    }
                    if (Math.abs(me.posX - player.x) < 80 && me.posY - player.y < 20 && me.posY - player.y >= 0) {
                        // The lunge needs the player under 80 pixels away horizontally and level
                        // or up to 19 pixels above, on three such ticks. counter is not reset when
                        // the player moves away, so those ticks add up.
                        if (++me.counter > 2) {
                            me.counter = 0;
                            me.facingLeft = (me.posX - player.x > 0);
                            me.setState(8, 1);
                            return;
                        }
                    }
                    else if (player.state != 3 && player.state != 4 && player.state != 17) {
                        me.setState(16, 6);
                    }
                }
                else if (me.posX != me.spawnX || me.posY != me.spawnY) {
                    me.setState(16, 6);
                    return;
                }
                return;
            }
            case 17: {
                // On ticks that show frame 8, the minions are replaced by a fresh array of ten:
                // one above, one below and four on each side. The left and right groups are
                // mirrored, with the signs of fields 5 and 6 mirrored too.
                if (me.frame == 8) {
                    me.minions = new Actor[10];
                    final short[][] minionsSpecs = { { 10, 24, me.posX, (short)(me.posY - me.height - 5), 0, 0, -10, 0 }, { 10, 23, me.posX, (short)(me.posY + 5), 0, 0, 10, 0 }, { 10, 23, (short)(me.posX - 20), (short)(me.posY - 60), 0, -10, -10, 0 }, { 10, 24, (short)(me.posX - 30), (short)(me.posY - 40), 0, -10, -5, 0 }, { 10, 23, (short)(me.posX - 30), (short)(me.posY - 20), 0, -10, 5, 0 }, { 10, 24, (short)(me.posX - 20), (short)(me.posY - 0), 0, -10, 10, 0 }, { 10, 23, (short)(me.posX + 20), (short)(me.posY - 60), 0, 10, -10, 0 }, { 10, 24, (short)(me.posX + 30), (short)(me.posY - 40), 0, 10, -5, 0 }, { 10, 23, (short)(me.posX + 30), (short)(me.posY - 20), 0, 10, 5, 0 }, { 10, 24, (short)(me.posX + 20), (short)(me.posY - 0), 0, 10, 10, 0 } };
                    for (i = 0; i < minionsSpecs.length; ++i) {
                        me.minions[i] = new Actor(me.stage, minionsSpecs[i]);
                    }
                    return;
                }
                return;
            }
            case 8: {
                // For type 16 this reads row 3 of sub-index 1.
                me.computeAttackBox(1);
                if (GameRenderer.intersects(me.attackX, me.attackY, me.hitWidth, me.hitHeight, player.x - 12, player.y - 40, 24, 40) && me.frame > 2) {
                    player.setState(11);
                    return;
                }
                return;
            }
            case 15: {
                if (player.x > EnemyData.bossArea[0] && player.x < EnemyData.bossArea[0] + EnemyData.bossArea[2] && player.y > EnemyData.bossArea[1] && player.y < EnemyData.bossArea[1] + EnemyData.bossArea[3]) {
                    me.posY = (short)(player.y + 5);
                    if (player.x > EnemyData.bossArea[0] + (EnemyData.bossArea[2] >> 1)) {
                        // Same repositioning as type 15, but 75 pixels from the player instead of
                        // 85.
                        me.posX = (short)(player.x - 80 + 5);
                    }
                    else {
                        me.posX = (short)(player.x + 80 - 5);
                    }
                    me.facingLeft = (me.posX - player.x > 0);
                    return;
                }
                me.posX = me.spawnX;
                me.posY = me.spawnY;
            }
        }
    }

    /**
     * Both branches act the same way. The first covers a player inside the range band, from 4
     * pixels above the enemy to 79 pixels below it, and not hidden. The second covers any player
     * within 320 by 240 pixels, hidden or not.
     */
    private static final void updateStalk(final Player2 player, final Enemy me) {
        if (player.x < me.posX + me.range + (me.width >> 1) + 12 && player.x > me.posX - me.range - (me.width >> 1) - 12 && player.y - me.posY < 80 && player.y - me.posY > -5 && !player.hidden) {
            me.facingLeft = (me.posX - player.x > 0);
            // After a shot, counter counts from 0. From the tenth tick on, each tick either clears
            // a shot that has left view or died, or, with none out, starts the next attack.
            if (++me.counter < 10) {
                return;
            }
            if (me.projectile == null) {
                me.counter = 0;
                me.facingLeft = (me.posX > player.x);
                me.setState(8, 1);
                return;
            }
            if (!GameRenderer.isInView(me.projectile.x, me.projectile.y) || me.projectile.dead) {
                me.projectile = null;
                return;
            }
        }
        else if (Math.abs(me.posX - player.x) < 320 && Math.abs(me.posY - player.y) < 240) {
            me.facingLeft = (me.posX - player.x > 0);
            if (++me.counter < 10) {
                return;
            }
            if (me.projectile == null) {
                me.counter = 0;
                me.facingLeft = (me.posX > player.x);
                me.setState(8, 1);
                return;
            }
            if (!GameRenderer.isInView(me.projectile.x, me.projectile.y) || me.projectile.dead) {
                me.projectile = null;
                return;
            }
        }
    }

    /**
     * Example: with the player 30 pixels below and gravity 2, posY grows by 2. When the player is
     * level, the step goes the other way, by -2.
     */
    private final void moveAndCollide(final Player2 player, final Enemy me) {
        this.verticalSpeed = (byte)((player.y - me.posY > 0) ? this.gravity : (-this.gravity));
        computeAttackBox(1);
        // Players in state 11 or 13, or hidden, are not attacked. The test uses the position from
        // before this tick's vertical step.
        if (GameRenderer.intersects(player.x - 12, player.y - 40, 24, 40, me.attackX, me.attackY, me.hitWidth, me.hitHeight) && Math.abs(player.y - me.posY) < 10 && player.state != 11 && player.state != 13 && !player.hidden) {
            me.setState(8, 1);
        }
        me.posY += this.verticalSpeed;
    }

    /**
     * The pounce lands only on ticks that show frame 1, and on each such tick. A player in state
     * 20 who faces the enemy blocks it, but type 14 cannot be blocked.
     */
    private static final void tryPounce(final Player2 player, final Enemy me) {
        if (me.frame != 1) {
            return;
        }
        if (me.type == 14 || player.state != 20) {
            player.setState(11);
            return;
        }
        // Facing the enemy means facing left with it to the left, or right with it to the right.
        // An enemy at exactly the player's x is never blocked.
        if ((player.facingLeft && player.x - me.posX > 0) || (!player.facingLeft && me.posX - player.x > 0)) {
            return;
        }
        player.setState(11);
    }

    /**
     * Triggers state 5 when the player is inside the band widened by half the body plus 12, within
     * half the height vertically, not hidden, and the next step is free of tile bit 1. For
     * example, spawnX 300, range 40 and width 32 give a band from 232 to 368, exclusive.
     */
    private final void patrol(final Player2 player, final Enemy me, final int animSubIndex) {
        if (player.x < me.spawnX + me.range + (me.width >> 1) + 12 && player.x > me.spawnX - me.range - (me.width >> 1) - 12 && Math.abs(player.y - me.posY) < me.height >> 1 && !player.hidden && !WorldMap.hasTileBit1(posX + (me.facingLeft ? -moveSpeed : moveSpeed), posY + 10) && me.state != 5) {
            me.setState(5, 0);
            return;
        }
        // At or past either band edge it turns back toward spawnX.
        if (me.posX >= me.spawnX + me.range || me.posX <= me.spawnX - me.range) {
            facingLeft = (me.posX - me.spawnX > 0);
        }
        // The only caller passes 0, so the tile-checked branch is the one used.
        if (animSubIndex == 0) {
            if (!WorldMap.hasTileBit1(me.posX + (me.facingLeft ? -me.moveSpeed : me.moveSpeed), me.posY + 10)) {
                me.posX += (me.facingLeft ? -me.moveSpeed : me.moveSpeed);
            }
            else {
                me.facingLeft = (me.posX - me.spawnX > 0);
            }
        }
        else if (facingLeft) {
            me.posX -= me.moveSpeed;
        }
        else {
            me.posX += me.moveSpeed;
        }
    }

    /**
     * Like patrol, but the vertical limit is range rather than half the height, and neither the
     * trigger nor the movement checks tiles.
     */
    private final void chargeIfNear(final Player2 player, final Enemy me) {
        if (player.x < me.spawnX + me.range + (me.width >> 1) + 12 && player.x > me.spawnX - me.range - (me.width >> 1) - 12 && Math.abs(player.y - me.posY) < me.range && !player.hidden && me.state != 5) {
            me.setState(5, 0);
            return;
        }
        if (me.posX >= me.spawnX + me.range || me.posX <= me.spawnX - me.range) {
            facingLeft = (me.posX - me.spawnX > 0);
        }
        if (facingLeft) {
            me.posX -= me.moveSpeed;
        }
        else {
            me.posX += me.moveSpeed;
        }
    }

    /**
     * Faces the player and steps toward it; at equal x it faces right and steps right.
     */
    private final void turnToward(final Player2 player, final Enemy me) {
        me.facingLeft = (me.posX - player.x > 0);
        if (facingLeft) {
            me.posX -= me.moveSpeed;
        }
        else {
            me.posX += me.moveSpeed;
        }
    }

    /**
     * Drops back to patrol when the next step lacks tile bit 0 at posY + 5 or has tile bit 1 at
     * posY + 10. Otherwise it faces the player and either counts contact ticks toward an attack or
     * steps closer.
     */
    private final void lunge(final Player2 player, final Enemy me, final int animSubIndex) {
        if (!WorldMap.hasTileBit0(posX + (me.facingLeft ? -moveSpeed : moveSpeed), posY + 5)) {
            me.setState(2, 0);
            return;
        }
        if (WorldMap.hasTileBit1(posX + (me.facingLeft ? -moveSpeed : moveSpeed), posY + 10)) {
            me.setState(2, 0);
            return;
        }
        computeAttackBox(animSubIndex);
        me.facingLeft = (me.posX - player.x > 0);
        if (GameRenderer.intersects(player.x - 12, player.y - 40, 24, 40, me.attackX, me.attackY, me.hitWidth, me.hitHeight)) {
            if (Math.abs(player.y - me.posY) < 10 && player.state != 11 && player.state != 13 && !player.hidden) {
                // The fifth qualifying contact tick starts the attack. counter is not cleared when
                // contact breaks off, so contact ticks add up.
                if (++me.counter < 5) {
                    return;
                }
                me.setState(8, 1);
                me.counter = 0;
            }
        }
        else {
            me.posX += (me.facingLeft ? -me.moveSpeed : me.moveSpeed);
            // Example: spawnX 300 and range 40 give up outside 220 to 380.
            if (me.posX > me.spawnX + (me.range << 1) || me.posX < me.spawnX - (me.range << 1)) {
                me.setState(2, 0);
            }
        }
    }

    /**
     * The shot's x is treated as its centre and its y as its bottom; any overlap with the player's
     * box uses up the shot.
     */
    private final void checkProjectileHit() {
        if (this.projectile != null && GameRenderer.intersects(this.stage.player.x - 12, this.stage.player.y - 40, 24, 40, this.projectile.x - (this.projectile.width >> 1), this.projectile.y - this.projectile.height, this.projectile.width, this.projectile.height)) {
            // a player in state 20 facing the shot blocks it and is pushed back
            if (this.stage.player.state == 20 && ((this.stage.player.facingLeft && this.stage.player.x - this.projectile.x > 0) || (!this.stage.player.facingLeft && this.projectile.x - this.stage.player.x > 0))) {
                // The player is pushed 5 pixels opposite to the way they face.
                this.stage.player.x += this.stage.player.facingLeft ? 5 : -5;
                this.projectile = null;
            }
            else {
                this.stage.player.setState(11);
            }
            this.projectile = null;
        }
    }

    /**
     * Each live minion that overlaps the player hurts them on the first tick of contact and then
     * on every tenth, using its own counter (1, 11, 21, ...). That counter rises only on overlap
     * ticks.
     */
    private final void checkMinionHits() {
        if (this.minions != null) {
            for (int i = 0; i < this.minions.length; ++i) {
                // Every slot is assumed filled, which is true of the four-minion waves type 7
                // creates.
                if (!this.minions[i].dead && GameRenderer.intersects(this.stage.player.x - 12, this.stage.player.y - 40, 24, 40, this.minions[i].x - (this.minions[i].width >> 1), this.minions[i].y - this.minions[i].height, this.minions[i].width, this.minions[i].height) && ++this.minions[i].counter % 10 == 1) {
                    this.stage.player.setState(11);
                }
            }
        }
    }

    /**
     * Shoves the enemy by step pixels in the direction the player faces. The target needs tile bit
     * 0 at mid-body height and no tile bit 1 at posY + 10. Type 7 cannot be moved this way.
     */
    public final void tryStep(final short step) {
        if (this.type == 7) {
            return;
        }
        if (WorldMap.hasTileBit0(this.posX + (this.stage.player.facingLeft ? -step : step), this.posY - (this.height >> 1)) && !WorldMap.hasTileBit1(this.posX + (this.stage.player.facingLeft ? -step : step), this.posY + 10)) {
            this.posX += (this.stage.player.facingLeft ? -step : step);
        }
    }
}
