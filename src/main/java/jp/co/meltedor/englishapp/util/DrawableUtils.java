/*
 * Resets a drawable to its default state by giving it an empty state set; null is ignored.
 */
package jp.co.meltedor.englishapp.util;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    /**
     * One shared empty array, so no call allocates a new one.
     */
    private static final int[] EMPTY_STATE = new int[0];

    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
