/*
 * Shrinks a single-line text view's font until its text, measured with a separate Paint, fits the
 * width found by the normal measure pass. onMeasure lets TextView measure first, then
 * shrinkTextSize steps the pixel size down and applies the result once.
 */
package jp.co.meltedor.englishapp.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * レイアウトの幅内にキッチリ収まるようテキストサイズを自動縮小します。
 * タイトルなど1行限定のテキストには有効です。
 */

public class AutoShrinkTextView extends TextView {

    /**
     * Lowest size in pixels. For example, a start of 8.5 steps to 7.5, then 6.5, then 5.5, which
     * is at or below the floor and is clamped to 6.0.
     */
    private static final float MIN_TEXT_SIZE = 6.0f;
    /**
     * Scratch Paint reused by every getTextWidth call. Only its size is set, so the width comes
     * from its own defaults and not from the view's paint.
     */
    private Paint mPaint = new Paint();

    public AutoShrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int availableWidth = getMeasuredWidth();
        // A zero width, as in an unmeasured or collapsed layout, skips shrinking; otherwise the
        // loop would always run down to the floor.
        if (availableWidth > 0) {
            shrinkTextSize();
        }
    }

    private void shrinkTextSize() {
        float textSize = getTextSize();

        // The loop compares against the width just set by super.onMeasure. The size is applied
        // only after the loop, in pixels, matching the unit getTextSize returns.
        while (getMeasuredWidth() < getTextWidth(textSize)) {
            textSize -= 1.0f;

            if (textSize <= MIN_TEXT_SIZE) {
                textSize = MIN_TEXT_SIZE;
                break;
            }
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    float getTextWidth(float textSize) {
        mPaint.setTextSize(textSize);
        return mPaint.measureText(this.getText().toString());
    }
}
