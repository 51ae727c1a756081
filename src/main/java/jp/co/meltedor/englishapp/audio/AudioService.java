/*
 * Runs playback in a foreground service that owns one MediaPlayer, the current track list and
 * index, and a repeat flag. Bound clients drive it through MusicBinder, while notification buttons
 * reach onStartCommand with an EXTRA_MEDIA_CONTROL code. prepare loads the current track
 * asynchronously. onPrepared then either broadcasts "prepare" to bound clients or starts play
 * itself when nothing is bound. During play, a Timer broadcasts the position as "timer", pause
 * broadcasts "pause", and onCompletion advances, repeats or stops.
 */
package jp.co.meltedor.englishapp.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.meltedor.englishapp.util.CLog;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * The int codes 0, 1 and 2 are the modes AudioNotification puts in its button intents;
     * handleMediaControlIntent switches on them.
     */
    public static final String EXTRA_MEDIA_CONTROL = "EXTRA_MEDIA_CONTROL";
    public final static int EXTRA_PREVIOUS = 0;
    public final static int EXTRA_PLAY_PAUSE = 1;
    public final static int EXTRA_NEXT = 2;

    private MediaPlayer player;
    private List<AudioData> tracks;
    private int trackPosition;
    private boolean repeat;
    /**
     * Stays true until the first prepare and is reset in onDestroy, so clients can tell whether a
     * track was ever loaded.
     */
    private boolean mFirstBound = true;
    private final String LOGTAG = "AudioService";

    private final IBinder musicBind = new MusicBinder();
    /**
     * Decides in onPrepared whether a bound UI is told to start playback or the service plays on
     * its own.
     */
    private boolean mBound;
    private Timer mTrackTimer;

    public AudioService() {
    }

    public class MusicBinder extends Binder {
        /**
         * Returns this instance directly, which works only for clients in the same process.
         */
        AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        CLog.i(LOGTAG, "onBind");
        mBound = true;
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CLog.i(LOGTAG, "onUnbind");
        mBound = false;
        // Returning true makes the system call onRebind for later binds, which sets mBound back to
        // true.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        CLog.i(LOGTAG, "onRebind");
        mBound = true;
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        CLog.i(LOGTAG, "onCreate()");
        player = new MediaPlayer();
        initMusicPlayer();
        // Foreground is entered in onCreate so the service can keep playing while the app is in
        // the background.
        startMyOwnForeground();
    }

    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "jp.co.meltedor.englishapp.audio";
        String channelName = "My Background Service";
        // The channel uses IMPORTANCE_NONE, so this required foreground notification is not shown;
        // the visible player is AudioNotification's.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.i(LOGTAG, "onStartCommand ---> Received start id " + startId + ": " + intent);
        // A notification button carries EXTRA_MEDIA_CONTROL. Any other start intent replaces the
        // playlist and index without preparing a track.
        if (intent.hasExtra(EXTRA_MEDIA_CONTROL)) {
            handleMediaControlIntent(intent.getIntExtra(EXTRA_MEDIA_CONTROL, EXTRA_PLAY_PAUSE));
        } else {
            tracks = (List<AudioData>) intent.getSerializableExtra("tracks");
            trackPosition = intent.getIntExtra("position", 0);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    //handling media control
    private void handleMediaControlIntent(int extra) {
        CLog.d(LOGTAG, String.format("Incoming intent with extra %d", extra));
        switch (extra) {
            case EXTRA_NEXT:
                playNext();
                break;
            case EXTRA_PLAY_PAUSE:
                if (isPlaying()) {
                    pause();
                    // The notification is rebuilt after pausing, so its button shows play. The
                    // play branch refreshes it inside play().
                    AudioNotification.create(getApplicationContext(), AudioConstants.AUDIO_NOTIFICATION_ID, tracks.get(trackPosition), isPlaying());
                } else {
                    play();
                }
                break;
            case EXTRA_PREVIOUS:
                playBack();
                break;
            default:
                CLog.w(LOGTAG, String.format("Invalid incomind media control intent: %d", extra));
                break;
        }
    }

    private void initMusicPlayer(){
        // The listeners are registered once in onCreate; reset() does not clear them.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Nulling the timer lets the next play() create a fresh one, because a cancelled Timer cannot
     * be rescheduled.
     */
    private void releaseTimer() {
        if (mTrackTimer != null) {
            mTrackTimer.cancel();
            mTrackTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        CLog.i(LOGTAG, "onDestroy");
        // The player is stopped and released before the timer is cancelled, so a later timer tick
        // relies on getCurrentMillis catching IllegalStateException.
        player.stop();
        player.release();
        releaseTimer();
        mFirstBound = true;
        stopForeground(true);
        super.onDestroy();
    }

    //prepare to play track
    public void prepare() {
        CLog.i(LOGTAG, "prepare()");
        // reset() returns the player to the idle state that setDataSource requires. If tracks is
        // null or the index is out of range, playAudio stays null and the resulting exception is
        // caught and logged below.
        player.reset();
        AudioData playAudio = null;
        if (tracks == null) {
            pause();
        } else {
            try {
                playAudio = tracks.get(trackPosition);
            } catch (Exception e) {}
        }
        try {
            CLog.i(LOGTAG, "getAudioFilePath() == " + playAudio.getAudioFilePath());
            player.setDataSource(playAudio.getAudioFilePath());
            // Completes asynchronously in onPrepared, which decides whether to broadcast or play.
            player.prepareAsync();
        } catch (Exception e) {
            CLog.e(LOGTAG, "Error setting data source", e);
        }
        mFirstBound = false;
    }

    public void play(){
        CLog.i(LOGTAG, "play()");
        player.start();
        try {
            if (tracks != null) {
                // The isPlaying() value is read after start(), so the notification shows the pause
                // icon.
                AudioNotification.create(getApplicationContext(), AudioConstants.AUDIO_NOTIFICATION_ID, tracks.get(trackPosition), isPlaying());
            }
        } catch (Exception e) { }

        // The null check keeps repeated play calls from stacking timers. The first tick fires
        // immediately, then one every SEEK_BAR_UPDATE_PERIOD.
        if (mTrackTimer == null) {
            mTrackTimer = new Timer();
            mTrackTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("track_timer", getCurrentMillis());
                    intent.setAction("timer");
                    // setPackage limits the broadcast to this app's receivers.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }, 0, AudioConstants.SEEK_BAR_UPDATE_PERIOD);
        }
    }

    public void playBack() {
        CLog.i(LOGTAG, "playBack()");
        // Wraps backwards: with 5 tracks, index 0 becomes -1, then 4.
        trackPosition --;
        if (tracks != null) {
            if (trackPosition < 0) trackPosition = tracks.size() -1;
            CLog.i(LOGTAG, "playBack() ---> trackPosition = " + trackPosition);
        }
        prepare();
    }

    public void playNext() {
        CLog.i(LOGTAG, "playNext()");
        // With repeat on, the index is kept, so "next" reloads the same track. Otherwise, with 5
        // tracks, index 4 becomes 5, then wraps to 0.
        if (!repeat) {
            trackPosition ++;
            if (tracks != null) {
                if (trackPosition >= tracks.size()) trackPosition = 0;
            }
        }
        CLog.i(LOGTAG, "playNext() ---> trackPosition = " + trackPosition);
        prepare();
    }

    public void pause(){
        CLog.i(LOGTAG, "pause()");
        // The "pause" broadcast carries the track index so receivers can sync their UI.
        player.pause();
        releaseTimer();
        Intent intent = new Intent();
        intent.putExtra("position", trackPosition);
        intent.setAction("pause");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void seekTo(int position){
        player.seekTo(position);
    }

    /**
     * Called from the timer thread. It returns 0 instead of throwing when the player is in a state
     * that rejects getCurrentPosition.
     */
    public long getCurrentMillis(){
        long currentMillis = 0;
        try {
            if (player != null) currentMillis = player.getCurrentPosition();
        } catch (IllegalStateException e) { }
        return currentMillis;
    }

    /**
     * Changes the index and loads that track at once; playback starts through onPrepared.
     */
    public void setTrack(int trackPosition){
        this.trackPosition = trackPosition;
        prepare();
    }

    /**
     * Only stores the list; nothing is prepared until setTrack, playNext, playBack or
     * onCompletion.
     */
    public void setList(List<AudioData> data){
        tracks = data;
    }

    /**
     * Unlike getCurrentMillis, this has no guard against IllegalStateException.
     */
    public int getPosition(){
        return player.getCurrentPosition();
    }

    public int getTrackPosition() {
        return trackPosition;
    }

    public int getDuration(){
        return player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isFirstBound() {
        return mFirstBound;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        CLog.i(LOGTAG, "onPrepared");
        // A bound UI gets "prepare" with the index and decides when to play. Unbound, the service
        // keeps playing through the list on its own.
        if (mBound) {
            Intent intent = new Intent();
            intent.putExtra("position", trackPosition);
            intent.setAction("prepare");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        CLog.i(LOGTAG, "onCompletion");
        // With 5 tracks and repeat off, index 3 advances to 4, and at index 4 playback pauses
        // instead of wrapping. Repeat reloads the same index.
        if (tracks == null) {
            pause();
        } else if (repeat) {
            prepare();
        } else if (trackPosition < tracks.size() - 1) {
            mp.reset();
            playNext();
        } else {
            // 最後のトラックが終わったら停止する
            pause();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CLog.e(LOGTAG, "Playback Error");
        // Returning false makes MediaPlayer call onCompletion after the error, so the next step is
        // chosen there.
        mp.reset();
        return false;
    }
}
