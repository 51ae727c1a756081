/*
 * Full-screen variant of the audio view that also fills three title lines: the parent's title, the
 * parent's subtitle and the track's own title. Titles are refreshed after the base class has
 * updated artwork and buttons, both on prepare and on screen change.
 */
package jp.co.meltedor.englishapp.audio;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AudioViewFullScreenController extends AudioViewController {

    private TextView mTvTitle1, mTvTitle2, mTvTitle3;

    public AudioViewFullScreenController(AudioController controller, ImageView play, ImageView pause,
                                         ImageView next, ImageView back, ImageView repeat,
                                         WebView image, ProgressBar progress,
                                         TextView tvTitle1, TextView tvTitle2, TextView tvTitle3) {
        super(controller, play, pause, next, back, repeat, image, progress);
        this.mTvTitle1 = tvTitle1;
        this.mTvTitle2 = tvTitle2;
        this.mTvTitle3 = tvTitle3;
    }

    private void setTrackTitles(AudioData data) {
        // All three lines are cleared and hidden first, so titles from a previous track never
        // linger when the new track lacks them.
        mTvTitle1.setText(null);
        mTvTitle2.setText(null);
        mTvTitle3.setText(null);
        mTvTitle1.setVisibility(View.GONE);
        mTvTitle2.setVisibility(View.GONE);
        mTvTitle3.setVisibility(View.GONE);

        // Without a parent, only the third line can show.
        if (data.getParent() != null) {
            setTitle(mTvTitle1, data.getParent().getTitle());
            setTitle(mTvTitle2, data.getParent().getSubTitle());
        }

        setTitle(mTvTitle3, data.getTitle());
    }

    private void setTitle(TextView tvTitle, String title) {
        // A null or empty title hides its line instead of leaving a blank gap.
        if (title == null || title.isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void onPrepared(AudioData audioData) {
        super.onPrepared(audioData);
        setTrackTitles(audioData);
    }

    @Override
    void onScreenChanged() {
        super.onScreenChanged();
        // Uses the controller's current track, because onScreenChanged carries no data.
        setTrackTitles(mAudioController.getCurrentTrack());
    }
}
