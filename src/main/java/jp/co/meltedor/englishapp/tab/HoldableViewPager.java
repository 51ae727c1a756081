/*
 * A ViewPager whose finger swiping can be switched off while page changes through setCurrentItem
 * still work. When the hold flag is set, both touch hooks return false, so the pager neither
 * intercepts nor handles drags. TabHelper.setTabs turns the hold on, which leaves tab taps as the
 * way to change pages.
 */
package jp.co.meltedor.englishapp.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * スワイプ無効化機能のあるViewPager.
 * 無効化中はViewPagerのスワイプによるタブ移動を無効にする。
 * {@link HoldableViewPager#setSwipeHold(boolean)}
 *
 * @see TabHelper
 */
public class HoldableViewPager extends ViewPager {

    boolean isSwipeHold = false;

    public HoldableViewPager(Context context) {
        super(context);
    }

    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPagerにおけるタブ移動の無効/有効を設定する
     *
     * @param hold true:タブ移動無効 false:有効
     */
    public void setSwipeHold(boolean hold) {
        isSwipeHold = hold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /** swipe無効の場合は何もしない */
        if (isSwipeHold) return false;

        return super.onTouchEvent(ev);
    }

    /**
     * Returning false here lets child views keep receiving the touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /** swipe無効の場合は何もしない */
        if (isSwipeHold) return false;

        return super.onInterceptTouchEvent(ev);
    }
}
