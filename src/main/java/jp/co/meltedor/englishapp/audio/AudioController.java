/*
 * Single process-wide controller that connects player fragments to AudioService: it starts, stops
 * and binds the service, forwards playback commands, and relays the service's prepared, paused and
 * timer broadcasts to the registered view controllers. The track list and index are static, so
 * they outlive any one fragment. Commands reach the service through mService, which is set only
 * when a binding connects. Until then commands are dropped and queries return 0, false or null.
 * startAudioService must run before bindAudioService because it creates the connection object.
 */
package jp.co.meltedor.englishapp.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.util.CLog;

public class AudioController {
    private final String LOGTAG = "AudioController";

    /**
     * Singleton reference. The track list and index below are static as well, so they are shared
     * by every caller of getInstance.
     */
    private static AudioController mAudioController;
    private Activity mActivity;
    private static List<AudioData> mTracks;
    private static int mTrackPosition;
    private AudioService mService;
    private BroadcastReceiver mReceiver;

    /**
     * Set true only at the end of onServiceConnected, after the receiver is registered. This lets
     * unBindService skip unregistering when no connection exists.
     */
    private boolean mBound = false;

    Intent mServiceIntent;
    private ServiceConnection mServiceConnection;

    /**
     * Set when the app returns to the foreground with the service running, so the next connection
     * replays onScreenChanged to the views.
     */
    private boolean backFromBackground;
    private List<AbstractViewController> mViewControllers;

    /**
     * The activity passed on the first call is kept for the singleton's lifetime, and later calls
     * ignore theirs. Example: with tracks non-null and startPosition 2, the list is replaced and
     * the index becomes 2; with null tracks or -1, both stay as they were.
     */
    public static AudioController getInstance(Activity activity, List<AudioData> tracks, int startPosition) {
        if (null == mAudioController) {
            mAudioController = new AudioController(activity, tracks, startPosition);
        } else {
            if (null != tracks && startPosition != -1) {
                mTracks = tracks;
                mTrackPosition = startPosition;
            }
        }
        return mAudioController;
    }

