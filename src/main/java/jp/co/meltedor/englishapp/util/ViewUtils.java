package jp.co.meltedor.englishapp.util;

import android.view.View;

public class ViewUtils {

    /**
     * Whether (x, y), in the parent's coordinates, lies inside the view as translated.
     */
    public static boolean hitTest(View v, int x, int y) {
        // Adding 0.5 and truncating rounds non-negative translations to the nearest pixel. Both
        // edges count as inside.
        final int tx = (int) (v.getTranslationX() + 0.5f);
        final int ty = (int) (v.getTranslationY() + 0.5f);
        return x >= v.getLeft() + tx && x <= v.getRight() + tx
                && y >= v.getTop() + ty && y <= v.getBottom() + ty;
    }
}
