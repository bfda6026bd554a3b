/*
 * Converts dp to pixels, rounding to nearest: 10 dp at density 1.5 gives 15.5, then 15.
 */
package app.base.units;

import android.util.DisplayMetrics;

import app.base.AppContext;

/**
 * 尺寸
 */
public class Dimens {


    public static int dpToPx(int dp) {
        final DisplayMetrics dm = AppContext.getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }
}
