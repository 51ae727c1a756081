/*
 * Paints the chevron in gray with round caps, scaled to the view's current size. Expansion is
 * shown by rotating the whole view around its center, not by drawing a different shape.
 */
package jp.co.meltedor.englishapp.expandable_recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Expand/collapse mark of a group row: a chevron pointing down, turned up when expanded.
 */
public class ExpandableItemIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 2dp converted to pixels; at a display density of 3.0 the stroke is 6px wide.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Two segments meet at (w/2, 0.625h). For a 48x48 view they run from (12,18) to (24,30)
        // and from (24,30) to (36,18).
        canvas.drawLines(new float[]{w * .25f, h * .375f, w * .5f, h * .625f, w * .5f, h * .625f, w * .75f, h * .375f}, mPaint);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        float rotation = isExpanded ? 180f : 0f;
        // Stops any running rotation first, so it cannot finish later and overwrite the state set
        // here.
        animate().cancel();
        if (animate) {
            animate().rotation(rotation);
        } else {
            setRotation(rotation);
        }
    }
}
