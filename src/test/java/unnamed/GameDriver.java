package unnamed;

import static org.junit.Assert.assertTrue;

import gcom.SplashCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet in MicroEmulator's window-less host in this JVM, presses
 * keys as a phone user does and reads what the game computed. Each test class gets a JVM of its
 * own (see the pom), since the game keeps its state in statics.
 */
public final class GameDriver {
    /**
     * Key codes the emulated device sends for its soft keys. The arrow constants are game action
     * codes.
     */
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int UP = Canvas.UP;
    public static final int LEFT = Canvas.LEFT;
    public static final int RIGHT = Canvas.RIGHT;
    public static final int DOWN = Canvas.DOWN;
    public static final int FIRE = Canvas.FIRE;

    /**
     * Set by start. display() and destroyed() look the MIDlet up through it.
     */
    private static MIDlet game;

    private GameDriver() {
    }

    /** Starts unnamed.Egypt as MicroEmulator runs it and waits for the splash screen. */
    public static void start() throws Exception {
        // The 240x320 screen is the size StartTest paints and probes.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.Egypt"});
        waitFor("the splash screen", 10000, () -> current() instanceof SplashCanvas);
        // Read only once the splash shows, when the game is the current MIDlet.
        game = MIDletBridge.getCurrentMIDlet();
    }

    /** Starts, answers the sound question with a soft key and waits for the main menu. */
    public static void startToMenu(boolean sound) throws Exception {
        start();
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitForMode(12, 20000);
    }

