package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 6: a trap and time up each cost a life and restart the stage; then game over. */
public class LivesTest {

    /** The first coin tile, right of the start, packed two tiles a byte. */
    private static int firstCoinTile() throws Exception {
        byte[] map = (byte[]) game("mapData");
        // Index 746 is even, so its tile is the high nibble of byte 373.
        int m = 106 * 7 + 4;
        return (m & 1) == 0 ? (map[m / 2] & 0xf0) >> 4 : map[m / 2] & 0xf;
    }

    private static void walkLeftIntoTheTrap() throws Exception {
        hold(LEFT);
        waitFor("death on the trap", 5000, () -> gameInt("Death") == 1);
        release(LEFT);
    }

    @Test
    public void trapAndTimeUpCostLivesUntilGameOver() throws Exception {
        startToMenu(false);
        toStageSelect();
        playFirstStage(false);
        assertEquals(2, gameInt("zanki"));

        hold(RIGHT);
        // Walking right picks up the coins next to the start. The picked tile then reads 0.
        waitFor("two coins", 5000, () -> gameInt("coin") >= 2);
        release(RIGHT);
        assertEquals(0, firstCoinTile());

        // The trap lies left of where the walk ended.
        walkLeftIntoTheTrap();
        // Mode 50 comes between the death and the restarted play.
        waitForMode(50, 15000);
        waitForPlay();
        assertEquals(1, gameInt("zanki"));
        // the stage starts again: the frog on the start tile, the coins back in place
        assertEquals(3 * 16, gameInt("posX") >> 8);
        assertEquals(0, gameInt("coin"));
        // The restart puts the coin tile back to 3.
        assertEquals(3, firstCoinTile());

        int limit = kaerutenshiData.map_time[0][0];
        // The time-up wait allows the whole limit in seconds plus 20 s.
        waitForMode(53, limit * 1000L + 20000);
        // Ten frames per second at the 100 ms loop, so the timer has run past the limit.
        assertTrue(gameInt("timer") > limit * 10);
        waitForPlay();
        assertEquals(0, gameInt("zanki"));
        assertTrue("the clock starts again", gameInt("timer") < 10);

        walkLeftIntoTheTrap();
        waitFor("game over", 15000, () -> gameInt("gameover") == 1);
        frames(5);
        // With no life left the death leads to game over, which stays in mode 51 until FIRE.
        assertEquals(51, mode());
        press(FIRE, "back to the menu", () -> mode() == 12);
        assertEquals(0, gameInt("gameover"));
    }
}
