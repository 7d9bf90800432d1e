/*
 * Converts between dp, sp and pixels using the context's display metrics, rounding to the nearest
 * pixel.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.util.TypedValue;

public class LayoutUtils {

    public static int dpToPx(Context context, int dp) {
        // At density 2.0, 5 dp gives 10.0, which rounds to 10 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /** The width of the SDK's panels. */
    public static int getLayoutWidth(Context context) {
        // 330 dp is about 990 px at density 3.0.
        return dpToPx(context, 330);
    }
}
