/*
 * Shared keys and values: the actions the service broadcasts to AudioController, the extra keys
 * for tracks, index and elapsed time, the notification id and timing thresholds.
 */
package jp.co.meltedor.englishapp.audio;

import jp.co.meltedor.englishapp.R;

public class AudioConstants {
    public static final String ACTION_PREPARED      = "prepare";
    public static final String ACTION_PAUSE         = "pause";
    public static final String ACTION_TIMER         = "timer";

    public static final String PARAM_SCREEN_CHANGED = "screen_changed";
    public static final String PARAM_TRACKS         = "tracks";
    public static final String PARAM_TRACK_POSITION = "position";
    public static final String PARAM_TRACK          = "track";
    public static final String PARAM_TRACK_TIMER    = "track_timer";

    public static final int    AUDIO_NOTIFICATION_ID = R.layout.audio_notification;
    /**
     * Milliseconds. Within the first second of a track, playBack goes to the previous track; after
     * that it restarts the current one.
     */
    public static final long   PLAY_BACK_TOLERANCE   = 1000;
    public static final int    SEEK_BAR_UPDATE_PERIOD= 500;
}
