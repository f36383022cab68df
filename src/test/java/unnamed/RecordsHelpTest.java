/*
 * Seeds the record store with some cleared stages, then checks that the records and help screens
 * turn pages with LEFT and RIGHT and stop at their first and last pages.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 9: records and help turn their pages within their limits. */
public class RecordsHelpTest {

    private static void page(int key, int expected) throws Exception {
        // Because afterPress waits three frames before reading, a press that must not move the
        // page is seen as not moving it.
        assertEquals(expected, afterPress(key, "cur_pos"));
    }

    @Test
    public void pagesStopAtTheirLimits() throws Exception {
        // five stages cleared: the character page and two pages of three stages
        startToMenu(settings(0, 0, 0), progress(0, 4, new int[4], new int[] {100, 90, 80, 70, -1, -1, -1, -1, -1}),
                progress(0, 0, new int[4], noCoins()));

        menuSelect(1);
        waitForMode(21, 3000);
        assertEquals(0, gameInt("cur_pos"));
        page(LEFT, 0);
        page(RIGHT, 1);
        page(RIGHT, 2);
        page(RIGHT, 2);
        page(LEFT, 1);
        press(SOFT_RIGHT, "menu", () -> mode() == 12);

        menuSelect(2);
        waitForMode(23, 3000);
        assertEquals(0, gameInt("cur_pos"));
        page(LEFT, 0);
        // One RIGHT is expected to reach the last help page, HELP_MAX - 1, and one LEFT to return
        // to page 0.
        page(RIGHT, kaerutenshiData.HELP_MAX - 1);
        page(RIGHT, kaerutenshiData.HELP_MAX - 1);
        page(LEFT, 0);
        press(SOFT_RIGHT, "menu", () -> mode() == 12);
    }
}
