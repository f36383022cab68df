/*
 * Enters the pause menu from stage 1 and walks its five entries: resume by FIRE or the right soft
 * key, options and help that come back with the cursor kept, and the menu and exit entries that
 * act only after their confirm.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.List;

import org.junit.Test;

/** Job 7: the pause menu in play: resume, options, help, back to the menu, exit. */
public class PauseTest {

    /**
     * Each pause starts with the cursor on the first entry, resume.
     */
    private static void pause() throws Exception {
        press(SOFT_LEFT, "pause", () -> mode() == 55);
        assertEquals(0, gameInt("cur_pos"));
    }

    private static void cursor(int key, int to) throws Exception {
        press(key, "pause cursor " + to, () -> gameInt("cur_pos") == to);
    }

    @Test
    public void pauseEntriesComeBackOrLeaveThroughTheirConfirm() throws Exception {
        List<String> requests = ExitTest.requests();
        startToMenu(false);
        toStageSelect();
        playFirstStage(false);
        // Register slot 0 holds 2 during play and 0 again once back in the main menu.
        assertEquals(2, GmodeSystem.regist0);

        pause();
        press(FIRE, "resume", () -> mode() == 51);
        pause();
        press(SOFT_RIGHT, "resume", () -> mode() == 51);

        pause();
        cursor(DOWN, 1);
        press(FIRE, "options", () -> mode() == 22);
        press(SOFT_RIGHT, "back to pause", () -> mode() == 55);
        assertEquals(1, gameInt("cur_pos"));
        cursor(DOWN, 2);
        press(FIRE, "help", () -> mode() == 23);
        press(SOFT_RIGHT, "back to pause", () -> mode() == 55);
        assertEquals(2, gameInt("cur_pos"));

        // the cursor wraps from the first entry to exit; cancelling a confirm stays in pause
        cursor(UP, 1);
        cursor(UP, 0);
        // From entry 0, UP wraps to the last entry, 4, which is exit.
        cursor(UP, 4);
        press(FIRE, "exit confirm", () -> gameInt("linExit") == 1);
        press(SOFT_LEFT, "cancelled", () -> gameInt("linExit") == 0);
        assertEquals(55, mode());

        // Cancelling left the cursor on 4, so one UP reaches entry 3, back to the menu.
        cursor(UP, 3);
        press(FIRE, "menu confirm", () -> gameInt("linExit") == 1);
        press(SOFT_RIGHT, "main menu", () -> mode() == 12);
        assertEquals(0, gameInt("linExit"));
        assertEquals(0, GmodeSystem.regist0);

        toStageSelect();
        playFirstStage(false);
        pause();
        cursor(UP, 4);
        press(FIRE, "exit confirm", () -> gameInt("linExit") == 1);
        press(SOFT_RIGHT, "network question", () -> gameInt("exitLink") == 1);
        // The exit confirm leaves pause for menu mode 12 before the network question is answered.
        assertEquals(12, mode());
        press(SOFT_LEFT);
        waitFor("the MIDlet destroyed", 5000, GameDriver::destroyed);
        assertEquals(1, requests.size());
    }
}
