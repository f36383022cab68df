package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import gcom.SplashCanvas;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 1: splash, sound question, logo run, loading, main menu with the music on. */
public class StartTest {

    @Test
    public void soundYesByLeftSoftKeyLeadsToTheMenuWithMusic() throws Exception {
        start();
        // the question waits for an answer past the 1.6 s game logo
        frames(30);
        assertTrue(current() instanceof SplashCanvas);
        assertFalse(SplashCanvas.isEnd);

        press(SOFT_LEFT, "sound on", () -> SplashCanvas.enableSoundEffect);
        waitForMode(12, 20000);
        assertTrue(SplashCanvas.isEnd);
        // The yes answer leaves IsMute false and Sound at 0.
        assertFalse(GmodeSystem.IsMute);
        assertEquals(0, gameInt("Sound"));

        // loading filled every image of image.jah
        Image[] img = (Image[]) game("img");
        for (int n = 0; n < kaerutenshiData.IMG_MAX; n++) {
            assertNotNull("image " + n, img[n]);
        }
        waitFor("the background music", 3000, GameDriver::musicPlaying);

        // the menu is painted: the title image at its place, the soft keys at the bottom
        Image screen = Image.createImage(240, 320);
        // Painted off screen into an image the size of the device screen.
        system().paint(screen.getGraphics());
        assertEquals(pixel(img[kaerutenshiData.IMG_TITLE], 0, 0), pixel(screen, 26 + 5, 40 + 5));
        assertEquals(0, GmodeSystem.regist0);
        // The menu runs with the game in slot 0 and slot 1 set to 1.
        assertEquals(1, GmodeSystem.regist1);
        assertEquals(pixel(GmodeSystem.loadImg[0], 0, 0), pixel(screen, 2 + 5, 290 + 5));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so only the colour is compared.
        return rgb[0] & 0xffffff;
    }
}
