/*
 * Follows one first launch through three activities, handing each started intent to the next
 * Robolectric controller: the launcher intent, the privacy screen's intent, and the game intent
 * sent after the positive button. Assertions check the plugins set up by the application, the
 * gate's finish and the layer order in the game's content view. The print helpers write the dialog
 * and the view tree to standard output, one line per view.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a tap on the icon under GameApplication, the privacy agreement on first start, then
 * BaseGameActivity with the cover and logo over the Unity view. README's start command runs this
 * test; it prints what the player sees, and the Unity stand-in prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void launcherStartsGameThroughPrivacyToUnityView() {
        // UnityPlayer.messages is static, so it is cleared before this run records what Unity
        // receives.
        UnityPlayer.messages.clear();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        PluginManager plugins = PluginManager.getInstance();
        assertNotNull(plugins.getSDK());
        assertNotNull(plugins.getCommonSDK());
        assertNotNull(plugins.getPushSDK());
        assertNotNull(plugins.getMobShareSDK());
        assertNotNull(plugins.getThinkingSDK());
        assertNotNull(plugins.getNativePlatform().mApplication);
        // The application sets Share.m_SdkType to "1" during its start.
        assertEquals("1", Share.m_SdkType);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BaseGameActivity.class);
        // Only create runs: with no acceptance stored, the activity finishes at once and starts
        // the privacy screen.
        BaseGameActivity gated = Robolectric.buildActivity(BaseGameActivity.class, launcher).create().get();
        assertTrue(gated.isFinishing());
        Intent privacy = shadowOf(gated).getNextStartedActivity();
        assertEquals(ShowForcePrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        ShowForcePrivacyActivity privacyActivity = Robolectric.buildActivity(ShowForcePrivacyActivity.class, privacy).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== First start: " + ShowForcePrivacyActivity.class.getSimpleName());
        print(privacyActivity.findViewById(android.R.id.content), "  ");
        print(dialog, "  ");
        // The positive button accepts the agreement; idling lets the posted work run, after which
        // the privacy screen finishes and starts the game.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacyActivity.isFinishing());

        Intent game = shadowOf(privacyActivity).getNextStartedActivity();
        BaseGameActivity activity = Robolectric.buildActivity(BaseGameActivity.class, game).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Children are drawn from index 0 upward, so the cover and then the logo sit above the
        // Unity view.
        assertTrue(content.getChildAt(0) instanceof DefinedUnityPlayer);
        assertSame(activity.mCoverSplashView, content.getChildAt(1));
        assertSame(activity.mLogoSplashView, content.getChildAt(2));
        // After this start the Unity player is reported as initialised, the native platform holds
        // this activity and SDK init has succeeded.
        assertTrue(BaseGameActivity.IsInitUnityPlayer());
        assertSame(activity, plugins.getNativePlatform().mActivity);
        assertTrue(plugins.getSDK().isInitSuccess());

        System.out.println("== " + BaseGameActivity.class.getSimpleName() + " (bottom to top)");
        print(content, "  ");
    }

    static void print(Dialog dialog, String indent) {
        // The title id comes from appcompat because the dialog is an androidx AlertDialog.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        TextView message = dialog.findViewById(android.R.id.message);
        System.out.println(indent + "Dialog \"" + title.getText() + "\": \"" + message.getText() + "\"");
        // Only the positive and negative buttons are printed.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            System.out.println(indent + "  [" + ((AlertDialog) dialog).getButton(which).getText() + "]");
        }
    }

    /**
     * Walks the tree depth first, indenting each level by two more spaces; a full-width,
     * wrap-height red layout prints as "FrameLayout matchxwrap #ff0000".
     */
    static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            line.append(' ').append(size(params.width)).append('x').append(size(params.height));
        }
        if (view.getBackground() instanceof ColorDrawable) {
            // Masking with 0xffffff drops the alpha, and %06x pads to six digits, so 0xff00ff00
            // prints as #00ff00.
            line.append(String.format(" #%06x", ((ColorDrawable) view.getBackground()).getColor() & 0xffffff));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static String size(int px) {
        // MATCH_PARENT (-1) prints as "match" and WRAP_CONTENT (-2) as "wrap"; any other value is
        // printed as a pixel count.
        return px == ViewGroup.LayoutParams.MATCH_PARENT ? "match" : px == ViewGroup.LayoutParams.WRAP_CONTENT ? "wrap" : String.valueOf(px);
    }
}
