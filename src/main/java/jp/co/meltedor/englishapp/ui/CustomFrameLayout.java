/*
 * Watches the touches going to its children with a GestureDetector, without ever taking them, and
 * reports single taps to one registered listener. Every constructor runs init, so the detector
 * exists before the first event. onInterceptTouchEvent feeds each event to the detector and
 * returns false, so children still get the touch. The detector then calls back onSingleTapUp here,
 * which forwards to the listener.
 */
package jp.co.meltedor.englishapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import jp.co.meltedor.englishapp.util.CLog;

public class CustomFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Callback fired once for each single tap the detector recognises anywhere over this layout or
     * its children.
     */
    public static interface OnSingleTapUpListener {
        public void onSingleTapUp();
    }

    private static final String LOGTAG = "CustomFrameLayout";
    private OnSingleTapUpListener mListener;

    // タッチイベント判定用
    protected GestureDetector gd;

    /**
     * Only one listener is kept. If one is already set, the field is cleared and the method calls
     * itself, so the new listener replaces the old one.
     */
    public void addSingleTapUpListener(OnSingleTapUpListener l) {
        if(mListener == null) {
            mListener = l;
        } else {
            mListener = null;
            addSingleTapUpListener(l);
        }
    }

    public CustomFrameLayout(Context context){
        super(context);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor because the listener methods below need gd from the first touch
     * on.
     */
    private void init() {
        //　GestureDetector生成
        gd = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 「onInterceptTouchEvent」は決して「true」を返さない。
        // あくまで自分で使用したいため
        super.onInterceptTouchEvent(ev);
        // The detector's return value is ignored, so the booleans returned by the gesture
        // callbacks below do not affect event routing.
        gd.onTouchEvent(ev);
        // Returning false means the touch is never taken over, so child views keep receiving the
        // full gesture.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {}
    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        CLog.d(LOGTAG, "onSingleTapUp");
        // No null check here: a listener must be registered through addSingleTapUpListener before
        // the first tap arrives.
        mListener.onSingleTapUp();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CLog.d(LOGTAG, "onScroll");
        return false;
    }
}
