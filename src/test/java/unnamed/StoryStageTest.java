package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 5, story: a stage loads, is walked to the goal, shows the coins and leads to the next. */
public class StoryStageTest {

    @Test
    public void walkingRightReachesTheGoalAndSavesProgress() throws Exception {
        startToMenu(false);
        toStageSelect();
        playFirstStage(false);
        // the map is loaded and the frog stands on the start tile
        assertEquals(106, gameInt("mapLenX"));
        assertEquals(3 * 16, gameInt("posX") >> 8);

        walkToResult();
        assertEquals(100, gameInt("coin_num"));
        int[] saved = progressRecord(2);
        assertEquals("cleared stages", 1, saved[1]);
        assertEquals("character 0 stage record", 1, saved[2]);

        press(FIRE, "next stage", () -> mode() == 50);
        assertEquals(1, gameInt("select_stage"));
        waitForPlay();
        assertEquals(3 * 16, gameInt("posX") >> 8);
    }
}
