/*
 * Constants shared by the engine classes that implement this interface: the minimum screen area,
 * the frame period, the number of model slots, font codes, key ids and the matching key bit masks.
 */
package unnamed;

public interface constfileSystem {
    public static final boolean ERROR_SAFETY = true;

    public static final boolean IS_EXCEPTION_DISP = false;

    /**
     * Area that GmodeSystem centers on larger screens through its offsets.
     */
    public static final int MINIMUM_SCREEN_WIDTH = 136;
    public static final int MINIMUM_SCREEN_HEIGHT = 160;

    /**
     * Frame period in milliseconds, used by the frame loop to pace mainProgram.
     */
    public static final int SYNC_WAIT = 100;


    /**
     * Number of model slots in GmodeSystem's table.
     */
    public static final int USE_MAX_CLASSES = 2;

    public static final int FONT_DEFAULT  =  0;
    public static final int FONT_SMALL    =  1;
    public static final int FONT_MEDIUM   =  2;
    public static final int FONT_LARGE    =  3;

    public static final int PHASE_1           = 0;
    public static final int PHASE_2_OR_HIGHER = 1;

    /**
     * Key ids double as table values and bit positions in the held-key mask; KEY_NONE means no key
     * and is never queued.
     */
    public final static int KEY_NONE    =  -1;
    public final static int KEY_0       =   0;
    public final static int KEY_1       =   1;
    public final static int KEY_2       =   2;
    public final static int KEY_3       =   3;
    public final static int KEY_4       =   4;
    public final static int KEY_5       =   5;
    public final static int KEY_6       =   6;
    public final static int KEY_7       =   7;
    public final static int KEY_8       =   8;
    public final static int KEY_9       =   9;
    public final static int KEY_S       =  10;
    public final static int KEY_P       =  11;
    public final static int KEY_UP      =  12;
    public final static int KEY_LEFT    =  13;
    public final static int KEY_RIGHT   =  14;
    public final static int KEY_DOWN    =  15;
    public final static int KEY_FIRE    =  16;
    public final static int KEY_A       =  17;
    public final static int KEY_B       =  18;

    /**
     * Must be a power of two, because buffer indices wrap with & KEY_RINGBUFFER_AND (31).
     */
    public final static int KEY_RINGBUFFER = 32;
    public final static int KEY_RINGBUFFER_AND = KEY_RINGBUFFER - 1;

    /**
     * Each KEYB_ value equals 1 << its KEY_ id, the bit keyPressed sets, e.g. KEY_A 17 gives
     * 131072.
     */
    public final static int KEYB_0      =   1;
    public final static int KEYB_1      =   2;
    public final static int KEYB_2      =   4;
    public final static int KEYB_3      =   8;
    public final static int KEYB_4      =  16;
    public final static int KEYB_5      =  32;
    public final static int KEYB_6      =  64;
    public final static int KEYB_7      = 128;
    public final static int KEYB_8      = 256;
    public final static int KEYB_9      = 512;
    public final static int KEYB_S      = 1024;
    public final static int KEYB_P      = 2048;
    public final static int KEYB_UP     = 4096;
    public final static int KEYB_LEFT   = 8192;
    public final static int KEYB_RIGHT  = 16384;
    public final static int KEYB_DOWN   = 32768;
    public final static int KEYB_FIRE   = 65536;
    public final static int KEYB_A      = 131072;
    public final static int KEYB_B      = 262144;

}
