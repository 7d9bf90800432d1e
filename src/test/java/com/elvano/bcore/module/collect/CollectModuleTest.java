/*
 * Robolectric tests of the collect flow against CollectServer, which records each request as a
 * name and result code such as "token 0" and keeps the last report body. setUp restarts that
 * server, clears the singletons' guard fields by reflection and sends a sticky battery broadcast.
 * Each test starts the module, moves the main looper clock to run its Handler's delayed passes,
 * and compares the whole call list. The helpers poll with real sleeps because the requests finish
 * on other threads.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.MelleRelApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CollectServer;

/** The module as the app starts it: MelleRelApplication hands it the channel, init starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelleRelApplication.class)
public class CollectModuleTest {

    private final CollectModule module = CollectModule.getInstance();
    private Activity activity;
    private Handler pass;

    @Before
    public void setUp() throws Exception {
        CollectServer.start();
        // a new process: the singletons' locks are open again
        set(module, "isReport", false);
        set(CollectHandler.getInstance(), "flag", false);
        set(CollectHandler.getInstance(), "reportCount", 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sticky, so a receiver registered later still gets level 57, which the report must carry
        // as battery.level.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
    }

    @Test
    public void appStartReportsAndKeepsTheFingerprintId() throws Exception {
        MelleRel.init(activity, (moduleName, funcName, result) -> { });
        firstReport();
        JSONObject report = new JSONObject(CollectServer.lastReport);
        assertEquals("2001", report.getString("op_id"));
        assertEquals("3001", report.getString("game_id"));
        assertEquals(57, report.getJSONObject("battery").getInt("level"));
        Object clientId = module.callFunction("getClientId", new HashMap<>());
        assertEquals(report.getString("client_id"), clientId);

        // After onDestroy, no receiver for battery changes may remain on the application.
        MelleRel.lifecycle.onDestroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void aCachedTokenAndAKeptFingerprintIdAreReused() throws Exception {
        module.init(activity, new HashMap<>(), null);
        firstReport();
        set(module, "isReport", false);
        module.init(activity, new HashMap<>(), null);
        nextPass();
        // The second pass adds only "report 0": no token fetch and no device-id call.
        settle("token 0", "report 0", "device-id 0", "report 0");
    }

    @Test
    public void anExpiredTokenIsRefreshedOnce() throws Exception {
        module.init(activity, new HashMap<>(), null);
        firstReport();
        CollectServer.ttl = 0;
        set(module, "isReport", false);
        module.init(activity, new HashMap<>(), null);
        nextPass();
        // With ttl set to 0, the next report is answered 507 and followed by one token fetch; the
        // pass after it reports 507 again, and settle confirms no further token call.
        await("token 0", "report 0", "device-id 0", "report 507", "token 0");
        nextPass();
        settle("token 0", "report 0", "device-id 0", "report 507", "token 0", "report 507");
    }

    @Test
    public void aFailedTokenFetchEndsTheFlow() throws Exception {
        // A config with an empty app_id makes the token request end with 400, and three more
        // seconds bring no retry.
        module.attachBaseContext(activity.getApplication(), activity, "{\"sdk_list\":[{\"extr\":{\"app_id\":\"\"}}]}");
        module.init(activity, new HashMap<>(), null);
        settle("token 400");
        later(3);
        settle("token 400");
    }

    @Test
    public void onlyTheFirstConsentStartsTheReport() throws Exception {
        // init on the domestic path: the activity is kept and nothing starts
        set(module, "isReport", true);
        module.init(activity, new HashMap<>(), null);
        set(module, "isReport", false);
        // Callbacks with code 0, no code, unparsable text and code 1 twice, followed by init, must
        // still lead to a single token fetch, since await compares the exact call list.
        module.onModuleCallback("checkPAStatus", "{\"code\":0}");
        module.onModuleCallback("checkPAStatus", "{}");
        module.onModuleCallback("checkPAStatus", "refused");
        module.onModuleCallback("checkPAStatus", "{\"code\":1}");
        module.onModuleCallback("checkPAStatus", "{\"code\":1}");
        module.init(activity, new HashMap<>(), null);
        firstReport();
    }

    /** The flow of a first start: token, report, fingerprint id, which the client has stored before the next test starts. */
    void firstReport() throws Exception {
        await("token 0");
        nextPass();
        await("token 0", "report 0", "device-id 0");
        awaitTrue(() -> !"".equals(module.callFunction("getFingerprintId", null)));
    }

    /** Waits for the report pass a new reportInfo schedules, then lets its 3 s go by. */
    private void nextPass() throws Exception {
        Object before = pass;
        // Each new reportInfo replaces collectHandler, so a Handler that differs from the last one
        // seen and has message 1 pending marks the new pass; pass keeps it for the next call.
        awaitTrue(() -> (pass = (Handler) get(CollectHandler.getInstance(), "collectHandler")) != before && pass.hasMessages(1));
        later(3);
    }

    static void later(int seconds) {
        // Moves the paused main looper's clock, running every message that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void await(String... calls) throws InterruptedException {
        List<String> expected = Arrays.asList(calls);
        // Polls for up to 10 s (500 × 20 ms); awaitTrue never fails by itself, so this
        // assertEquals reports both lists when they never matched.
        awaitTrue(() -> expected.equals(CollectServer.calls));
        assertEquals(expected, CollectServer.calls);
    }

    /** The calls arrive, and no more follow. */
    static void settle(String... calls) throws InterruptedException {
        await(calls);
        // The 300 ms give late requests time to arrive, so the second comparison catches calls
        // beyond the expected ones.
        Thread.sleep(300);
        assertEquals(Arrays.asList(calls), CollectServer.calls);
    }

    static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    private static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