    /** Starts with the record store seeded as the game leaves it, answers sound off, waits for the menu. */
    public static void startToMenu(byte[] settings, byte[] volume1, byte[] volume2) throws Exception {
        start();
        // Records are seeded before the sound question is answered, so they are already in the
        // store when the menu is reached.
        seed(settings, volume1, volume2);
        press(SOFT_RIGHT);
        waitForMode(12, 20000);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    public static Displayable current() {
        // Uses the current MIDlet, not game, so it works while start is still waiting and game is
        // unset.
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** The game canvas. */
    public static GmodeSystem system() {
        return (GmodeSystem) display().getCurrent();
    }

    /** True once the MIDlet has been destroyed and the host has gone back to its launcher. */
    public static boolean destroyed() {
        return MIDletBridge.getMIDletContext(game) == null;
    }

    public static void press(int keyCode) {
        // Press and release go out back to back with no frame between them.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Presses a key and waits until the game shows the result. */
    public static void press(int keyCode, String what, Callable<Boolean> condition) throws Exception {
        press(keyCode);
        waitFor(what, 3000, condition);
    }

    /** Presses a key, lets three frames pass and reads a static, for keys that must not move it. */
    public static int afterPress(int keyCode, String name) throws Exception {
        press(keyCode);
        frames(3);
        return gameInt(name);
    }

    public static void hold(int keyCode) {
        // Nothing releases the key; the caller must call release, or the key stays held into later
        // steps.
        display().keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    public static int mode() {
        return GmodeModel.gameMode;
    }

    public static void waitForMode(int mode, long millis) throws Exception {
        waitFor("game mode " + mode, millis, () -> GmodeModel.gameMode == mode);
    }

    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms. A condition true on the first call returns at once. An assertion
        // thrown inside the condition fails the test at once.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what + " (mode " + GmodeModel.gameMode + ")",
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits a number of game frames (the loop runs one frame every 100 ms). */
    public static void frames(int n) throws InterruptedException {
        // Plain sleep, not tied to the loop, so the count is approximate.
        Thread.sleep(100L * n);
    }

    /** Reads a static field of the game model. */
    public static Object game(String name) throws Exception {
        return staticField(kaerutenshiMain_ph3.class, name);
    }

    public static int gameInt(String name) throws Exception {
        Object v = game(name);
        // Booleans read as 1 or 0. Any other type must be a Number, or the cast throws.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    public static Object staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that class, so inherited statics must be
        // read through the class that declares them.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    public static boolean musicPlaying() throws Exception {
        // Slot 0 of the player array; an empty slot counts as not playing.
        Player p = ((Player[]) staticField(GmodeSoundPlayer.class, "player"))[0];
        return p != null && p.getState() == Player.STARTED;
    }

    /** Moves the main menu cursor right to an entry and selects it. */
    public static void menuSelect(int entry) throws Exception {
        // One press at a time, each waited for, so no key is lost. The entry must be one the right
        // key reaches, or the loop never ends.
        while (gameInt("cur_pos") != entry) {
            int from = gameInt("cur_pos");
            press(RIGHT, "menu cursor", () -> gameInt("cur_pos") != from);
        }
        press(FIRE);
    }

    /** From the main menu to the difficulty screen, ready for keys. */
    public static void toDifficulty() throws Exception {
        menuSelect(0);
        // Mode 11 alone is not enough: keys are taken once gameStep reaches 1.
        waitFor("difficulty", 3000, () -> mode() == 11 && gameInt("gameStep") == 1);
    }

    /** From the main menu to stage select at the default difficulty. */
    public static void toStageSelect() throws Exception {
        toDifficulty();
        press(FIRE, "stage select", () -> mode() == 20);
    }

    /** From stage select (mode step) into play of the first stage with the first character. */
    public static void playFirstStage(boolean challenge) throws Exception {
        if (challenge) {
            // Cursor 1 of the mode step is challenge and 0 is story.
            press(DOWN, "challenge", () -> gameInt("cur_pos") == 1);
        }
        press(FIRE, "character step", () -> gameInt("gameStep") == 1);
        // The second FIRE confirms the character and starts stage 1.
        press(FIRE);
        waitForPlay();
    }

    /** Waits for a stage to load and for its start banner to end. */
    public static void waitForPlay() throws Exception {
        // Loading can take long, hence 20 s; start_cnt over 15 marks the start banner as over.
        waitFor("play", 20000, () -> mode() == 51 && gameInt("start_cnt") > 15);
    }

    /** Holds right until the goal, then waits for the result screen. */
    public static void walkToResult() throws Exception {
        hold(RIGHT);
        // Up to 70 s to walk the stage. Right is released before the result screen is awaited.
        waitForMode(52, 70000);
        release(RIGHT);
        waitForMode(54, 20000);
    }

    /** Record 1 in the layout of saveRecord: sound, vibration, backlight. */
    public static byte[] settings(int sound, int vib, int bl) throws Exception {
        return new byte[] {(byte) sound, (byte) vib, (byte) bl};
    }

    /** Records 2 and 3 in the layout of saveRecord. */
    public static byte[] progress(int characters, int cleared, int[] stageRecords, int[] coins) throws Exception {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bs);
        // 1 byte and 13 ints make 57 bytes. The arrays need at least 4 and 9 entries.
        out.writeByte(characters);
        out.writeInt(cleared);
        for (int n = 0; n < 4; n++) {
            out.writeInt(stageRecords[n]);
        }
        for (int n = 0; n < 9; n++) {
            out.writeInt(coins[n]);
        }
        return bs.toByteArray();
    }

    public static int[] noCoins() {
        // -1 in all 9 coin slots.
        return new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    }

    /** Writes records 1 to 3 of the game's store, as the game itself leaves them. */
    public static void seed(byte[] settings, byte[] volume1, byte[] volume2) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(kaerutenshiData.RECORD_NAME, true);
        // A new store numbers its first records 1, 2 and 3. On a store that already has records
        // these would get later ids instead.
        rs.addRecord(settings, 0, settings.length);
        rs.addRecord(volume1, 0, volume1.length);
        rs.addRecord(volume2, 0, volume2.length);
        rs.closeRecordStore();
    }

    public static byte[] record(int id) throws Exception {
        // Opened without create, so this throws if the game never saved.
        RecordStore rs = RecordStore.openRecordStore(kaerutenshiData.RECORD_NAME, false);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Reads record 2 or 3: characters, cleared stages, 4 stage records, 9 coin records. */
    public static int[] progressRecord(int id) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record(id)));
        int[] r = new int[15];
        // readByte sign-extends the first byte. r[1] is the cleared stages, r[2..5] the stage
        // records, r[6..14] the coin records.
        r[0] = in.readByte();
        for (int n = 1; n < 15; n++) {
            r[n] = in.readInt();
        }
        return r;
    }
}
