/*
 * A ViewPager for promotion banners that sets its height from a cached value, can stop taking
 * swipes from its pages, and lights the indicator dot for the selected page. While no page exists,
 * onMeasure falls back to the store banner height and marks that the next measure should use the
 * first child's size. measureHeight then caches that height for later passes. The indicator is a
 * sibling view found through the parent, so handleOnPageSelected needs the pager's parent to
 * contain it.
 */
package jp.co.meltedor.englishapp.promotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import jp.co.meltedor.englishapp.R;

public class PromotionViewPager extends ViewPager {
    /**
     * When false, onInterceptTouchEvent returns false and the pager does not take drags from its
     * children.
     */
    private boolean paging;
    private boolean changedPageFlag;
    private boolean changedHightFlag;
    private int fixHight;

    private Context context;

    public PromotionViewPager(Context context) {
        super(context);
        paging = true;
        changedHightFlag = false;
        fixHight = 0;
        this.context = context;
        init();
    }

    public PromotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        paging = true;
        changedHightFlag = false;
        fixHight = 0;
        init();
    }

    private void init() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the pager's normal handling.
                return false;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View view0 = getChildAt(0);
        if (view0 != null) {
            // The first page is measured with the pager's own specs so that measureHeight can know
            // its height.
            view0.measure(widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, view0));
        } else {
            // There is no page yet, so the next measure that has a page recomputes the height
            // instead of using the cache.
            changedHightFlag = true;

            int height = (int) getResources().getDimension(R.dimen.store_banner_height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(getMeasuredWidth(), heightMeasureSpec);
        }
    }

    private int measureHeight(int measureSpec, View view) {
        // On the cached path, the banner dimension is used until a real height has been stored.
        if (!changedHightFlag) {
            if (fixHight <= 0)
                fixHight = (int) getResources().getDimension(R.dimen.store_banner_height);
            return fixHight;
        }

        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Example: AT_MOST 600 with a 400-pixel child gives 400; EXACTLY 300 gives 300 whatever
        // the child's height.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            } else {
                result = 0;
            }

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        changedHightFlag = false;

        // A zero height is not trusted, so the next pass computes it again.
        if (result == 0)
            changedHightFlag = true;

        fixHight = result;

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (paging) {
            try {
                // Exceptions from the pager's own intercept handling are printed and treated as
                // not intercepting.
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public void handleOnPageSelected(int position) {
        ViewGroup layout = (ViewGroup) getParent();

        getAdapter().getCount();

        ViewGroup viewPagerIndicator = (ViewGroup) layout.findViewById(R.id.viewPagerIndicator);
        // All dots are turned off first, and then only the one at position is turned on; for
        // example, position 2 lights the third dot.
        for (int i = 0; i < viewPagerIndicator.getChildCount(); i++) {
            ImageView iv = (ImageView) viewPagerIndicator.getChildAt(i);

            if (iv != null) {
                iv.setImageResource(R.drawable.indicator_off);
            }
        }

        ImageView iv = (ImageView) viewPagerIndicator.getChildAt(position);
        if (iv != null) {
            iv.setImageResource(R.drawable.indicator_on);
        }

        changedPageFlag = true;
    }

    public void setOnPageChangeListener(ViewPager promotionPager) {

        promotionPager.setOnPageChangeListener(
                // 選択されたページを切り替わったときのリスナをセット
                new OnPageChangeListener() {
                    // ページが選択されたら呼ばれる
                    @Override
                    public void onPageSelected(int position) {
                        handleOnPageSelected(position);
                    }

                    // ページがスクロールされたら呼ばれる
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // スクロールの状態が変わったら呼ばれる
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    public void onTouchUpPageListener(MotionEvent event) {
        // Only a touch down clears the page-changed flag set in handleOnPageSelected.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return;

        changedPageFlag = false;
    }

}
