/*
 * Fragment for the normal-size audio player on top of the shared AbstractAudioPlayerFragment base,
 * which provides mAudioController, mTitle and mTagToBack. newInstance packs the playlist into
 * arguments. onCreateView inflates the data-bound layout, and onActivityCreated attaches a
 * track-list controller and a fade controller for the control buttons to the audio controller.
 * getAudioViewController wires the playback widgets, and getToChangeAudioPlayerFragment hands the
 * current playlist and position to the full-screen variant.
 */
package jp.co.meltedor.englishapp.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.FragmentAudioPlayerBinding;
import jp.co.meltedor.englishapp.util.CLog;

public class AudioPlayerFragment extends AbstractAudioPlayerFragment {

    private static final String LOGTAG = "AudioPlayerFragment";

    private FragmentAudioPlayerBinding binding;

    private TrackListController mListController;
    private FadeInOutController mFadeOutController;

    /**
     * Uses the same argument keys as AudioPlayerFullScreenFragment.newInstance, so the base class
     * can read either fragment's arguments. The list must be Serializable at runtime, or the cast
     * throws ClassCastException.
     */
    public static AudioPlayerFragment newInstance(
            String title, List<AudioData> data, int position, String tag, boolean screenChange) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("title", title);
        args.putSerializable("tracks", (Serializable) data);
        args.putInt("position", position);
        args.putString("tag", tag);
        args.putBoolean("screen_changed", screenChange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreateView");

        // The base result is discarded; the call is kept for its side effects before this layout
        // is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_audio_player, container, false);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so binding is set. mAudioController must already exist, which
        // the base onActivityCreated is relied on for.
        mListController = new TrackListController(mAudioController, binding.trackList);
        mAudioController.addViewController(mListController);
        //フェードインアウト処理
        mFadeOutController = new FadeInOutController(getActivity(), mAudioController, binding.CustomLayout);
        mFadeOutController.addView(getView().findViewById(R.id.playButton));
        mFadeOutController.addView(getView().findViewById(R.id.pauseButton));
        mFadeOutController.addView(getView().findViewById(R.id.nextButton));
        mFadeOutController.addView(getView().findViewById(R.id.backButton));
        mFadeOutController.addView(binding.repeatButton);
        mFadeOutController.addView(binding.addToPlayListButton);
        mFadeOutController.addView(binding.screenChangeButton);
        mAudioController.addViewController(mFadeOutController);
    }

    @Override
    AudioViewController getAudioViewController() {
        return new AudioViewController(mAudioController,
                (ImageView) getView().findViewById(R.id.playButton), //再生
                (ImageView) getView().findViewById(R.id.pauseButton), //一時停止
                (ImageView) getView().findViewById(R.id.nextButton), //次へ
                (ImageView) getView().findViewById(R.id.backButton), //戻る
                (ImageView) getView().findViewById(R.id.repeatButton),
                (WebView) getView().findViewById(R.id.audioImage),
                (ProgressBar) getView().findViewById(R.id.progress));
    }

    @Override
    AbstractAudioPlayerFragment getToChangeAudioPlayerFragment() {
        // The screen_changed flag is true because this instance is built for a switch from the
        // running player, not a fresh start.
        return AudioPlayerFullScreenFragment.newInstance(
                mTitle, mAudioController.getTracks(), mAudioController.getTrackPosition(), mTagToBack, true);
    }
}
