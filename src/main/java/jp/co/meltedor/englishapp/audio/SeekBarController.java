/*
 * Keeps a seek bar and two time labels in step with the current track, and sends user drags to the
 * AudioController. The bar stays hidden until prepare sets its range to the track duration. Time
 * updates then move the thumb and the elapsed label, and a screen change rebuilds both from the
 * controller's current position. All values are milliseconds cast to int.
 */
package jp.co.meltedor.englishapp.audio;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.co.meltedor.englishapp.util.CLog;

public class SeekBarController extends AbstractViewController implements SeekBar.OnSeekBarChangeListener {
    private static final String LOGTAG = "SeekBarController";
    private AudioController mAudioController;
    private SeekBar mSeekBar;
    private TextView mTvStart, mTvMax;

    public SeekBarController(AudioController controller, SeekBar seekBar, TextView start, TextView max) {
        this.mAudioController = controller;
        this.mSeekBar = seekBar;
        this.mTvStart = start;
        this.mTvMax = max;

        seekBarInitialize();
    }

    private void seekBarInitialize() {
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setPadding(0,0,0,0);
        mSeekBar.setVisibility(View.GONE);
    }

    private void reset() {
        mSeekBar.setProgress(0);
        mTvStart.setText(null);
        mTvMax.setText(null);
    }

    /**
     * Shows minutes within the hour and seconds within the minute, dropping hours: 65,000 ms gives
     * "01:05", and 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
     */
    public static String formatMilliSecondToMMSS(int millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the setProgress calls in onReceiveTime also trigger this callback
        // and must not send a seek back to the player.
        if (fromUser) {
            mAudioController.seekTo(progress);
        }
        mSeekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    void onPrepared(AudioData audioData) {
        CLog.i(LOGTAG, "onPrepared");
        // Clears the previous track's values, then shows the new track starting from zero.
        reset();
        prepare(0);
    }

    private void prepare(long milliSec) {

        // The controller's duration becomes the bar's max, so progress values and seek targets
        // share millisecond units.
        int duration = mAudioController.getCurrentTrackDuration();

        mSeekBar.setMax(duration);
        mSeekBar.setProgress((int) milliSec);
        mSeekBar.setVisibility(View.VISIBLE);
        mTvStart.setText(formatMilliSecondToMMSS((int) milliSec));
        mTvMax.setText(formatMilliSecondToMMSS(duration));
    }

    @Override
    void onReceiveTime(long milliSec) {
        mSeekBar.setProgress((int) milliSec);
        mTvStart.setText(formatMilliSecondToMMSS((int) milliSec));
    }

    @Override
    void onScreenChanged() {
        // Restores from the controller's playback position rather than from zero as onPrepared
        // does.
        prepare(mAudioController.getCurrentMillis());
        logDebug();
    }

    @Override
    void onStarted(AudioData audioData) {

    }

    @Override
    void onPaused(AudioData audioData) {

    }

    private void logDebug() {
        AudioData audioData = mAudioController.getCurrentTrack();
        long currentMillis = mAudioController.getCurrentMillis();
        CLog.d(LOGTAG, "currentTrack : " + audioData.getTitle());
        CLog.d(LOGTAG, "currentMillis : " + currentMillis);
    }

}
