/*
 * Base for SDK tests: before each test it clears the singletons of four managers, starts an
 * SdkServer, sets the app id and key, and fixes the device's Android id. The game's LoginCallback
 * records each success in authInfo and each failure as a "code message" string in failures. await
 * pumps the main looper while polling a condition, and started, loginGuest and the tests build on
 * it to wait for asynchronous server replies.
 */
package com.elvano.sdk.gtarcade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GoogleOrderInfo;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.web.WebManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/** The SDK against a fresh SdkServer, its singletons reset, and the game's login callback recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * A fresh server for each test, so accounts, config and risk marks set by one test never reach
     * another.
     */
    protected SdkServer server;
    protected Application app;
    protected AuthInfo authInfo;
    /**
     * In call order, so tests can compare the whole list, e.g. two identical entries after two
     * cancels.
     */
    protected final List<String> failures = new ArrayList<>();
    protected final LoginCallback callback = new LoginCallback() {
        public void onSuccess(AuthInfo info) {
            // Success and switch success both overwrite authInfo; tests reset it to null before a
            // second login so that await waits for the new one.
            authInfo = info;
        }

        public void onSwitchSuccess(AuthInfo info) {
            authInfo = info;
        }

        public void onFailed(int code, String msg) {
            failures.add(code + " " + msg);
        }

        public void googleOrder(GoogleOrderInfo info) {
        }
    };

    @Before
    public void setUpSdk() throws Exception {
        // Each static field whose type is its own declaring class is set to null, so the next
        // getInstance builds that manager anew; static fields of other types keep their values,
        // and SdkManager is not in this list, so a test that changes its config must restore it
        // itself.
        for (Class<?> type : new Class<?>[]{LoginManager.class, SdkConfig.class, UiManager.class, WebManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        // Done on every test because SdkManager's config is not cleared above.
        SdkManager.getInstance().getConfig().setAppId(SdkServer.APP_ID).setAppKey(SdkServer.APP_KEY);
        // The fixed id "device-1" is also the device that RegisterManagerTest marks as risky on
        // the server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Runs the main looper until done, for at most 10 s. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // 10000 ms deadline; the condition is checked first, so a condition already true returns
        // without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background requests time to answer, and idle() then runs whatever
            // they posted to the main thread, which is where callbacks and screen starts happen.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next screen started, waiting for it. */
    protected Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes the intent it returns, so successive calls yield intents in the order they were
        // started.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected Account row(String uuid) throws Exception {
        // Opens the SDK's own database file by name and reads the Account row whose uuid matches,
        // as the SDK saved it.
        return DbUtils.create(app, "yz_grarcade.db").findFirst(Selector.from(Account.class).where("uuid", "=", uuid));
    }

    /** A guest registered and logged in. */
    protected AuthInfo loginGuest() throws InterruptedException {
        // authInfo is cleared after it is read, so the caller's next await on authInfo != null
        // waits for a new login instead of seeing this guest.
        LoginManager.getInstance().guestLogin(app, true, callback);
        await(() -> authInfo != null);
        AuthInfo info = authInfo;
        authInfo = null;
        return info;
    }
}
