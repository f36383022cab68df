package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base: builds the canvas, lets the subclass register models, then starts the system
 * thread.
 */
public abstract class GmodeBoot extends MIDlet {
    private GmodeSystem gSys;

    private static boolean isPauseApp;

    public abstract void entryApplicationElement();

    public GmodeBoot() {
        // The canvas must exist before entryApplicationElement, since entry() writes into it.
        Display.getDisplay(this).setCurrent(gSys = new GmodeSystem(this));
        entryApplicationElement();
    }

    public void entry(GmodeModel model, int id) {
        gSys.entryAppModel(model, id);
    }

    public final void startApp() {
        // The first startApp call starts the system thread, once the MIDlet is fully created and
        // its resources can be found; only a return from pauseApp resumes the system.
        if (isPauseApp) {
            gSys.restartSystem();
            restart();
        } else {
            new Thread(gSys).start();
        }
    }

    public final void pauseApp() {
        // Static flag that is never cleared, so every later startApp counts as a resume.
        isPauseApp = true;
        gSys.suspendSystem();
        suspend();
    }

    public void restart() {
    }

    public void suspend() {
    }

    public final void destroyApp(boolean isUnconditional) {
    }
}
