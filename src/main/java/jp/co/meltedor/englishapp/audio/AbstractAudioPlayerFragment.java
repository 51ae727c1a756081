/*
 * Base screen for audio playback that other player fragments extend, with each subclass supplying
 * its own view controller and its alternate-layout counterpart. When the activity is created it
 * reads the track list, start index and screen-changed flag from the arguments, takes the shared
 * AudioController and registers three view controllers with it: the subclass one, the seek bar and
 * the progress bar. It starts the audio service only on a fresh open. It binds on resume and
 * unbinds on pause or on a tab switch, while back navigation pauses playback, detaches the views,
 * clears the notification and pops the back stack. A back-stack listener refreshes the toolbar and
 * views when this player returns to the top.
 */
package jp.co.meltedor.englishapp.audio;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.help.RirekiFragment;
import jp.co.meltedor.englishapp.playlist.PlayListFragment;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

public abstract class AbstractAudioPlayerFragment extends TabChildFragment {
    private static final String  LOGTAG = "AbstractAudioPlayerFragment";

    protected SeekBarController              mSeekBarController;
    protected AudioController                mAudioController;
    protected AudioViewController            mViewController;
    protected ProgressController             mProgressController;

    /**
     * Filled from the arguments. Only element 0 is inspected here, to decide whether thumbnails
     * are remote URLs.
     */
    List<AudioData>                          mTracks;
    protected String                         mTagToBack;
    /**
     * True when this instance was created by a layout switch rather than a fresh open. It
     * suppresses the service restart and triggers one onScreenChanged pass on the first resume,
     * after which it is cleared.
     */
    protected boolean                        mScreenChanged;
    protected BackStackChangedListener       mBackStackChagedListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Registered at most once per instance. changeScreen, onBack and onDestroyView remove it
        // and null the field, so a later onActivityCreated registers a fresh one.
        if (null == mBackStackChagedListener) {
            mBackStackChagedListener = new BackStackChangedListener();
            fragmentManager.addOnBackStackChangedListener(mBackStackChagedListener);
        }

        // The arguments must be present and hold the track list, because mTracks.size() below
        // dereferences it. A missing position reads as 0.
        mTracks = (List<AudioData>) getArguments().getSerializable(AudioConstants.PARAM_TRACKS);
        int startPosition = getArguments().getInt(AudioConstants.PARAM_TRACK_POSITION);

        for (int i = 0; i < mTracks.size(); i++) {
            CLog.d(LOGTAG, "track(" + i + ") : " + mTracks.get(i).getTitle());
        }

        CLog.d(LOGTAG, "startPosition : " + startPosition);

        mScreenChanged = getArguments().getBoolean(AudioConstants.PARAM_SCREEN_CHANGED);

        // Returns the process-wide controller. An existing one takes this list and index only when
        // the list is non-null and the index is not -1, so a position of -1 keeps the current
        // playback target.
        mAudioController = AudioController.getInstance(getActivity(), mTracks, startPosition);
        mViewController = getAudioViewController();
        // The inflated layout must contain seekBar, tvStart, tvEnd and progress. Otherwise the
        // casts receive null views.
        mSeekBarController = new SeekBarController(mAudioController,
                (SeekBar) getView().findViewById(R.id.seekBar),
                (TextView) getView().findViewById(R.id.tvStart),
                (TextView) getView().findViewById(R.id.tvEnd));
        mProgressController = new ProgressController((ProgressBar) getView().findViewById(R.id.progress));

        // Callbacks reach the controllers in registration order: subclass views, then seek bar,
        // then progress.
        mAudioController.addViewController(mViewController);
        mAudioController.addViewController(mSeekBarController);
        mAudioController.addViewController(mProgressController);