    private AudioController(Activity activity, List<AudioData> tracks, int startPosition) {
        mActivity = activity;
        mTracks = tracks;
        mTrackPosition = startPosition;
        mViewControllers = new ArrayList<>();
        mServiceIntent = new Intent(mActivity, AudioService.class);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleReceive(intent);
            }
        };
    }

    /**
     * Stops any running service first so the new list starts clean, then sends the list and index
     * as intent extras. The list's runtime class must be Serializable for the cast, and a failure
     * to start is ignored.
     */
    public void startAudioService() {
        stopAudioService();
        mServiceConnection = new AudioServiceConnection();
        mServiceIntent.putExtra(AudioConstants.PARAM_TRACKS, (Serializable) mTracks);
        mServiceIntent.putExtra(AudioConstants.PARAM_TRACK_POSITION, mTrackPosition);
        try {
            mActivity.startForegroundService(mServiceIntent);
        } catch(Exception e) {
        }
    }

    public void bindAudioService() {
        CLog.i(LOGTAG, "bindAudioService");
        // Binding is attempted only while unbound. An IllegalArgumentException from bindService is
        // swallowed.
        if (!mBound) {
            try {
                mActivity.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public void unBindService() {
        CLog.i(LOGTAG, "unBindService");
        if (!mBound) return;
        // The broadcast receiver is unregistered before unbinding, so no further updates reach the
        // views.
        disableViewUpdate();
        mActivity.unbindService(mServiceConnection);
        mBound = false;
    }

    public void stopAudioService() {
        if (mBound) {
            unBindService();
        }
        // Clearing mService makes isServiceRunning false until a new connection arrives.
        mActivity.stopService(mServiceIntent);
        if (null != mService) {
            mService = null;
        }
    }

    public boolean isServiceRunning() {
        return null != mService;
    }

    public void addViewController(AbstractViewController viewController) {
        mViewControllers.add(viewController);
    }

    public void removeAllViewControllers() {
        mViewControllers.clear();
    }

    public void prepare() {
        try {
            mService.prepare();
        } catch(Exception e) {

        }
    }

    /**
     * Views get onStarted only after the service call returns. With no service, the exception
     * skips the notification.
     */
    public void play() {
        try {
            mService.play();
            for(AbstractViewController v : mViewControllers) {
                v.onStarted(getCurrentTrack());
            }
        } catch(Exception e) {

        }
    }

    public void play(int trackIndex) {
        try {
            mService.setTrack(trackIndex);
        } catch(Exception e) {

        }
    }

    /**
     * The views are told the track is paused even when the service was not playing or is not
     * connected.
     */
    public void pause() {
        try {
            if(isServiceRunning() && isPlaying()) {
                mService.pause();
            }
            for(AbstractViewController v : mViewControllers) {
                v.onPaused(getCurrentTrack());
            }
        } catch(Exception e) {

        }
    }

    public void seekTo(int millis) {
        try {
            mService.seekTo(millis);
        } catch(Exception e) {

        }
    }

    public void playNext() {
        try {
            mService.playNext();
        } catch(Exception e) {

        }
    }

    /**
     * Example: at 800 ms the previous track starts; at 5000 ms the current track seeks back to 0.
     */
    public void playBack() {
        try {
            if(getCurrentMillis() < AudioConstants.PLAY_BACK_TOLERANCE) {
                mService.playBack();
            } else {
                mService.seekTo(0);
            }
        } catch(Exception e) {

        }
    }

    public void setRepeatMode(boolean isRepeat) {
        try {
            mService.setRepeat(isRepeat);
        } catch (Exception e) {

        }
    }

    /**
     * Refreshes the cached index from the service when connected. Otherwise it returns the last
     * known or supplied index.
     */
    public int getTrackPosition() {
        if(isServiceRunning() && null != mService) {
            mTrackPosition = mService.getTrackPosition();
        }
        return mTrackPosition;
    }

    /**
     * A null list or an out-of-range index yields null rather than an exception.
     */
    public AudioData getCurrentTrack() {
        try {
            return mTracks.get(getTrackPosition());
        } catch(Exception e) {

        }
        return null;
    }

    public long getCurrentMillis() {
        try {
            return mService.getCurrentMillis();
        } catch(Exception e) {

        }
        return 0;
    }

    public int getCurrentTrackDuration() {
        try {
            return mService.getDuration();
        } catch(Exception e) {

        }
        return 0;
    }

    public void onScreenChanged() {
        CLog.d(LOGTAG, "onScreenChanged ---> mViewControllers.size() == " + mViewControllers.size());
        for(AbstractViewController v : mViewControllers) {
            v.onScreenChanged();
        }
    }

    public boolean isPlaying() {
        return null != mService ? mService.isPlaying() : false;
    }

    public boolean isBound() {
        return mBound;
    }

    public List<AudioData> getTracks() {
        return mTracks;
    }

    public void onReceiveResumeActivity() {
        if (isServiceRunning()) {
            backFromBackground = true;
        }
    }

    /**
     * Only clears the static reference, so the next getInstance builds a new controller. Bindings
     * and receivers held by the old one are left as they are.
     */
    public void dispose() {
        if (null != mAudioController) {
            mAudioController = null;
        }
    }

    private class AudioServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            CLog.i(LOGTAG, "onServiceConnected");
            // The service's binder must be an AudioService.MusicBinder for this cast.
            AudioService.MusicBinder musicBinder = (AudioService.MusicBinder) binder;
            mService = musicBinder.getService();
            try {
                CLog.e(LOGTAG, "isFirstBound() = " + mService.isFirstBound());
                // On the first binding the service is asked to prepare. Its prepared broadcast
                // then reaches onReceiveTrackPrepared, which starts playback.
                if(mService.isFirstBound()) {
                    prepare();
                }
            } catch (Exception e) {

            }
            enableViewUpdate();
            if (backFromBackground) {
                onScreenChanged();
                backFromBackground = false;
            }
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.i(LOGTAG, "onServiceDisconnected");
            mBound = false;
        }
    }

    private void enableViewUpdate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioConstants.ACTION_PREPARED);
        intentFilter.addAction(AudioConstants.ACTION_PAUSE);
        intentFilter.addAction(AudioConstants.ACTION_TIMER);
        // From Android 13 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else{
            mActivity.registerReceiver(mReceiver, intentFilter);
        }
    }

    private void disableViewUpdate() {
        mActivity.unregisterReceiver(mReceiver);
    }

    private void onReceiveTrackPrepared(AudioData track) {
        CLog.d(LOGTAG, "onReceiveTrackPrepared");
        for(AbstractViewController v : mViewControllers) {
            v.onPrepared(track);
        }
        // Playback starts automatically as soon as a track is prepared.
        play();
    }

    private void onReceiveTrackPaused(AudioData track) {
        for(AbstractViewController v : mViewControllers) {
            v.onPaused(track);
        }
    }

    private void onReceiveTime(long millis) {
        for(AbstractViewController v : mViewControllers) {
            v.onReceiveTime(millis);
        }
    }

    private void handleReceive(Intent intent) {
        // The current index is read back from the service before use, since it may have moved on,
        // for example after playNext. A timer broadcast without the time extra reports -1.
        switch (intent.getAction()) {
            case AudioConstants.ACTION_PREPARED:
                mTrackPosition = getTrackPosition();
                onReceiveTrackPrepared(mTracks.get(mTrackPosition));
                break;
            case AudioConstants.ACTION_PAUSE:
                mTrackPosition = getTrackPosition();
                onReceiveTrackPaused(mTracks.get(mTrackPosition));
                break;
            case AudioConstants.ACTION_TIMER:
                onReceiveTime(intent.getLongExtra(AudioConstants.PARAM_TRACK_TIMER, -1));
                break;
        }
    }

    /**
     * Playback events a view can react to, adapted by AbstractViewController onto its own hooks.
     */
    public interface TrackListener {
        void onTrackPrepared(AudioData track);
        void onTrackStarted(AudioData track);
        void onTrackPaused(AudioData track);
        void onTimeReceived(long millis);
    }


}
