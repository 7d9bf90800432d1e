/*
 * Tests SDK, the channel adapter Unity drives through BaseGameActivity.getSDK(), against MelleRel,
 * which records each call as module.function plus its parameters in MelleRel.calls while messages
 * for Unity collect in UnityPlayer.messages. Both lists are static, so start clears them before
 * launching and tests clear them again to drop launch traffic. Replies come either from MelleRel
 * as work posted to the main looper, run by idle(), or are injected directly through callback();
 * where a reply is only logged, logged() searches the SDK log tag.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The MelleRel channel (SDK) as Unity drives it through BaseGameActivity.getSDK(). */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    BaseGameActivity activity;
    SDK sdk;

    static void idle() {
        // SDK answers arrive as posted main-looper work, so tests idle before reading calls or
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // Clearing before launch keeps the init and sign-in that launching triggers visible to the
        // first test.
        MelleRel.calls.clear();
        UnityPlayer.messages.clear();
        activity = GameActivityTest.launch();
        sdk = (SDK) BaseGameActivity.getSDK();
    }

    void clear() {
        MelleRel.calls.clear();
        UnityPlayer.messages.clear();
    }

    /** The calls to MelleRel, platform calls by name only, ad events with their values. */
    static List<String> calls() {
        List<String> names = new ArrayList<String>();
        for (String call : MelleRel.calls) {
            // For example platform.login {…} becomes platform.login, while advert.track
            // {event_id=ad_open} stays whole so event ids and values can be compared.
            names.add(call.startsWith("advert") ? call : call.split(" ")[0]);
        }
        return names;
    }

    static boolean logged(String text) {
        // Matches substrings of any message ShadowLog captured under the SDK log tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Defines.SDK_LOG_TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    void callback(String module, String func, String result) {
        // Feeds a reply straight to the SDK's listener as if MelleRel had answered; in these
        // replies code 0 is a failure and code 1 a success.
        sdk.mMelleRelListener.onMelleRel(module, func, result);
    }

    @Test
    public void startInitsAndSignsInThenInitRetriesOnlyAfterFailure() {
        assertTrue(sdk.isInitSuccess());
        assertTrue(calls().containsAll(Arrays.asList("advert.track {event_id=ad_open}", "platform.openLoginPage")));
        // Launching alone inits, tracks the open event, signs in and reports a successful login to
        // Unity first.
        assertTrue(UnityPlayer.messages.get(0).startsWith("SDKHandler.ActionLoginFinish({\"Result\":\"True\""));

        clear();
        sdk.init();
        idle();
        // After a successful init, init sends nothing.
        assertEquals(0, MelleRel.calls.size());

        callback("platform", "init", "{\"code\":0,\"msg\":\"network\"}");
        assertTrue(sdk.isInitFinish());
        // A code 0 init reply marks init finished but failed, which is what lets the next init
        // retry, starting again with the open event.
        assertFalse(sdk.isInitSuccess());
        sdk.init();
        idle();
        assertTrue(sdk.isInitSuccess());
        assertEquals("advert.track {event_id=ad_open}", calls().get(0));
    }

    @Test
    public void loginSignsInAndRepeatWithin2sFails() {
        // Backdating the last login by 2000 ms gets past the two-second repeat guard for the first
        // login.
        sdk.m_LastLoginTime = System.currentTimeMillis() - 2000;
        clear();
        sdk.login();
        idle();
        String uid = sdk.mUserId;
        // A successful login tracks ad_login with the new user id as its value.
        assertEquals(Arrays.asList("platform.login", "advert.track {event_id=ad_login, event_value=" + uid + "}"), calls());
        assertTrue(UnityPlayer.messages.get(0).startsWith("SDKHandler.ActionLoginFinish({\"Result\":\"True\",\"UserId\":\"" + uid + "\",\"Token\":\""));
        assertTrue(logged("ad_Login."));

        clear();
        sdk.login();
        idle();
        assertEquals(0, MelleRel.calls.size());
        // A login straight after fails at once with Result False and no SDK call.
        assertEquals(Arrays.asList("SDKHandler.ActionLoginFinish({\"Result\":\"False\"})"), UnityPlayer.messages);

        callback("platform", "login", "{\"code\":0,\"msg\":\"cancelled\"}");
        assertEquals(2, UnityPlayer.messages.size());
        // A failed login reply from the SDK sends Unity the same False message.
        assertEquals(UnityPlayer.messages.get(0), UnityPlayer.messages.get(1));
    }

    @Test
    public void logoutAtOnceAndPublisherWindowChangesAccount() {
        clear();
        sdk.logout();
        assertEquals(Arrays.asList("SDKHandler.ActionLogoutFinish(True)"), UnityPlayer.messages);
        assertEquals(0, MelleRel.calls.size());

        assertEquals("True", sdk.onEvent("EventKeyHasPublisherLogoutWindow", ""));
        sdk.onEvent("EventKeyOpenPublisherLogoutWindow", "");
        idle();
        assertEquals(Arrays.asList("platform.logout"), calls());
        // Opening the logout window calls platform.logout, and its success reaches Unity as an
        // account change; index 0 holds the logout reply.
        assertEquals("SDKHandler.ActionAccountChanged(True)", UnityPlayer.messages.get(1));

        // signed out already: the SDK's logout fails, and Unity hears nothing
        sdk.onEvent("EventKeyOpenPublisherLogoutWindow", "");
        idle();
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void payConvertsCentsAndDropsOrderMissingField() {
        clear();
        sdk.pay("{\"ProductId\":\"gem60\",\"OrderId\":\"o-1\",\"ProductName\":\"60 Gems\",\"Price\":600}");
        // Price arrives in cents, so 600 becomes 6.0; the product name fills name, title,
        // description and point name, OrderId goes in payExtra, and pointRate is 10.
        assertEquals("platform.pay {orderTitle=60 Gems, payExtra=o-1, pointName=60 Gems, pointRate=10, price=6.0,"
                + " productDesc=60 Gems, productId=gem60, productName=60 Gems}", MelleRel.calls.get(0));
        idle();
        assertTrue(logged("onSdkPayOrderId end. orderId="));
        // MelleRel fails payments unless setPaid(true), so this pay logs its order id and then the
        // failure.
        assertTrue(logged("onSdkPay Failed"));

        sdk.pay("{\"ProductId\":\"gem60\",\"ProductName\":\"60 Gems\",\"Price\":600}");
        // An order without OrderId is dropped: no further SDK call and no message to Unity.
        assertEquals(1, MelleRel.calls.size());
        assertEquals(0, UnityPlayer.messages.size());
    }

    @Test
    public void uploadInfoReportsRoleAndAdEvents() {
        String role = "\"DigitRoleId\":\"77\",\"RoleName\":\"Ann\",\"ServerId\":\"s1\"";
        clear();
        // Create-role answers an empty string and flags the next Login as the role's first.
        assertEquals("", sdk.onEvent("EventKeyCreateRole", ""));
        sdk.uploadInfo("{\"Action\":\"Login\"," + role + ",\"RoleLv\":\"12\",\"TotalLoginDays\":\"7\"}");
        // One Login sends enterGame, then createRole and its ad event with the user id, then opens
        // the home page and tracks retention for the 7 login days.
        assertEquals(Arrays.asList("platform.enterGame", "platform.createRole",
                "advert.track {event_id=ad_createrole, event_value=" + sdk.mUserId + "}", "platform.openHomePage",
                "advert.track {event_id=ad_7retention}"), calls());
        String enterGame = MelleRel.calls.get(0);
        // Role fields are renamed for the SDK: RoleLv to level, ServerId to opSid, DigitRoleId and
        // RoleName to role_id and role_name.
        assertTrue(enterGame.contains("level=12") && enterGame.contains("opSid=s1") && enterGame.contains("role_id=77, role_name=Ann"));

        clear();
        sdk.uploadInfo("{\"Action\":\"LevelChanged\"," + role + ",\"RoleLv\":\"30\"}");
        sdk.uploadInfo("{\"Action\":\"GuildUidChanged\",\"GuildID\":\"g1\"}");
        // Reaching level 30 adds ad_onlevel30 after levelUp and ad_levelup; a non-empty guild id
        // tracks ad_1stGuild.
        assertEquals(Arrays.asList("platform.levelUp", "advert.track {event_id=ad_levelup, event_value=30}",
                "advert.track {event_id=ad_onlevel30}", "advert.track {event_id=ad_1stGuild}"), calls());
    }

    @Test
    public void uploadInfoRulesAndBadData() {
        sdk.onEvent("EventKeyCreateRole", "");
        sdk.uploadInfo("{\"Action\":\"Login\",\"TotalLoginDays\":\"7\"}");
        clear();
        sdk.uploadInfo("{\"Action\":\"Login\",\"TotalLoginDays\":\"2\"}");
        sdk.uploadInfo("{\"Action\":\"Login\"}");
        sdk.uploadInfo("{\"Action\":\"LevelChanged\",\"RoleLv\":\"29\"}");
        sdk.uploadInfo("{\"Action\":\"GuildUidChanged\",\"GuildID\":\"\"}");
        sdk.uploadInfo("{}");
        sdk.uploadInfo("not json");
        // The earlier Login used up the create-role flag, so later Logins skip createRole; 2 days
        // tracks ad_2retention and no days tracks nothing, level 29 gets no ad_onlevel30, and an
        // empty guild id, an empty object and text that is not JSON send nothing and throw
        // nothing.
        assertEquals(Arrays.asList("platform.enterGame", "platform.openHomePage", "advert.track {event_id=ad_2retention}",
                "platform.enterGame", "platform.openHomePage", "platform.levelUp", "advert.track {event_id=ad_levelup, event_value=29}"), calls());
    }

    @Test
    public void pageKeysOpenWhatTheChannelOffers() {
        clear();
        assertTrue(sdk.hasUserCenter());
        assertEquals("True", sdk.onEvent("EventKeyHasForum", ""));
        // Customer service is not offered: its has-key answers empty and its open key calls
        // nothing.
        assertEquals("", sdk.onEvent("EventKeyHasCustomerService", ""));
        sdk.onEvent("EventKeyOpenUserCenter", "");
        sdk.onEvent("EventKeyOpenForum", "");
        sdk.onEvent("EventKeyEnterCustomerService", "");
        assertEquals(Arrays.asList("platform.openUserCenter", "platform.openForum"), calls());
    }

    @Test
    public void facebookKeysFindAndLaunchTheApp() {
        assertEquals("", sdk.onEvent("HasInstallFacebook", ""));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // The check answers True only once the package is installed in the shadow package manager.
        assertEquals("True", sdk.onEvent("HasInstallFacebook", ""));

        sdk.onEvent("OpenFacebook", "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana.LoginActivity", started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void guestKeysLoginAndUpgradeTheGuest() {
        clear();
        assertEquals("True", sdk.onEvent("HasGuest", ""));
        sdk.onEvent("YooZoo_TryGuestLogin", "{\"IsFirstLogin\":\"False\"}");
        sdk.onEvent("YooZoo_TryGuestLogin", "{\"IsFirstLogin\":\"True\"}");
        sdk.onEvent("GuestUpgrade", "");
        idle();
        // Of the two guest-login attempts only one reaches the SDK, as otherFunction named
        // GuestLogin; the successful upgrade tells Unity the account type changed.
        assertEquals(Arrays.asList("platform.otherFunction", "platform.guestUpgrade"), calls());
        assertEquals("platform.otherFunction {otherFuncName=GuestLogin}", MelleRel.calls.get(0));
        assertEquals(Arrays.asList("SDKHandler.OnGuestAccountTypeChanged(True)"), UnityPlayer.messages);

        // no longer a guest: nothing to upgrade
        assertEquals("", sdk.onEvent("HasGuest", ""));
        sdk.onEvent("GuestUpgrade", "");
        assertEquals(2, MelleRel.calls.size());
        // A failed upgrade reply still reaches Unity, as False.
        callback("platform", "guestUpgrade", "{\"code\":0,\"msg\":\"failed\"}");
        assertEquals("SDKHandler.OnGuestAccountTypeChanged(False)", UnityPlayer.messages.get(1));
    }

    @Test
    public void rechargeSendsPayEventsByTotalAndReportType() {
        clear();
        sdk.onEvent("YooZoo_RechargeSuc", "{\"OrderId\":\"o-1\",\"Price\":600,\"IsFirstRecharge\":1,"
                + "\"TotalRechargeCount\":18000,\"ReportRMBType\":1}");
        sdk.onEvent("YooZoo_RechargeSuc", "{\"OrderId\":\"o-2\",\"Price\":300,\"IsFirstRecharge\":0,"
                + "\"TotalRechargeCount\":900,\"ReportRMBType\":0}");
        // Each recharge tracks ad_pay with the price in cents over 100, and only the one flagged
        // first adds ad_firstpay. Total and report type pick the tier: 18000 with type 1 gives
        // ad_highpay and ad_middlepay at 200.0, 900 with type 0 gives ad_smallpay at 10.0.
        assertEquals(Arrays.asList("advert.track {event_id=ad_firstpay, event_value=1}",
                "advert.track {event_id=ad_pay, event_value=6.0}", "advert.track {event_id=ad_highpay, event_value=200.0}",
                "advert.track {event_id=ad_middlepay, event_value=200.0}", "advert.track {event_id=ad_pay, event_value=3.0}",
                "advert.track {event_id=ad_smallpay, event_value=10.0}"), calls());
    }

    @Test
    public void idKeysProductsAndMarkEvent() {
        clear();
        assertEquals("2001", sdk.onEvent("YooZoo_GetOpID", ""));
        assertEquals("2001001", sdk.onEvent("YooZoo_GetGameOpID", ""));
        String deviceId = sdk.onEvent("GetYooZooDeviceId", "");
        assertEquals(36, deviceId.length());
        // The device id is 36 characters and the same on every call.
        assertEquals(deviceId, sdk.onEvent("GetYooZooDeviceId", ""));
        assertEquals("", sdk.onEvent("UnknownKey", ""));

        sdk.onEvent("MarkEvent", "tutorial_done");
        sdk.onEvent("SendGetProductsInfo", "gem_60,gem_300");
        sdk.onEvent("SendGetProductsInfo", "gem60");
        idle();
        // MarkEvent tracks its value as the event id, and the product list passes through as one
        // comma-separated string.
        assertEquals(Arrays.asList("advert.track {event_id=tutorial_done}", "platform.getProductsInfo {products=gem_60,gem_300}",
                "platform.getProductsInfo {products=gem60}"), MelleRel.calls);
        // Known products come back with code 1 and two-decimal prices, an unknown one with code 0;
        // both replies go to Unity in order.
        assertEquals(Arrays.asList("SDKHandler.OnGetProductDetails({\"code\":1,\"msg\":\"\",\"data\":[{\"id\":\"gem_60\",\"title\":"
                + "\"60 Gems\",\"price\":\"6.00\"},{\"id\":\"gem_300\",\"title\":\"300 Gems\",\"price\":\"30.00\"}]})",
                "SDKHandler.OnGetProductDetails({\"code\":0,\"msg\":\"no such product\"})"), UnityPlayer.messages);
    }

    @Test
    public void logOnlyCallbacksSendNothingToUnity() {
        clear();
        // setPaid is static, so the finally restores failing payments for later tests.
        MelleRel.setPaid(true);
        try {
            sdk.pay("{\"ProductId\":\"gem60\",\"OrderId\":\"o-1\",\"ProductName\":\"60 Gems\",\"Price\":600}");
            idle();
        } finally {
            MelleRel.setPaid(false);
        }
        assertTrue(logged("onSdkPay Success"));
        callback("tools", "alert", "{\"code\":1,\"data\":\"确认\"}");
        callback("tools", "alert", "{\"code\":1,\"data\":\"取消\"}");
        callback("tools", "alert", "{\"code\":0,\"msg\":\"closed\"}");
        callback("tools", "getClientIPInfo", "{\"code\":1,\"msg\":\"\",\"data\":\"10.0.0.7\"}");
        callback("tools", "getClientIPInfo", "{\"code\":0,\"msg\":\"offline\"}");
        // Alert replies log the chosen button or the failure message, IP-info replies log the data
        // or the message, and an unknown function takes the other-listener path; none of these is
        // sent to Unity.
        callback("tools", "unknown", "{}");
        assertTrue(logged("onSdkAlert Success. confirm"));
        assertTrue(logged("onSdkAlert Success. cancel"));
        assertTrue(logged("msg=closed"));
        assertTrue(logged("data=10.0.0.7"));
        assertTrue(logged("msg=offline"));
        assertTrue(logged("OnMelleRelListener other listener"));
        assertEquals(0, UnityPlayer.messages.size());
    }

    @Test
    public void backPressAsksTheSdkAndExitEndsTheGame() {
        clear();
        activity.onBackPressed();
        // Back press is handed to the SDK's exit, which shows a confirm dialog; the negative
        // button ends in a cancelled reply that is only logged.
        assertEquals(Arrays.asList("platform.exit"), calls());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logged("msg=cancelled"));

        activity.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SecurityManager saved = System.getSecurityManager();
        // Exit runs during the next idle and would end the test JVM, so this manager turns
        // System.exit into an exception carrying its status; checkPermission allows everything
        // else, including restoring the saved manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            idle();
            fail("the game did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        // The activity is also left finishing.
        assertTrue(activity.isFinishing());
    }
}
