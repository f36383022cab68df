package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gcom.SplashCanvas;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: the main menu cycles its 7 entries and opens each; the right soft key asks to exit. */
public class MainMenuTest {

    @Test
    public void entriesCycleAndOpenTheirScreens() throws Exception {
        start();
        // the "no" corner of the sound question, touched, answers like the right soft key
        display().pointerPressed(230, 310);
        waitForMode(12, 20000);
        assertFalse(SplashCanvas.enableSoundEffect);
        // Sound -1 means off; 0 means on.
        assertEquals(-1, gameInt("Sound"));
        frames(3);
        assertFalse(musicPlaying());
        // no track was ever loaded: playing the empty slot does nothing
        GmodeSoundPlayer.playTrackSound(0, 0, true);
        assertFalse(musicPlaying());

        // left wraps from the first entry to the last, right wraps back; the arrow key codes of
        // the phone, its digit keys and the game action codes all move the cursor
        press(LEFT, "wrap to exit", () -> gameInt("cur_pos") == 6);
        press(Canvas.KEY_NUM6, "wrap to start", () -> gameInt("cur_pos") == 0);
        press(Canvas.KEY_NUM4, "wrap to exit", () -> gameInt("cur_pos") == 6);
        // Raw code -4 moves the cursor like right here.
        press(-4, "wrap to start", () -> gameInt("cur_pos") == 0);

        // start, records, help, network page, options, about; back returns to the same entry
        int[] opens = {11, 21, 23, 57, 22, 57};
        for (int entry = 0; entry < opens.length; entry++) {
            menuSelect(entry);
            waitForMode(opens[entry], 3000);
            // Two frames pass before back so the new screen has run before the key arrives.
            frames(2);
            press(SOFT_RIGHT);
            waitForMode(12, 3000);
            assertEquals(entry, gameInt("cur_pos"));
        }
        menuSelect(6);
        waitFor("exit prompt", 3000, () -> gameInt("linExit") == 1);
        press(SOFT_LEFT, "prompt cancelled", () -> gameInt("linExit") == 0);
        assertEquals(12, mode());

        // The right soft key opens the same prompt as the exit entry.
        press(SOFT_RIGHT, "exit prompt", () -> gameInt("linExit") == 1);
        press(SOFT_LEFT, "prompt cancelled", () -> gameInt("linExit") == 0);
        assertEquals(12, mode());
    }
}
