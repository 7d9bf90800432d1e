package com.elvano.sdk.gtarcade;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** SdkTestCase with an SDK screen opened from its intent, and its views found by type and text. */
public abstract class ScreenTestCase extends SdkTestCase {

    protected SdkActivity open(Intent intent) {
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** The first view of that type whose text or hint is text (any, when text is null). */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || root instanceof TextView
                && (text.equals(((TextView) root).getText().toString()) || text.equals(String.valueOf(((TextView) root).getHint()))))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T view = find(((ViewGroup) root).getChildAt(i), type, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    protected static <T extends View> T find(SdkActivity screen, Class<T> type, String text) {
        return find(screen.getWindow().getDecorView(), type, text);
    }
}
