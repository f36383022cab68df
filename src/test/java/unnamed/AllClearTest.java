/*
 * Plays the story on the default difficulty with character 0 through every stage, checking that
 * only the last result unlocks the next character and saves record 2.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 12, story: clearing the last stage gives all clear and unlocks character 1. */
public class AllClearTest {

    @Test
    public void clearingAllNineStagesUnlocksTheSecondCharacter() throws Exception {
        startToMenu(false);
        toStageSelect();
        playFirstStage(false);
        for (int stage = 0; stage < kaerutenshiData.STAGE_SUU; stage++) {
            assertEquals(stage, gameInt("select_stage"));
            walkToResult();
            assertEquals(0, gameInt("getKAERU"));
            press(FIRE);
            // After the final stage the game goes to the all-clear mode 56 instead of loading
            // another stage, so waiting for play there would time out.
            if (stage < kaerutenshiData.STAGE_SUU - 1) {
                waitForPlay();
            }
        }
        waitForMode(56, 3000);
        assertEquals(1, gameInt("getKAERU"));
        assertEquals(1, gameInt("kaeru_type"));
        int[] saved = progressRecord(2);
        assertEquals("characters", 1, saved[0]);
        assertEquals("cleared stages", 8, saved[1]);
        assertEquals("character 0 stage record", 8, saved[2]);

        press(FIRE, "main menu", () -> mode() == 12);
    }
}
