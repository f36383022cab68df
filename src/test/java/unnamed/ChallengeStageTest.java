/*
 * Picks the second difficulty and plays stage 1 in challenge mode, checking that its coins land in
 * record 3 as a new record without counting as a cleared stage.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 5, challenge, on the second difficulty: the coin record is saved and stage select follows. */
public class ChallengeStageTest {

    @Test
    public void clearingSavesTheCoinRecordAndReturnsToStageSelect() throws Exception {
        startToMenu(false);
        toDifficulty();
        press(DOWN, "difficulty 2", () -> gameInt("select_vol") == 2);
        press(FIRE, "stage select", () -> mode() == 20);
        playFirstStage(true);
        walkToResult();
        assertEquals(100, gameInt("coin_num"));
        assertEquals(1, gameInt("new_record"));
        int[] saved = progressRecord(3);
        // Index 6 is the first of the nine coin records, after the character byte, the cleared
        // count and four stage records.
        assertEquals("coin record of stage 1", 100, saved[6]);
        assertEquals("cleared stages", 0, saved[1]);

        press(FIRE, "stage select", () -> mode() == 20);
        assertEquals(1, gameInt("gameStep"));
        assertEquals(0, gameInt("new_record"));
    }
}
