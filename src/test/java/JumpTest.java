import org.junit.Test;

import static org.junit.Assert.*;

/**
 * From world 0 level 1 the cloud carries the player, drops them to the floor, and then straight,
 * right and left jumps rise and land.
 */
public class JumpTest {
    @Test
    public void cloudCarriesThenFallsAndJumpsUpAndAcross() throws Exception {
        Phone.playSaved(0, 1);
        Player2 p = Phone.player();
        Actor cloud = Phone.level().actors[GameLevel.touchedIndex];
        assertEquals("landed on the cloud platform", 0, cloud.type);
        assertEquals(cloud.y - cloud.height + 1, p.y);
        Phone.waitFor("the cloud carries the player at its end", () -> p.state == 16);
        Phone.waitFor("nothing holds: falls", () -> p.state == 4);
        Phone.waitFor("lands on the floor", () -> p.state == 1);
        int x = p.x, y = p.y;
        assertFalse(WorldMap.hasTileBit1(x, y));
        Phone.press(Phone.JUMP);
        // A straight jump rises 56 pixels, more than the 40 checked here.
        Phone.waitFor("rises", () -> p.y < y - 40);
        assertEquals(x, p.x);
        Phone.waitFor("lands", () -> p.state == 1);
        assertEquals(y, p.y);
        Phone.press(Phone.JUMP_RIGHT);
        // A jump to the right drifts 6 pixels per tick and faces right; the left jump mirrors it.
        Phone.waitFor("lands", () -> p.state == 1 && p.x > x + 40);
        assertFalse(p.facingLeft);
        int x2 = p.x;
        Phone.press(Phone.JUMP_LEFT);
        Phone.waitFor("lands", () -> p.state == 1 && p.x < x2 - 40);
        assertTrue(p.facingLeft);
    }
}
