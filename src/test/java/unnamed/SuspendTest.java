/*
 * Pauses the game through the emulator's MIDlet access and checks that the stop screen (mode 9)
 * clears both soft keys and silences the music. It then resumes and presses OK to get back. Run
 * once from the menu with music playing, then from a stage in play.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11: pauseApp shows the stop screen; OK returns to the mode it left, with its soft keys. */
public class SuspendTest {

    /**
     * from is the mode expected after OK; left and right are the soft-key values that must come
     * back, with -1 as set on the stop screen.
     */
    private static void suspendAndResume(int from, int left, int right, int ok) throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        waitForMode(9, 3000);
        assertEquals(-1, GmodeSystem.regist0);
        assertEquals(-1, GmodeSystem.regist1);
        frames(3);
        assertFalse(musicPlaying());
        MIDletBridge.getMIDletAccess().startApp();
        frames(3);
        // startApp alone does not leave the stop screen.
        assertEquals("waits for OK", 9, mode());
        press(ok, "back from the stop screen", () -> mode() == from);
        assertEquals(left, GmodeSystem.regist0);
        assertEquals(right, GmodeSystem.regist1);
    }

    @Test
    public void stopScreenReturnsToTheModeItLeft() throws Exception {
        startToMenu(true);
        waitFor("the background music", 3000, GameDriver::musicPlaying);
        suspendAndResume(12, 0, 1, FIRE);
        waitFor("the music again", 3000, GameDriver::musicPlaying);

        toStageSelect();
        playFirstStage(false);
        // In a stage, OK is the left soft key.
        suspendAndResume(51, 2, -1, SOFT_LEFT);
    }
}
