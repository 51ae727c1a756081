/*
 * Fades a set of registered views in and then out, as an overlay that comes back on tap. Views are
 * registered with addView, and each fadeInStart animates all of them; the end of a fade-in chains
 * a fade-out for the whole set. mShowing is set when the fade-out is launched and cleared when a
 * fade-out ends, and while it is true a single tap on the frame layout is ignored. Prepare and
 * screen-change events also restart the cycle.
 */
package jp.co.meltedor.englishapp.audio;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.ui.CustomFrameLayout;

public class FadeInOutController extends AbstractViewController {
    protected AudioController mAudioController;
    private CustomFrameLayout mCustomFrameLayout;
    private List<View> mFadeInOutViews;
    private boolean mShowing;
    private Activity mActivity;

    public FadeInOutController(Activity activity, AudioController controller, CustomFrameLayout customFrameLayout) {
        this.mAudioController = controller;
        this.mCustomFrameLayout = customFrameLayout;
        this.mFadeInOutViews = new ArrayList<>();
        this.mActivity = activity;

        // Taps are ignored while mShowing is true, that is, from the launch of the fade-outs until
        // the first one ends.
        this.mCustomFrameLayout.addSingleTapUpListener(new CustomFrameLayout.OnSingleTapUpListener() {
            @Override
            public void onSingleTapUp() {
                if (mShowing == false) {
                    fadeInStart();
                }
            }
        });
        // Runs inside the constructor, before any addView call is possible, so the list is empty
        // here and nothing animates yet.
        fadeInStart();
    }

    public void fadeInStart() {
        for (View view : mFadeInOutViews) {
            // A fresh animator is inflated for each view, because one Animator drives one target.
            Animator fadeIn = AnimatorInflater.loadAnimator(mActivity, R.animator.audio_view_fade_in);
            fadeIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The fade out is chained from the end of the fade in, so the views show only
                    // for as long as the animator resource defines. The first view to end starts
                    // it for all of them.
                    if (mShowing) return;
                    // Set before fadeOutStart so the other views' fade-in ends return early; with
                    // three views, only the first end launches all three fade-outs.
                    mShowing = true;
                    fadeOutStart();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeIn.setTarget(view);
            fadeIn.start();
        }
    }

    private void fadeOutStart() {
        for (View view : mFadeInOutViews) {
            Animator fadeOut = AnimatorInflater.loadAnimator(mActivity, R.animator.audio_view_fade_out);
            fadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The first fade-out to end clears the flag, so a tap can restart the cycle
                    // while other views are still fading.
                    mShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeOut.setTarget(view);
            fadeOut.start();
        }
    }

    /**
     * A view added here joins on the next fadeInStart; any animation already running is not
     * affected.
     */
    public void addView(View view) {
        mFadeInOutViews.add(view);
    }

    @Override
    void onPrepared(AudioData audioData) {
        fadeInStart();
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
        fadeInStart();
    }
}
