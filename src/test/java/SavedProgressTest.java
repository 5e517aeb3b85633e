/*
 * Seeds the record store with world 1, level 2 and walks the 继续游戏 screens. The world list (state
 * 15) holds only worlds 0 and 1. The saved world lists sections 0 to 2 (state 14), an earlier
 * world lists all four, and the right soft key steps back from sections to worlds.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class SavedProgressTest {
    @Test
    public void continueOffersTheWorldsReachedThenTheSectionsAndStepsBack() throws Exception {
        Phone.toMenuSaved(1, 2);
        assertTrue(GameCanvas2.hasSave);
        Phone.press(Phone.DOWN);
        assertEquals("继续游戏", GameMIDlet.gameCanvas.menuItems[GameCanvas2.selection]);
        Phone.press(Phone.FIRE);
        Phone.waitState(15);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals("two worlds reached: the mark wraps", 0, GameCanvas2.selection);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitState(14);
        assertEquals("sections reached in 东海龙宫", 3, GameCanvas2.sectionCount);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitState(15);
        Phone.press(Phone.FIRE);
        Phone.waitState(14);
        assertEquals("花果山 is done: all its sections", 4, GameCanvas2.sectionCount);
        // UP on the first section wraps to the last, so play opens at world 0, level 3.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitState(7);
        Phone.waitFor("play", () -> GameCanvas2.screenState == 5, 30000);
        assertEquals(0, GameLevel.worldIndex);
        assertEquals(3, GameLevel.levelIndex);
    }
}
