/*
 * Swaps the running game model for a probe model through GmodeSystem and back, checking slot
 * bookkeeping, rejected slot arguments, dropping the left-behind model and the end of the system.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Job 13: GmodeSystem switches between registered and new models and ends the system. */
public class GmodeSystemTest {

    /** A model of the test's own, run by GmodeSystem like the game's model. */
    static class ProbeModel extends GmodeModel {
        /**
         * Written by the frame loop and read by the test thread while it polls, hence volatile.
         */
        volatile int inits;
        volatile int frames;

        public void changeGameMode(int mode) {
        }

        public void paintAll(Graphics g) {
        }

        public void applicationError(Exception e) {
        }

        public void mainProgram() {
            frames++;
        }

        public void initProgram() {
            inits++;
        }
    }

    private static Object running() throws Exception {
        // Reads GmodeSystem's private static currentClass so the test can compare which model
        // instance is running.
        return staticField(GmodeSystem.class, "currentClass");
    }

    @Test
    public void switchesModelsOnRequestAndEnds() throws Exception {
        startToMenu(false);
        final GmodeSystem sys = system();
        final Object game = running();
        final ProbeModel probe = new ProbeModel();

        // Installs the probe in slot 1, while the game model stays registered in slot 0 and that
        // slot becomes the probe's calledID.
        sys.quitCurrentApplication(probe, 1, false);
        waitFor("the new model running", 3000, () -> probe.frames > 0);
        assertEquals(1, probe.inits);
        assertEquals("came from slot 0", 0, probe.calledID);
        assertSame(sys, probe.gSystem);
        assertTrue(sys.isRegisteredClass(0));

        // asking for the model already running changes nothing
        sys.quitCurrentApplication(1, false);
        frames(3);
        assertEquals(1, probe.inits);

        sys.quitCurrentApplication(0, false);
        // Identity, not equality: the very game instance from slot 0 must be running again, now
        // with calledID 1.
        waitFor("the game model again", 3000, () -> running() == game);
        assertEquals("came from slot 1", 1, ((GmodeModel) game).calledID);
        waitForMode(12, 10000);

        // Slots outside 0 and 1, a null model and a model for slot 2 are all refused.
        assertThrows(IllegalArgumentException.class, () -> sys.quitCurrentApplication(2, false));
        assertThrows(IllegalArgumentException.class, () -> sys.quitCurrentApplication(-1, false));
        assertThrows(IllegalArgumentException.class, () -> sys.quitCurrentApplication(null, 1, false));
        assertThrows(IllegalArgumentException.class, () -> sys.quitCurrentApplication(probe, 2, false));

        // switching with delPastClass drops the model left behind
        sys.quitCurrentApplication(1, true);
        // inits reaching 2 shows the probe was initialised again on the switch back to slot 1.
        waitFor("the probe again", 3000, () -> probe.inits == 2);
        assertFalse(sys.isRegisteredClass(0));
        assertThrows(IllegalArgumentException.class, () -> sys.quitCurrentApplication(0, false));

        sys.quitCurrentApplication(GmodeSystem.END_OF_SYSTEM, false);
        waitFor("the MIDlet destroyed", 5000, GameDriver::destroyed);
    }
}
