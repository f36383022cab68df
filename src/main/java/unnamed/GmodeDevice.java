/*
 * Tracks whether backlight and vibration may be used. The constructor enables both, then disables
 * any feature whose status query reports DEVICE_NOT_SUPPORTED; the enable methods change a flag
 * only for a supported feature.
 */
package unnamed;

public class GmodeDevice implements constfileSystem {
    private static boolean enableVibrate;
    private static boolean enableBacklight;

    public static final int DEVICE_ACTIVE       = 1;
    public static final int DEVICE_UNACTIVE     = 2;
    public static final int DEVICE_SET_DISABLE  = 0xFF;
    /**
     * The status value that the constructor and both enable methods test for.
     */
    public static final int DEVICE_NOT_SUPPORTED= 0xFFFFFF;

    public GmodeDevice() {
        enableBacklight = true;
        enableVibrate = true;
        // With the status methods below, backlight stays enabled (its status is 0) and vibration
        // ends disabled, so enableVibration then leaves it unchanged.
        if (getBacklightStatus() == DEVICE_NOT_SUPPORTED) enableBacklight = false;
        if (getVibrationStatus() == DEVICE_NOT_SUPPORTED) enableVibrate = false;
    }

    public static void setVibration(boolean flag) {
    }

    public static int getVibrationStatus() {
        return DEVICE_NOT_SUPPORTED;
    }

    public static void setBackLight(boolean flag) {
    }

    public static int getBacklightStatus() {
        return 0;
    }

    public static void enableVibration(boolean flag) {
        if (getVibrationStatus() != DEVICE_NOT_SUPPORTED) {
            // Turning on changes the flag only when it is off; passing false always clears it.
            if (flag == true && enableVibrate == false) {
                enableVibrate = true;
            }else if (flag == false) {
                enableVibrate = false;
            }
        }
    }

    public static void enableBacklight(boolean flag) {
        if (getBacklightStatus() != DEVICE_NOT_SUPPORTED) {
            if (flag == true && enableBacklight == false) {
                enableBacklight = true;
            }else if (flag == false) {
                enableBacklight = false;
            }
        }
    }

    public static boolean isEnableBacklight() {
        return enableBacklight;
    }

    public static boolean isEnableVibration() {
        return enableVibrate;
    }
}
