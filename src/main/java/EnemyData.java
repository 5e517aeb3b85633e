/**
 * Values share the units of the player's world x and y; BossTest places the player by them.
 */
public final class EnemyData {
    // x, y, width, height of the arena where the bosses 15 and 16 fight
    public static final short[] bossArea = { 792, 1050, 408, 500 };
}
