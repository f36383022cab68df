package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Job 10: the exit confirm, its network question, the page request, the MIDlet destroyed. */
public class ExitTest {

    /** What the host was asked to open. */
    static List<String> requests() {
        // The listener keeps only the host's open requests. It is registered before start, so
        // requests made at any point of the run are caught.
        final List<String> requests = new ArrayList<String>();
        Message.addListener((level, title, text, e) -> {
            if (text.startsWith("MIDlet requests")) {
                requests.add(text);
            }
        });
        return requests;
    }

    @Test
    public void confirmingExitAsksAboutTheNetworkPageThenEnds() throws Exception {
        List<String> requests = requests();
        startToMenu(true);
        waitFor("the background music", 3000, GameDriver::musicPlaying);

        // The exit confirm stops the music, and cancelling it brings the music back.
        press(SOFT_RIGHT, "exit confirm", () -> gameInt("linExit") == 1);
        frames(3);
        assertFalse(musicPlaying());
        press(SOFT_LEFT, "cancelled", () -> gameInt("linExit") == 0);
        assertEquals(12, mode());
        waitFor("the music again", 3000, GameDriver::musicPlaying);

        press(SOFT_RIGHT, "exit confirm", () -> gameInt("linExit") == 1);
        // Right soft key confirms exit; the network question comes next.
        press(SOFT_RIGHT, "network question", () -> gameInt("exitLink") == 1);
        assertFalse(destroyed());
        // declining the page ends the game without asking the host to open anything
        press(SOFT_RIGHT);
        waitFor("the MIDlet destroyed", 5000, GameDriver::destroyed);
        // Fifteen frames give a late page request time to arrive before the list is checked.
        frames(15);
        assertTrue(requests.isEmpty());
    }
}
