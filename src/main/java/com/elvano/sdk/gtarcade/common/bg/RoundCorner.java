/*
 * A GradientDrawable filled with the given ARGB colour, with corners of 5 dp converted to pixels
 * for the context's display.
 */
package com.elvano.sdk.gtarcade.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * A rounded rectangle in one colour.
 */
public class RoundCorner extends GradientDrawable {

    public RoundCorner(Context context, int argb) {
        setColor(argb);
        setCornerRadius(LayoutUtils.dpToPx(context, 5));
    }
}
