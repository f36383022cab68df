package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 12, challenge: 80 coins or more on all nine stages unlocks character 2. */
public class UnlockTest {

    @Test
    public void eightyCoinsOnEveryStageUnlocksTheThirdCharacter() throws Exception {
        // the story is cleared; every stage but the first already has 80 coins or more
        startToMenu(settings(0, 0, 0), progress(1, 8, new int[] {8, 0, 0, 0}, new int[] {79, 80, 95, 80, 80, 80, 80, 80, 100}),
                progress(0, 0, new int[4], noCoins()));
        toStageSelect();
        playFirstStage(true);
        walkToResult();

        assertEquals(2, gameInt("getKAERU"));
        assertEquals(2, gameInt("kaeru_type"));
        int[] saved = progressRecord(2);
        assertEquals("characters", 2, saved[0]);
        assertEquals("coin record of stage 1", 100, saved[6]);
        press(FIRE, "stage select", () -> mode() == 20);
    }
}
