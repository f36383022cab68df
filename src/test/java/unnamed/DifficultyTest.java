package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 3: the difficulty screen switches between two volumes, each with its own record. */
public class DifficultyTest {

    @Test
    public void upAndDownSwitchVolumeAndLoadItsRecord() throws Exception {
        // Record 2 (volume 1) has 1 stage cleared and record 3 (volume 2) has 5, so
        // clear_stage_num shows which record is loaded.
        startToMenu(settings(0, 0, 0), progress(0, 1, new int[4], noCoins()), progress(0, 5, new int[4], noCoins()));
        assertEquals(1, gameInt("clear_stage_num"));

        toDifficulty();
        press(DOWN, "volume 2", () -> gameInt("select_vol") == 2);
        assertEquals(5, gameInt("clear_stage_num"));
        // Two volumes, so down from 2 wraps to 1 and up from 1 wraps to 2.
        press(DOWN, "wrap to volume 1", () -> gameInt("select_vol") == 1);
        assertEquals(1, gameInt("clear_stage_num"));
        press(UP, "wrap to volume 2", () -> gameInt("select_vol") == 2);
        assertEquals(5, gameInt("clear_stage_num"));

        // stepping back out of stage select resets to volume 1 with its own record
        press(FIRE, "stage select", () -> mode() == 20);
        press(SOFT_RIGHT, "back to difficulty", () -> mode() == 11);
        assertEquals(1, gameInt("select_vol"));
        assertEquals(1, gameInt("clear_stage_num"));

        // Two frames pass before the next back key, the same pause MainMenuTest leaves after each
        // screen opens.
        frames(2);
        press(SOFT_RIGHT, "back to the menu", () -> mode() == 12);
    }
}
