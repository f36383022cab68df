/*
 * Base for the models that GmodeSystem drives. GmodeSystem calls entrySystem when selecting the
 * model, then initProgram once and mainProgram each frame, paintAll on each repaint,
 * applicationError after a failure, and destroy when the slot is cleared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GmodeModel implements constfileSystem {

    public static int Vib = 0;
    public static int cmdL1;
    public static int cmdR1;

    /**
     * GmodeSystem.hideNotify sets this to 1 after stopping the model, so a second hide does not
     * overwrite oldMode.
     */
    public int lintaoStop = 0;
    public static final int GAME_MODE_STOP = 9;

    public static int gameMode;

    public int oldMode = 0;

    public GmodeSystem  gSystem;

    public int calledID;

    public abstract void changeGameMode(int mode);

    public abstract void paintAll(Graphics g);

    public abstract void applicationError(Exception e);

    public abstract void mainProgram();

    public abstract void initProgram();

    public void destroy() { }

    /**
     * addID is GmodeSystem's pastID: the slot that switched to this model, or -1 on the first run.
     */
    public final void entrySystem(GmodeSystem app, int addID) {
        this.gSystem = app;
        this.calledID = addID;
    }
}
