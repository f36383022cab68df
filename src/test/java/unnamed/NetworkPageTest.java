/*
 * Opens the menu's network page twice: the right soft key returns without any host request, and
 * the left soft key ends the MIDlet after asking the host to open the page.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.List;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.DisplayAccess;

/** Job 10: the network page of the menu; cancel returns, confirm stops the music, opens the page and ends. */
public class NetworkPageTest {

    @Test
    public void networkPageCancelsOrOpensThePage() throws Exception {
        List<String> requests = ExitTest.requests();
        startToMenu(true);

        menuSelect(3);
        waitForMode(57, 3000);
        assertEquals(1, gameInt("cur_pos"));
        assertEquals(3, GmodeSystem.regist0);
        press(SOFT_RIGHT, "menu", () -> mode() == 12);
        assertTrue(requests.isEmpty());

        menuSelect(3);
        waitForMode(57, 3000);
        DisplayAccess access = display();
        press(SOFT_LEFT);
        // The display is captured before the key press and checked on every poll, so an error
        // alert shown at any point before the end fails the test.
        waitFor("the MIDlet destroyed", 5000, () -> {
            assertFalse("the game canvas gave way to an error alert", access.getCurrent() instanceof Alert);
            return destroyed();
        });
        assertFalse(musicPlaying());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).endsWith("http://wap.example/gamecms/go/jpgd"));
    }
}
