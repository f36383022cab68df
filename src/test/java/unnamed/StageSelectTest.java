package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 4: stage select picks story or challenge, an unlocked character, a cleared stage. */
public class StageSelectTest {

    @Test
    public void modeCharacterAndStageStayWithinWhatIsUnlocked() throws Exception {
        // Characters 1 and cleared 2 unlock characters 0 and 1 and stages 1 to 3.
        startToMenu(settings(0, 0, 0), progress(1, 2, new int[4], noCoins()), progress(0, 0, new int[4], noCoins()));
        toStageSelect();

        // the mode step wraps between story (0) and challenge (1)
        press(UP, "challenge", () -> gameInt("cur_pos") == 1);
        press(UP, "story", () -> gameInt("cur_pos") == 0);
        press(FIRE, "story chosen", () -> gameInt("gameStep") == 1);
        assertEquals(0, gameInt("playmode"));

        // story always starts at the first stage
        assertEquals(0, afterPress(RIGHT, "select_stage"));
        // characters 0 and 1 are unlocked, no more, no wrap
        press(UP, "character 1", () -> gameInt("kaeru_type") == 1);
        // Up at the last unlocked character keeps it.
        assertEquals(1, afterPress(UP, "kaeru_type"));
        press(DOWN, "character 0", () -> gameInt("kaeru_type") == 0);
        assertEquals(0, afterPress(DOWN, "kaeru_type"));

        press(SOFT_RIGHT, "back to the mode step", () -> gameInt("gameStep") == 0);
        press(DOWN, "challenge", () -> gameInt("cur_pos") == 1);
        press(FIRE, "challenge chosen", () -> gameInt("gameStep") == 1);
        assertEquals(1, gameInt("playmode"));

        // challenge offers the stages up to the highest cleared one
        press(RIGHT, "stage 2", () -> gameInt("select_stage") == 1);
        press(RIGHT, "stage 3", () -> gameInt("select_stage") == 2);
        assertEquals(2, afterPress(RIGHT, "select_stage"));
        press(LEFT, "stage 2", () -> gameInt("select_stage") == 1);
        press(LEFT, "stage 1", () -> gameInt("select_stage") == 0);
        assertEquals(0, afterPress(LEFT, "select_stage"));

        press(SOFT_RIGHT, "back to the mode step", () -> gameInt("gameStep") == 0);
        // Back to the mode step keeps challenge on the cursor.
        assertEquals(1, gameInt("cur_pos"));
        press(SOFT_RIGHT, "back to difficulty", () -> mode() == 11);
    }
}
