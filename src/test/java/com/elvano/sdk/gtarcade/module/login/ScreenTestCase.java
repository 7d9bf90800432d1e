package com.elvano.sdk.gtarcade.module.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;

import org.junit.Before;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** SDK screens opened in SdkActivity, with a fresh GameConfig, their views found by type or text. */
public abstract class ScreenTestCase extends com.elvano.sdk.gtarcade.ScreenTestCase {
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

    /** The screen of that model (in module.login), with the extras given as name, value pairs. */
    protected SdkActivity open(String model, Object... extras) {
        Intent intent = new Intent(app, SdkActivity.class).putExtra("model", LOGIN + model);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return open(intent);
    }

    protected static <T extends View> List<T> views(Activity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(screen.findViewById(android.R.id.content), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The view showing that text, or null. */
    protected static TextView find(Activity screen, String text) {
        for (TextView view : views(screen, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    protected static void click(Activity screen, String text) {
        TextView view = find(screen, text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
