/*
 * Runs the application on a canvas. The constructor sizes the full-screen area and the model
 * table; run, on its own thread, shows the splash screen, then loops forever running the model in
 * slot currentID: initProgram, then one mainProgram call per frame until a quit request, exit or
 * error changes currentMainStatus. Key events from the UI thread fill a 32-entry ring buffer and a
 * bit mask, which models read through getKey and getKeyBitState under the canvas lock.
 * quitCurrentApplication only records the next slot and flags, and the run loop performs the
 * removal, registration and switch between frames loops.
 */
package unnamed;

import gcom.SplashCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GmodeSystem extends Canvas implements Runnable, CommandListener, constfileSystem {

    /**
     * Blank-label command that hideNotify passes to setSoftkey.
     */
    private static final Command cmdNull = new Command("  ", Command.SCREEN, 1);


    private Display devDisp;

    private final static int STATUS_INIT        = 0;
    private final static int STATUS_MAIN        = 1;
    private static int systemState;

    private static final Font kfont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Lazily loaded soft-key images, indexed like cmdMap.
     */
    public static Image[] loadImg = new Image[6];

    /**
     * cmdMap indices of the left and right soft-key images; -1 (KEY_NONE) draws nothing on that
     * side.
     */
    static int regist0 = -1;
    static int regist1 = -1;

    private String[] cmdMap = {
        "/yes.png",
        "/no.png",
        "/menu.png",
        "/logo/yes.png",
        "/logo/no.png",
        "",
    };

    /**
     * Values of currentMainStatus. END_OF_SYSTEM is Integer.MIN_VALUE, so it cannot collide with a
     * slot number passed to quitCurrentApplication.
     */
    private final static int CONTINUE_PROGRAM = 1;
    private final static int TERMINATE_PROGRAM = 2;
    public final static int END_OF_SYSTEM = 0x80000000;
    private final static int EXCEPTION_PROGRAM = -2;

    /**
     * Volatile because paint and quit requests write it while the frame loop polls it.
     */
    private static volatile int currentMainStatus;
    private static volatile int currentID;
    /**
     * Slot that ran before the last switch; -1 until the first switch.
     */
    private static volatile int pastID;
    private static GmodeModel currentClass;
    /**
     * Model given to the three-argument quit; run registers it into currentID before the next
     * model starts.
     */
    private static GmodeModel nextClass;
    private static GmodeModel[] appModel;
    /**
     * Bounds nextID in both quit methods; equals USE_MAX_CLASSES, the size of appModel.
     */
    private static final int MAX_ADD_CLASS = 2;
    private static boolean enableDelClass;
    /**
     * Last exception from paint or the frame loop, handed by run to applicationError and
     * errorDisplay.
     */
    private static Exception excpt;

    public static int screenWidth;
    public static int screenHeight;
    public static int phaseNumber;
    /**
     * Offsets that center the minimum 136x160 area, e.g. a 240-wide screen gives (240 - 136) / 2 =
     * 52.
     */
    public static int offsetWidth;
    public static int offsetHeight;
    private static MIDlet application;
    /**
     * Set by showNotify and restartSystem; errorDisplay polls it to show its alert again.
     */
    private static boolean isResume;

    private static int numOfSoftKey;

    // indexed by game action code - 1
    private final int[] GAME_KEY_TABLE = {
        KEY_UP, KEY_LEFT, KEY_NONE, KEY_NONE,
        KEY_RIGHT, KEY_DOWN, KEY_NONE, KEY_FIRE
    };
    // indexed by key code - KEY_POUND, covering '#' (35) to '9' (57)
    private final int[] PHONE_KEY_TABLE = {
        KEY_P, KEY_NONE, KEY_NONE, KEY_NONE, KEY_NONE, KEY_NONE, KEY_NONE,
        KEY_S, KEY_NONE, KEY_NONE, KEY_NONE, KEY_NONE, KEY_NONE,
        KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9
    };

    /**
     * Ring buffer: top is the next read, bottom the next write, and equal indices mean empty.
     */
    private volatile int[] keyBuffer;
    private volatile int keyBufferTop;
    private volatile int keyBufferBottom;

    /**
     * Bit (1 << key) is set while the key is held, e.g. KEY_FIRE 16 sets 65536, which is
     * KEYB_FIRE.
     */
    private volatile int keyBitStatus;

    /**
     * Mirror regist0 and regist1; hideNotify saves them into the model before clearing the soft
     * keys.
     */
    private static volatile int cmdL;
    private static volatile int cmdR;

    /**
     * Set from the splash screen's sound choice when run starts.
     */
    public static boolean IsMute = false;

    /**
     * Acts only on the first hide for a model, guarded by lintaoStop: it saves gameMode into
     * oldMode, switches to GAME_MODE_STOP, saves the soft keys, stops sound and blanks both soft
     * keys.
     */
    public void hideNotify(){
        if( currentClass != null ){
            if(currentClass.lintaoStop == 0){
                currentClass.oldMode = currentClass.gameMode;
                currentClass.changeGameMode(currentClass.GAME_MODE_STOP);
                currentClass.lintaoStop = 1;
                currentClass.cmdL1 = cmdL;
                currentClass.cmdR1 = cmdR;
                GmodeSoundPlayer.stopTrackSound(0, true  );
                setSoftkey(cmdNull, cmdNull);
                setSoftkeyUse(KEY_NONE, KEY_NONE);
            }
        }
    }
    public void showNotify(){
        // Queued presses are dropped so keys pressed before the hide are not replayed.
        isResume = true;
        clearKey();
    }

    private void setSoftkey(Command cmdLeft, Command cmdRight) {
    }

    public void devVibrate(int val){
        // Vibrates only while GmodeModel.Vib is 0, and ignores any exception from the device.
        if( GmodeModel.Vib == 0 ){
            try {
                devDisp.vibrate(val);
            } catch ( Exception e ) {}
        }
    }

    /**
     * Called from GmodeBoot's constructor, before the system thread is started.
     */
    public GmodeSystem(MIDlet app) {
        super();
        application = app;
        systemState = STATUS_INIT;
        numOfSoftKey = 2;

        devDisp = Display.getDisplay(application);
        phaseNumber = PHASE_2_OR_HIGHER;
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes cover the
        // whole display.
        setFullScreenMode(true);
        keyBuffer = new int[KEY_RINGBUFFER];

        screenWidth   = getWidth();
        screenHeight  = getHeight();
        offsetWidth   = 0;
        offsetHeight  = 0;
        // Offsets stay 0 on screens no larger than the minimum.
        if ((screenWidth - MINIMUM_SCREEN_WIDTH) > 0){
            offsetWidth  = (screenWidth  - MINIMUM_SCREEN_WIDTH) / 2;
        }
        if ((screenHeight - MINIMUM_SCREEN_HEIGHT) > 0){
            offsetHeight = (screenHeight - MINIMUM_SCREEN_HEIGHT) / 2;
        }

        appModel = new GmodeModel[USE_MAX_CLASSES];
        currentID = -1;
        pastID = -1;
    }

    /**
     * Painting is skipped before run starts and after an error; a paint exception is stored and
     * sets EXCEPTION_PROGRAM, which ends the frame loop.
     */
    public final void paint(Graphics g) {
        if (systemState == STATUS_INIT)return;
        if (currentMainStatus == EXCEPTION_PROGRAM)return;
        try {
            currentClass.paintAll(g);
            softKeyView(g);
        } catch (Exception e) {
            excpt = e;
            currentMainStatus = EXCEPTION_PROGRAM;
        }
    }

    public final void flushBuffer(){
        repaint();
        // serviceRepaints blocks until paint has run, so the frame is drawn before the caller
        // continues.
        serviceRepaints();
    }

    public final void flushBuffer(int x, int y, int width, int height){
        repaint(x, y, width, height);
        serviceRepaints();
    }

    /**
     * Lays out for a fixed 240x320 area regardless of screenWidth: the left image at x 2 and the
     * right one anchored at x 238, both at y 290.
     */
    void softKeyView(Graphics g) {
        g.setFont(kfont);
        int vw = 240;
        int vh = 320;

        if (kaerutenshiMain_ph3.linExit) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0x000000);
        }

        if (regist0 >= 0){
            // A load that fails leaves the entry null, so it is retried on the next paint.
            if (loadImg[regist0] == null){
                loadImg[regist0] = loadImage(cmdMap[regist0]);
            }
            if (loadImg[regist0] != null){
                g.drawImage(loadImg[regist0], 2, vh - 30, Graphics.LEFT | Graphics.TOP);
            }
        }
        if (regist1 >= 0){
            if (loadImg[regist1] == null){
                loadImg[regist1] = loadImage(cmdMap[regist1]);
            }
            if (loadImg[regist1] != null){
                g.drawImage(loadImg[regist1], (vw -2), vh - 30,
                        Graphics.RIGHT | Graphics.TOP);
            }
        }

    }

    /**
     * Not locked, unlike the setSoftkeyL and setSoftkeyR wrappers. Values other than -1 index
     * cmdMap and loadImg, so they must be 0 to 5.
     */
    public static void setSoftkeyUse(int left, int right) {
        regist0 = left;
        regist1 = right;
        cmdL = regist0;
        cmdR = regist1;
    }

    public final synchronized void setSoftkeyL(int key) {
        setSoftkeyUse(key, cmdR);
    }

    public final synchronized void setSoftkeyR(int key) {
        setSoftkeyUse(cmdL, key);
    }


    public final int getKey(){
        // Locks on this canvas, as clearKey, getKeyBitState and the key handlers do.
        synchronized(this) {
            // Returns KEY_NONE when the buffer is empty.
            if (keyBufferTop == keyBufferBottom) {
                return KEY_NONE;
            } else {
                int data = keyBuffer[keyBufferTop];
                // Wraps with the mask, e.g. top 31 becomes 32 & 31 = 0.
                keyBufferTop = (keyBufferTop + 1) & KEY_RINGBUFFER_AND;
                return data;
            }
        }
    }

    public final void clearKey() {
        // Before a model is set, the buffer and bits are cleared without taking the canvas lock.
        if (currentClass == null) {
            keyBufferTop = keyBufferBottom;
            keyBitStatus = 0;
            return;
        }
        synchronized(this) {
           keyBufferTop = keyBufferBottom;
           keyBitStatus = 0;
        }
    }

    /**
     * Only called from keyPressed, which holds the lock. A key is dropped once 30 entries are
     * queued, e.g. top 5 and bottom 3 give (3 - 5) & 31 = 30, so bottom never catches up with top.
     */
    private void addKeyBuffer(int data) {
        int top = keyBufferTop & KEY_RINGBUFFER_AND;
        int length = (keyBufferBottom - top) & KEY_RINGBUFFER_AND;
        if (length < (KEY_RINGBUFFER - 2)) {
            keyBuffer[keyBufferBottom] = data;
            keyBufferBottom = (keyBufferBottom + 1) & KEY_RINGBUFFER_AND;
        }
    }


    public final int getKeyBitState() {
        // Returns -1 until a model is set.
        int result = -1;
        if (currentClass != null) {
            synchronized(this) {
                result = keyBitStatus;
                // soft key bits are reported only once
                keyBitStatus &= ~KEYB_A;
                keyBitStatus &= ~KEYB_B;
            }
        }
        return result;
    }

    public final void commandAction(Command cmd, Displayable disp){
    }

    public final synchronized void keyPressed(int keyCode){
        // Queues the key for getKey and marks it held for getKeyBitState.
        int key = getKeyNumber(keyCode);
        if (key != KEY_NONE) {
            addKeyBuffer(key);
            keyBitStatus |= 1 << key;
        }
    }

    /**
     * Clears only the held bit; a queued press stays in the buffer.
     */
    public final synchronized void keyReleased(int keyCode) {
        int key = getKeyNumber(keyCode);
        if (key != KEY_NONE) {
            keyBitStatus &= ~(1 << key);
        }
    }

    /**
     * Checks in order: codes -6 and -7 as soft keys A and B; codes 1 to 8 through GAME_KEY_TABLE
     * (2 gives KEY_LEFT); '#' to '9' through PHONE_KEY_TABLE ('*' 42 gives index 7, KEY_S; '5' 53
     * gives index 18, KEY_5); then the canvas game action.
     */
    private int getKeyNumber (int keyCode) {
        if( keyCode == -7 ) return KEY_B;
        if( keyCode == -6 ) return KEY_A;

        if (keyCode >= 1 && keyCode <= GAME_KEY_TABLE.length) {
            return GAME_KEY_TABLE[keyCode - 1];
        }
        if (keyCode >= KEY_POUND && keyCode <= KEY_NUM9) {
            return PHONE_KEY_TABLE[keyCode - KEY_POUND];
        }
        int action = getGameAction(keyCode);
        if (LEFT == action){return KEY_LEFT;}
        if (DOWN == action){return KEY_DOWN;}
        if (RIGHT == action){return KEY_RIGHT;}
        if (UP == action){return KEY_UP;}
        if (FIRE == action){return KEY_FIRE;}
        return KEY_NONE;
    }

    public final void setCurrentApplication(int nextID) {
        // The slot must already be registered; the model receives pastID as its calledID.
        currentClass = appModel[nextID];
        currentClass.entrySystem(this, pastID);
    }

    public final void entryAppModel(GmodeModel app, int addID) {
        // Any model already in the slot is destroyed before being replaced.
        removeAppModel(addID);
        appModel[addID] = app;
    }

    private synchronized void removeAppModel(int id) {
        // An empty slot is left alone.
        if (appModel[id] != null) {
            appModel[id].destroy();
            appModel[id] = null;
            System.gc();
        }
    }

    public final boolean isRegisteredClass(int classID) {
        if (appModel[classID] != null) {
            return true;
        }
        return false;
    }

    /**
     * END_OF_SYSTEM requests exit. A registered slot other than the current one sets
     * TERMINATE_PROGRAM, ending the frame loop, e.g. from slot 0, quit(1, true) sets pastID 0 and
     * currentID 1, and run removes slot 0 before starting slot 1. The current slot is ignored and
     * anything else throws.
     */
    public final void quitCurrentApplication(int nextID, boolean delPastClass) {
        if (nextID == END_OF_SYSTEM) {
            currentMainStatus = END_OF_SYSTEM;
        } else if (nextID >= 0 && nextID < MAX_ADD_CLASS && appModel[nextID] != null) {
            if (nextID == currentID) {
                return;
            }
            currentMainStatus = TERMINATE_PROGRAM;
            pastID = currentID;
            enableDelClass = delPastClass;
            currentID = nextID;
        } else {
            throw new IllegalArgumentException("[ GmodeSystem ]: next ID is Illegal. your nextID is: " + nextID);
        }
    }

    /**
     * Unlike the two-argument form, the target slot need not be registered: run installs nextClass
     * there, replacing any model it holds.
     */
    public final void quitCurrentApplication(GmodeModel nextClass, int nextID, boolean delPastClass) {
        if (nextID == END_OF_SYSTEM) {
            quitCurrentApplication(END_OF_SYSTEM, false);
            return;
        }
        if (nextClass == null || nextID < 0 || nextID >= MAX_ADD_CLASS) {
            throw new IllegalArgumentException("GmodeSystem: next ID is Illegal or GmodeModel is null. your nextID: " + nextID);
        }
        currentMainStatus = TERMINATE_PROGRAM;
        pastID = currentID;
        enableDelClass = delPastClass;
        currentID = nextID;
        GmodeSystem.nextClass = nextClass;
    }

    /**
     * The first model runs in slot 0 only after the splash screen reports it has ended.
     */
    public final void run() {
        systemState = STATUS_MAIN;
        currentID = 0;
        enableDelClass = false;

        // show the splash screen until it has finished
        SplashCanvas logoCanvas = new SplashCanvas();
        devDisp.setCurrent(logoCanvas);
        // Polls the splash screen every 100 ms.
        do {
            try {
                Thread.sleep(100);
            } catch (Exception e) {}
        } while (!SplashCanvas.isEnd);
        IsMute = !SplashCanvas.enableSoundEffect;
        logoCanvas = null;
        System.gc();

        devDisp.setCurrent(this);

        while(true) {
            int rslt;
            // The previous slot is removed before nextClass is registered, so a model installed
            // into currentID is not the one destroyed.
            if (enableDelClass == true) {
                removeAppModel(pastID);
                enableDelClass = false;
            }

            if (nextClass != null) {
                entryAppModel(nextClass, currentID);
                nextClass = null;
            }
            setCurrentApplication(currentID);
            rslt = runCurrentMain();
            if (rslt != EXCEPTION_PROGRAM) {
                if (rslt == END_OF_SYSTEM) {
                    // After notifyDestroyed the thread yields forever and never re-enters the
                    // loop.
                    application.notifyDestroyed();
                    while(true) {
                        Thread.yield();
                    }
               }
            } else {
                // errorDisplay never returns, so after an error the loop does not run another
                // model.
                setSoftkeyUse(KEY_NONE, KEY_NONE);
                currentClass.applicationError(excpt);
                errorDisplay(excpt);
            }
       }
   }

    /**
     * Each frame's deadline is start + SYNC_WAIT, e.g. a mainProgram taking 30 ms sleeps 70 ms; an
     * overrun gives time2 <= 0 and no sleep, and time2 above SYNC_WAIT (clock moved back) also
     * skips it.
     */
    private int runCurrentMain() {
        long time1 = 0, time2 = 0;

        try {
            clearKey();
            // Set before initProgram, so a switch, exit or paint failure it causes is kept.
            currentMainStatus = CONTINUE_PROGRAM;
            currentClass.initProgram();
            // run one frame per SYNC_WAIT milliseconds
            while (currentMainStatus == CONTINUE_PROGRAM) {
                time1 = System.currentTimeMillis() + SYNC_WAIT;
                currentClass.mainProgram();
                time2 = time1 - System.currentTimeMillis();
                if (time2 > 0 && time2 <= SYNC_WAIT) {
                    Thread.sleep(time2);
                }
            }
        } catch (Exception e) {
            excpt = e;
            currentMainStatus = EXCEPTION_PROGRAM;
        }
        return currentMainStatus;
      }

    /**
     * Never returns: it busy-loops, showing the alert again whenever showNotify or restartSystem
     * sets isResume.
     */
    public static final void errorDisplay(Exception e) {
        Alert alert = new Alert("错误", "发生错误，请退出", null, AlertType.ERROR);
        alert.setTimeout(Integer.MAX_VALUE);
        Display d = Display.getDisplay(application);
        d.setCurrent(alert);
        while (true) {
            if (isResume) {
                isResume = false;
                d.setCurrent(alert);
            }
        }
    }

    /**
     * Called from startApp after a pause; drops queued keys like showNotify.
     */
    public final void restartSystem() {
        isResume = true;
        clearKey();
    }

    public final void suspendSystem() {
        // Runs the same stop path as a canvas hide, guarded by lintaoStop.
        hideNotify();
    }

    public final void setIsResumed(boolean flag) {
        isResume = flag;
    }

    public final boolean isResumed() {
        return isResume;
    }

    public final int getSoftKeyNum() {
        return numOfSoftKey;
    }

    /**
     * Any other font type returns null.
     */
    public final Font getFont(int fontType) {
        if (fontType == FONT_DEFAULT) {
            return Font.getDefaultFont();
        } else if (fontType == FONT_SMALL) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } else if (fontType == FONT_MEDIUM) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        } else if (fontType == FONT_LARGE) {
            return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        } else {
            return null;
        }
    }


    public final int getColor(int rgb) {
        return rgb;
    }

    public final int getColor(int r, int g, int b) {
        // Packs 0xRRGGBB, e.g. (255, 128, 0) gives 0xFF8000; components are expected in 0 to 255,
        // since larger ones add into the neighbouring byte.
        return getColor((r << 16) + (g << 8) + b);
    }

    public Image loadImage(String fileName) {
        // A null or empty name returns null without a load attempt, and an IOException also
        // returns null.
        if (fileName == null || fileName.length() < 1)
            return null;

        try {
            return Image.createImage(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
         }
}
