/*
 * Static MIDI playback over an array of players indexed by track number. setTrackSound replaces a
 * slot's player with a newly realized one, playTrackSound stops the previously started track and
 * starts the requested one, and the stop methods close players. lastPlayer links these calls,
 * recording which slot to stop on the next switch.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class GmodeSoundPlayer {
    private static int MAX_TRACK_NUM = 34;
    /**
     * Track numbers index this array directly, so 0 is the only slot it holds.
     */
    private static Player[] player = new Player[1];

    /**
     * Slot of the last started track; starts at 0 and is the one closed by stopTrackSound(int,
     * boolean).
     */
    private static int lastPlayer;

    /**
     * Value handed to setTrackVolume when a track is loaded; setMasterVolume overwrites it with
     * the clamped value.
     */
    static int volume = 99;
    private static final int MAX_VOLUME = 100;
    private static int[] trackVolume = new int[MAX_TRACK_NUM];
    private static int masterVolume = MAX_VOLUME;
    static VolumeControl vc;

    public static void resume() {
    }

    public static void suspend() {
    }

    /**
     * Closes any player already in the slot, then loads the MIDI resource and applies the current
     * volume; a player that cannot be created or realized is left unused.
     */
    public void setTrackSound(int trkNo, String fileName, boolean effect) {
        // An open previous player is closed before the slot is reused, releasing its resources.
        if (player[trkNo] != null) {
            if (player[trkNo].getState() != Player.CLOSED) {
                player[trkNo].close();
            }
        }

        try {
            player[trkNo] = Manager.createPlayer(getClass().getResourceAsStream(
                    fileName), "audio/midi");
        } catch (Exception e) {
            System.out.println("e>" + e);
            return;
        }

        try {
            player[trkNo].realize();
        } catch (Exception ex) {
            return;
        }
        // vc is shared by all tracks and ends up holding the control of the most recently loaded
        // one.
        vc = (VolumeControl) player[trkNo].getControl("VolumeControl");

        setTrackVolume(trkNo, volume);

    }

    public void setTrackSound(int trkNo, String fileName){
    }

    public static void setTrackSync(int sampleTrackNo, int trkNo){
    }

    /**
     * Stops the previous track when switching, then retries prefetch and start until the player
     * reports STARTED; an empty slot or a failed prefetch or start gives up.
     */
    public static final void playTrackSound(int trackNo, int rep, boolean effect) {
        // Only a switch to another track closes the old one, so replaying the current track keeps
        // its player.
        if (trackNo != lastPlayer) {
            stopTrackSound(lastPlayer);

            try {
                player[trackNo].prefetch();
            } catch (Exception e) {
            }

        }
        // An empty slot skips the loop; any exception breaks out, so the loop repeats only while
        // start returns without error and the state is not yet STARTED.
        while (player[trackNo] != null && player[trackNo].getState() != Player.STARTED) {
            try {
                player[trackNo].prefetch();

                // a repeat count of 0 means loop forever
                if (rep == 0) {
                    rep = -1;
                }
                // In MMAPI a loop count of -1 plays without end, while a positive count plays that
                // many times.
                player[trackNo].setLoopCount(rep);
                player[trackNo].start();
                lastPlayer = trackNo;

            } catch (Exception e) {
                System.out.println("2e>" + e);
                break;
            }
        }
    }

    public static final void playTrackSound(int trackNo, int rep){
    }

    public static final void stopTrackSound(int trackNo, boolean effect) {
        // This loop runs exactly once, on slot lastPlayer, whatever trackNo is passed. Stop,
        // deallocate and close repeat until the player reports CLOSED, with exceptions ignored so
        // the next pass retries.
        for (int i = lastPlayer; i < lastPlayer+1; i++) {
            if (player[i] != null) {
                while (player[i].getState() != Player.CLOSED) {
                    try {
                        player[i].stop();
                        player[i].deallocate();
                        player[i].close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static final void stopTrackSound(int trackNo){
    }

    public static final void stopTrackSound() {
        // Calls the one-argument overload for each track number 0 to 33.
        for (int i = 0; i < MAX_TRACK_NUM; i++) {
            stopTrackSound(i);
        }
    }

    public static final boolean isPlayingSound(int trkNo, boolean effect) {
        boolean flg = false;
        // True only when the slot holds a player in the STARTED state.
        if (player[trkNo] != null) {
            if (player[trkNo].getState() == Player.STARTED) {
                flg = true;
            }
        }

        return (flg);

    }

    public static final boolean isPlayingSound(int trkNo){
        return (true);
    }

    public static final void setTrackVolume(int trkNo, int volume){
    }

    public static void setMasterVolume(int vol){
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0, and sets both the master value
        // and the value used for new tracks.
        if (vol < 0) {
            vol = 0;
        }
        if (vol > MAX_VOLUME) {
            vol = MAX_VOLUME;
        }
        masterVolume = vol;
        volume = vol;
    }

    public static int getTrackVolume(int trkNo){
        return trackVolume[trkNo];
    }
    public static int getMasterVolume(){
        return masterVolume;
    }


}
