/*
 * Full-screen variant of the audio player, sharing AbstractAudioPlayerFragment with the normal
 * player. It adds three title TextViews to the view controller and a back button that stops
 * playback and leaves the player. Full-screen mode is switched on in onResume and off in
 * onDestroyView. getToChangeAudioPlayerFragment swaps back to AudioPlayerFragment with the current
 * playlist and position.
 */
package jp.co.meltedor.englishapp.audio;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.io.Serializable;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.FragmentAudioPlayerFullScreenBinding;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

public class AudioPlayerFullScreenFragment extends AbstractAudioPlayerFragment {

    private static final String LOGTAG = "AudioPlayerFullScreenFragment";

    private FragmentAudioPlayerFullScreenBinding binding;

    public static AudioPlayerFullScreenFragment newInstance(
            String title, List<AudioData> data, int trackPosition, String tag, boolean screenChange) {
        // Keys match AudioPlayerFragment.newInstance, so the two can be swapped freely through
        // getToChangeAudioPlayerFragment.
        AudioPlayerFullScreenFragment fragment = new AudioPlayerFullScreenFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("tracks", (Serializable) data);
        args.putInt("position", trackPosition);
        args.putString("tag", tag);
        args.putBoolean("screen_changed", screenChange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        CLog.d(LOGTAG, "onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);
        // If inflation fails, the fragment returns no view and binding stays null.
        try {
            binding = DataBindingUtil.inflate(inflater,R.layout.fragment_audio_player_full_screen, container, false);
        } catch (InflateException e) {
            CLog.d(LOGTAG, "InflateException");
            return null;
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The back button tears playback down in order: pause first while the service is still
        // bound, then detach view controllers so no UI callbacks reach this fragment. After that
        // it unbinds, removes the ongoing player notification and returns to the screen tagged
        // mTagToBack.
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //戻るボタンを押した時
                mAudioController.pause();
                mAudioController.removeAllViewControllers();
                mAudioController.unBindService();
                //通知を消す
                AudioNotification.cancel(getActivity(), AudioConstants.AUDIO_NOTIFICATION_ID);
                //元の画面に戻る
                popBackStackTo(mTagToBack);
            }
        });

    }

    @Override
    AudioViewController getAudioViewController() {
        // Builds the full-screen controller, which takes the three title views on top of the
        // common widgets; getView() must be non-null.
        return new AudioViewFullScreenController(mAudioController,
                (ImageView) getView().findViewById(R.id.playButton), //再生
                (ImageView) getView().findViewById(R.id.pauseButton), //一時停止
                (ImageView) getView().findViewById(R.id.nextButton), //次へ
                (ImageView) getView().findViewById(R.id.backButton), //戻る
                (ImageView) getView().findViewById(R.id.repeatButton),
                (WebView) getView().findViewById(R.id.audioImage),
                (ProgressBar) getView().findViewById(R.id.progress),
                (TextView) getView().findViewById(R.id.Title1),
                (TextView) getView().findViewById(R.id.Title2),
                (TextView) getView().findViewById(R.id.Title3)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume, because leaving and returning can restore the system bars.
        UiUtil.fullScreenOn(getMainActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    AbstractAudioPlayerFragment getToChangeAudioPlayerFragment() {
        return AudioPlayerFragment.newInstance(
                mTitle, mAudioController.getTracks(), mAudioController.getTrackPosition(), mTagToBack, true);
    }

    @Override
    public void onDestroyView() {
        // Full screen is turned off before the view is destroyed, pairing with onResume, so the
        // next screen does not inherit hidden bars.
        UiUtil.fullScreenOn(getMainActivity(), false);
        super.onDestroyView();
    }
}
