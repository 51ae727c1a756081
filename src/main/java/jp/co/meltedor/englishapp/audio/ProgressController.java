/*
 * Shows a progress bar from construction until the first prepare or screen-change event, then
 * hides it; the other playback events leave it alone.
 */
package jp.co.meltedor.englishapp.audio;

import android.view.View;
import android.widget.ProgressBar;

public class ProgressController extends AbstractViewController {

    private ProgressBar mProgress;

    public ProgressController(ProgressBar progress) {
        this.mProgress = progress;
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    void onPrepared(AudioData audioData) {
        // The visibility check makes later events no-ops once the bar is gone.
        if (mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    void onStarted(AudioData audioData) {

    }

    @Override
    void onPaused(AudioData audioData) {

    }

    @Override
    void onReceiveTime(long milliSec) {

    }

    @Override
    void onScreenChanged() {
        if (mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.GONE);
        }
    }
}
