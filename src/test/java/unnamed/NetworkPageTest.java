package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import java.util.List;

import org.junit.Test;

/** Job 10: the network page of the menu; cancel returns, confirm opens the page and ends. */
public class NetworkPageTest {

    @Test
    public void networkPageCancelsOrOpensThePage() throws Exception {
        List<String> requests = ExitTest.requests();
        startToMenu(false);

        menuSelect(3);
        waitForMode(57, 3000);
        assertEquals(1, gameInt("cur_pos"));
        assertEquals(3, GmodeSystem.regist0);
        press(SOFT_RIGHT, "menu", () -> mode() == 12);
        assertTrue(requests.isEmpty());

        menuSelect(3);
        waitForMode(57, 3000);
        press(SOFT_LEFT);
        waitFor("the MIDlet destroyed", 5000, GameDriver::destroyed);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).endsWith("http://wap.example/gamecms/go/jpgd"));
    }
}
