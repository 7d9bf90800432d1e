/*
 * Looks up drawables by resource name and combines them into state-list selectors for buttons.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    /** The app's drawable of that name, or null. */
    public static Drawable getDrawable(Context context, String name) {
        // getIdentifier returns 0 when the app package has no drawable of that name. That becomes
        // null rather than a Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    public static Drawable newSelector(Drawable normal, Drawable pressed) {
        return newSelector(normal, pressed, null, null);
    }

    /** A drawable per state: pressed, focused, disabled, else normal; a null one is left out. */
    public static Drawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so order matters. Pressed wins
        // over focused, and the empty set for normal must come last, because it matches every
        // state.
        if (pressed != null) selector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        if (focused != null) selector.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, focused);
        // The negative attribute means "not enabled".
        if (disabled != null) selector.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        if (normal != null) selector.addState(new int[]{}, normal);
        return selector;
    }
}
