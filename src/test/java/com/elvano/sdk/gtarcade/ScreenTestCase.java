/*
 * Base for SDK screen tests. Before each test the SdkManager singleton field is cleared, so the
 * config starts fresh with the SdkServer app id and key. Screens are built as SdkActivity from
 * intents naming a login model, and find walks the view tree so click can press a view by its text
 * and then run the main looper.
 */
package com.elvano.sdk.gtarcade;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.module.login.LoginManager;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.lang.reflect.Field;

import standin.SdkServer;

/** SdkTestCase with a fresh GameConfig, SDK screens opened from their intents, and their views found by type and text. */
public abstract class ScreenTestCase extends SdkTestCase {
    protected static final String LOGIN = "com.elvano.sdk.gtarcade.module.login.";
    protected LoginManager lm;

    @Before
    public void freshGameConfig() throws Exception {
        Field field = SdkManager.class.getDeclaredField("sSdkManager");
        field.setAccessible(true);
        field.set(null, null);
        SdkManager.getInstance().getConfig().setAppId(SdkServer.APP_ID).setAppKey(SdkServer.APP_KEY);
        lm = LoginManager.getInstance();
    }

    protected SdkActivity open(Intent intent) {
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** The screen of that model (in module.login), with the extras given as name, value pairs. */
    protected SdkActivity open(String model, Object... extras) {
        Intent intent = new Intent(app, SdkActivity.class).putExtra("model", LOGIN + model);
        // Extras come as name, value pairs: names must be Strings and values Serializable, or the
        // casts throw; an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return open(intent);
    }

    /** The first view of that type whose text or hint is text (any, when text is null). */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, checking the root before its children; a view that isn't a TextView matches
        // only when text is null, and a missing hint compares as "null".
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

    protected static void click(SdkActivity screen, String text) {
        TextView view = find(screen, TextView.class, text);
        assertNotNull(text, view);
        view.performClick();
        // Idling runs what the click posted to the main looper before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
