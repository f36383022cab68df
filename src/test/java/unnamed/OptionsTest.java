package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Job 8: options toggle sound and vibration; leaving saves record 1, a new start reads it. */
public class OptionsTest {

    @Test
    public void togglesStopTheMusicAndAreSaved() throws Exception {
        start();
        // saved before: vibration off
        seed(settings(0, 1, 0), progress(0, 0, new int[4], noCoins()), progress(0, 0, new int[4], noCoins()));
        // the "yes" corner of the sound question, touched, answers like the left soft key
        display().pointerPressed(10, 310);
        waitForMode(12, 20000);
        assertEquals(1, GmodeModel.Vib);
        waitFor("the background music", 3000, GameDriver::musicPlaying);

        menuSelect(4);
        waitForMode(22, 3000);
        press(RIGHT, "sound off", () -> gameInt("Sound") == -1);
        frames(3);
        assertFalse(musicPlaying());
        press(LEFT, "sound on", () -> gameInt("Sound") == 0);
        waitFor("the music again", 3000, GameDriver::musicPlaying);

        // Up from the sound entry moves the cursor to vibration, cursor 1.
        press(UP, "vibration entry", () -> gameInt("cur_pos") == 1);
        press(RIGHT, "vibration on", () -> GmodeModel.Vib == 0);
        press(DOWN, "sound entry", () -> gameInt("cur_pos") == 0);
        press(RIGHT, "sound off", () -> gameInt("Sound") == -1);

        press(SOFT_RIGHT, "back to the menu", () -> mode() == 12);
        // Sound -1 is stored as the byte 0xFF.
        assertArrayEquals(settings(-1, 0, 0), record(1));
        frames(3);
        // The sound stays off, so the menu music stays silent.
        assertFalse(musicPlaying());
    }
}
