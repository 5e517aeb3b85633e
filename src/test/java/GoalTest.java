import org.junit.Test;

import static org.junit.Assert.*;

/**
 * From world 0 level 3, reaching the goal fades (state 13, scene 10) into world 1 level 0; its
 * goal then leads to level 1 of the same world.
 */
public class GoalTest {
    @Test
    public void aGoalFadesToTheNextLevelAndTheLastLevelToTheNextWorld() throws Exception {
        Phone.playSaved(0, 3);
        Player2 p = Phone.player();
        // Placed just before the goal so holding right reaches it quickly.
        p.x = 1100;
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitState(13);
        assertEquals(10, GameLevel.nextScene);
        Phone.release(Phone.GO_RIGHT);
        Phone.waitState(7);
        Phone.waitState(5);
        assertEquals(1, GameLevel.worldIndex);
        assertEquals(0, GameLevel.levelIndex);
        Player2 q = Phone.player();
        Phone.waitFor("standing", () -> q.state == 1);
        q.x = 1100;
        Phone.hold(Phone.GO_RIGHT);
        Phone.waitState(13);
        Phone.release(Phone.GO_RIGHT);
        Phone.waitState(5);
        assertEquals("the next level of the same world", 1, GameLevel.levelIndex);
        assertEquals(1, GameLevel.worldIndex);
        // The player of the new level starts within 8 pixels of that level's stored start x.
        assertEquals(GameLevel.startPositions[1][1][0], q.x, 8);
    }
}
