/*
 * Static helpers for an Activity's window. trySetFullScreen hides the system bars and, from API
 * 28, lays the content into the cutout. getNotchSize reads the cutout's safe insets from the
 * default display, and hasNotchInScreen turns that size into a yes or no. The methods share no
 * state and need no order.
 */
package com.zenvorio.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full screen and display cutout (notch) helpers.
 */
public class ScreenAdaptation {

    /** Hides the status and navigation bars and lets the content reach into the cutout. */
    public static void trySetFullScreen(Activity activity) {
        // Any failure is printed and swallowed, so the activity keeps its normal bars.
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            }
            // IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing the other
            // hide flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasNotchInScreen(Activity activity) {
        return getNotchSize(activity) > 0;
    }

    /** The cutout's depth in px (its largest safe inset), 0 without a cutout or before API 29. */
    public static int getNotchSize(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayCutout cutout = wm.getDefaultDisplay().getCutout();
        if (cutout == null) {
            return 0;
        }
        // For a cutout with safe insets top 84, bottom 0, left 0 and right 0, the result is 84; in
        // landscape the same cutout shows up in left or right instead.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