        // startAudioService stops any running service and restarts it with these tracks. Skipping
        // it after a layout switch lets the current track keep playing uninterrupted.
        if(!mScreenChanged) {
            mAudioController.startAudioService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unbind in onPause. The controller ignores the call when it is already
        // bound.
        mAudioController.bindAudioService();
        // Lets every registered view controller redraw itself for the track already playing, once,
        // on the first resume after a layout switch.
        if(mScreenChanged) {
            mAudioController.onScreenChanged();
            mScreenChanged = false;
        }

        // When the first track's thumbnail is an http or https address, the playlist and
        // layout-switch buttons are hidden. Their click listeners are still attached below.
        if(mTracks.get(0).getThumbFileName().startsWith("http://")
            || mTracks.get(0).getThumbFileName().startsWith("https://")) {
            getView().findViewById(R.id.addToPlayListButton).setVisibility(View.GONE);
            getView().findViewById(R.id.screenChangeButton).setVisibility(View.GONE);
        }

        getView().findViewById(R.id.screenChangeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeScreen();
            }
        });
        getView().findViewById(R.id.addToPlayListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unbinds before the playlist screen opens so that broadcasts stop reaching these
                // views while it is on top.
                mAudioController.unBindService();
                PlayListFragment fragment = PlayListFragment.newInstance(getString(R.string.playlist_add),
                        mAudioController.getCurrentTrack());
                addFragment(fragment,null);
            }
        });
    }

    protected void changeScreen() {
        // The view controllers and the back-stack listener are dropped before the swap, so
        // broadcasts and stack changes no longer drive this fragment's views once its replacement
        // takes over.
        mAudioController.removeAllViewControllers();
        mAudioController.unBindService();
        fragmentManager.removeOnBackStackChangedListener(mBackStackChagedListener);
        mBackStackChagedListener = null;
        replaceFragment(getToChangeAudioPlayerFragment(), "player");
        removeFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAudioController.unBindService();
    }

    @Override
    public void onDestroyView() {
        // Removing it here keeps a detached fragment from reacting to later back-stack changes.
        fragmentManager.removeOnBackStackChangedListener(mBackStackChagedListener);
        mBackStackChagedListener = null;
        super.onDestroyView();
    }

    @Override
    public void reload() {
        CLog.d(LOGTAG, "reload()");
        if(!mAudioController.isBound()) {
            mAudioController.bindAudioService();
        }
        mViewController.onTrackPrepared(mAudioController.getCurrentTrack());
        if(!mAudioController.isPlaying()) {
            mViewController.onPaused(mAudioController.getCurrentTrack());
        }
    }

    @Override
    protected void setToolbar() {
        if (getArguments() != null) {
            // Title and tag come from the arguments. A non-empty tag makes onBack pop back to that
            // named entry instead of just one step.
            mTitle =  getArguments().getString("title");
            mTagToBack =  getArguments().getString("tag");
        }
        PlayerNaviBackListener naviListener = new PlayerNaviBackListener();
        ToolbarHelper.toolbarSetSingleLine(getMainActivity().getToolbar(), this, mTitle, naviListener);
        setToolbarButton();
    }

    @Override
    protected void setToolbarButton() {
        // The history button pauses playback and clears the notification before opening the
        // history screen. Unlike onBack, it neither unbinds nor detaches the view controllers.
        ToolbarHelper.setRightButton(getMainActivity().getToolbar(), R.drawable.btn_rireki_on_off, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAudioController.isPlaying()) {
                    mAudioController.pause();
                }
                AudioNotification.cancel(getActivity(), AudioConstants.AUDIO_NOTIFICATION_ID);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.rireki));
                replaceFragment(RirekiFragment.newInstance(bundle), "RirekiFragment");
            }
        });
    }

    @Override
    protected void enableBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-up of Back acts, so one press runs onBack once. Other keys return
                // false and pass through.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onBack();
                    return true;
                }
                return false;
            }
        });
    }

    public void pause() {
        mAudioController.pause();
    }

    @Override
    protected void onOtherTabSelected(int currentTabId) {
        if(mAudioController.isPlaying()) {
            mAudioController.pause();
        }
        AudioNotification.cancel(getActivity(), AudioConstants.AUDIO_NOTIFICATION_ID);
        mAudioController.unBindService();
    }

    protected void onBack() {
        // Back does nothing here unless the service is connected. Pausing comes before
        // removeAllViewControllers, so the views still receive onPaused.
        if(null != mAudioController
                && mAudioController.isServiceRunning()) {
            if(mAudioController.isPlaying()) {
                mAudioController.pause();
            }
            mAudioController.removeAllViewControllers();
            mAudioController.unBindService();
            AudioNotification.cancel(getActivity(), AudioConstants.AUDIO_NOTIFICATION_ID);
            // A non-empty tag pops the stack to that entry. Otherwise a single entry is popped.
            if (null != mTagToBack
                    && !mTagToBack.isEmpty()) {
                CLog.d(LOGTAG, getClass().getSimpleName() + "が" + mTagToBack + "にpopBackStackToします!!");
                fragmentManager.removeOnBackStackChangedListener(mBackStackChagedListener);
                mBackStackChagedListener = null;
                fragmentManager.getFragments();
                popBackStackTo(mTagToBack);
                return;
            }
            CLog.d(LOGTAG, getClass().getSimpleName() + "がpopBackStackします!!");
            fragmentManager.removeOnBackStackChangedListener(mBackStackChagedListener);
            mBackStackChagedListener = null;
            popBackStack();
        }
    }

    /**
     * Subclass hooks: the view controller for this layout, and the fragment that changeScreen
     * swaps in.
     */
    abstract AudioViewController getAudioViewController();
    abstract AbstractAudioPlayerFragment getToChangeAudioPlayerFragment();

    /**
     * Refreshes the player after a back-stack change, but only when the top fragment is a player
     * and the service is connected.
     */
    class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            CLog.d(getClass().getSimpleName(), "onBackStackChanged");
            CLog.d(LOGTAG, "backStackEntryCount == " + getBackStackEntryCount());

            if (getCurrentFragment() instanceof AbstractAudioPlayerFragment
                    && mAudioController != null
                    && mAudioController.isServiceRunning()) {
                // While a layout switch is pending, onResume handles the refresh through
                // onScreenChanged, so this path is skipped.
                if (!mScreenChanged) {
                    setToolbar();
                    // The full-screen variant turns full-screen mode back on after it returns to
                    // the top.
                    if (getCurrentFragment() instanceof AudioPlayerFullScreenFragment) {
                        UiUtil.fullScreenOn(getMainActivity(), true);
                    }
                    reload();
                }
            }
        }
    }

    /**
     * Routes the toolbar's navigation button to the same onBack path as the hardware Back key.
     */
    class PlayerNaviBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBack();
        }
    }
}
