/*
 * Drives login screens through SdkActivity: the verify screen, the login dialog's configured
 * buttons, the name and password screen with its captcha and links, the OAuth screen for a working
 * and a failing provider, the saved-accounts list, the activation-code screen and the storage tip.
 * Each test opens a screen by model name with extras, acts on its views and checks the game
 * callback, the next started intent and whether the screen finished.
 */
package com.elvano.sdk.gtarcade.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.gtarcade.ScreenTestCase;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.init.InitManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginScreensTest extends ScreenTestCase {

    private Account newestAccount() throws Exception {
        // Reads the Account rows ordered by login_time with the orderBy flag set and keeps the
        // first; the verify test uses it for the guest that just logged in.
        return DbUtils.create(app, "yz_grarcade.db").findFirst(Selector.from(Account.class).orderBy("login_time", true));
    }

    @Test
    public void verifyScreenLogsTheSavedAccountInAgain() throws Exception {
        AuthInfo guest = loginGuest();
        // Given the saved account as an extra, the verify screen logs it in with no input and
        // finishes.
        SdkActivity screen = open("VerifyModel", "account", newestAccount());
        await(() -> authInfo != null);
        assertEquals(guest.getUuid(), authInfo.getUuid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginDialogOffersTheConfiguredWays() throws Exception {
        // With Facebook hidden by config its button must be absent, while the guest button stays.
        SdkManager.getInstance().getConfig().setFacebokVisibility(false);
        lm.newLogin(activity(), callback);
        SdkActivity screen = open(started());
        assertNull(find(screen, TextView.class, "Facebook"));
        assertNotNull(find(screen, TextView.class, "Play as guest"));
        click(screen, "Google");
        Intent oauth = started();
        assertEquals(LOGIN + "LoginOauthModel", oauth.getStringExtra("model"));
        // The Google button starts the OAuth screen with link_type 4, the same type a Google
        // account is saved with.
        assertEquals(4, oauth.getIntExtra("link_type", 0));
        assertTrue(screen.isFinishing());

        // the storage permission's answer for a new guest
        screen = open("LoginModelNew");
        // Even a RESULT_CANCELED answer for request code 8000 lets the new guest log in with
        // account type 0.
        shadowOf(screen).callOnActivityResult(8000, Activity.RESULT_CANCELED, null);
        await(() -> authInfo != null);
        assertEquals(0, authInfo.getAccountType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gtaLoginAsksForTheCaptchaAfterARefusal() throws Exception {
        server.gtaAccount("alice", "secret");
        lm.newLogin(activity(), callback);
        started();
        SdkActivity screen = open("GtarcadeLoginModelNew", "show_close", true);
        EditText password = find(screen, EditText.class, "Password");
        EditText captcha = find(screen, EditText.class, "Captcha");
        find(screen, EditText.class, "Account").setText("alice");
        password.setText("wrong");
        click(screen, "Log in");
        // After a refused password the captcha field is shown; the await polls its visibility
        // because the refusal arrives asynchronously.
        await(() -> captcha.getVisibility() == View.VISIBLE);
        assertEquals("wrong username or password", ShadowToast.getTextOfLatestToast());

        password.setText("secret");
        // The second try with the right password logs in with the captcha field left empty.
        click(screen, "Log in");
        await(() -> authInfo != null);
        assertEquals(1, authInfo.getAccountType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gtaLoginLinksToRegisterAndForgotPassword() throws Exception {
        server.config("forgotpwdUrl", "https://sdk.platform.example/forgot");
        InitManager.getInstance().getConfig(app);
        await(() -> SdkConfig.getInstance().getForgetPswConfig() != null);
        SdkActivity screen = open("GtarcadeLoginModelNew");
        click(screen, "Forgot password?");
        // The forgot link opens a screen whose url extra is the configured address.
        assertEquals("https://sdk.platform.example/forgot", started().getStringExtra("url"));
        click(screen, "Register");
        Intent register = started();
        assertEquals("com.elvano.sdk.gtarcade.module.register.RegisterModelNew", register.getStringExtra("model"));
        // Register passes go_to_page naming this screen, so registration can come back to it, and
        // this screen closes.
        assertEquals(LOGIN + "GtarcadeLoginModelNew", register.getStringExtra("go_to_page"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oauthScreenSignsInThenLogsIn() throws Exception {
        lm.newLogin(activity(), callback);
        // The user set on TwitterManager is the one the login must report; logout afterwards
        // clears that manager, which the base setup does not reset.
        TwitterManager.getInstance().setNextUser(new OAuthUser(3, "t-token", "t-1", "Tom", "twitter"));
        SdkActivity screen = open("LoginOauthModel", "link_type", 3);
        await(() -> authInfo != null);
        TwitterManager.getInstance().logout();
        assertEquals(3, authInfo.getAccountType());
        assertEquals("t-1", authInfo.getUserId());
        assertTrue(screen.isFinishing());

        screen = open("LoginOauthModel", "link_type", 2);
        await(() -> !failures.isEmpty());
        // Link type 2 fails with a message starting "-1 FacebookManager", and the screen still
        // closes.
        assertTrue(failures.get(0), failures.get(0).startsWith("-1 FacebookManager"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountsAreOffered() throws Exception {
        AuthInfo guest = loginGuest();
        // alice is saved as a name account next to the guest; clicking her opens the name and
        // password screen with go_to_page back to this list.
        SDCardUtils.saveGtaAccount(app, "alice");
        SdkActivity screen = open("SecondaryLoginModel");
        click(screen, "alice");
        Intent gta = started();
        assertEquals(LOGIN + "GtarcadeLoginModelNew", gta.getStringExtra("model"));
        assertEquals(LOGIN + "SecondaryLoginModel", gta.getStringExtra("go_to_page"));

        screen = open("SecondaryLoginModel");
        // Clicking the guest's username logs the guest in at once instead of opening another
        // screen.
        click(screen, row(guest.getUuid()).getUsername());
        await(() -> authInfo != null);
        assertEquals(guest.getUuid(), authInfo.getUuid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void activationCodeScreenCompletesTheLogin() throws Exception {
        server.config("useActivationCode", "1").activationCode("CODE-1");
        InitManager.getInstance().getConfig(app);
        await(() -> SdkConfig.getInstance().getIsOpenActivationCode() != null);
        lm.guestLogin(activity(), true, callback);
        SdkActivity screen = open(started());
        // The activation screen has a single EditText, so the lookup without a label finds it.
        find(screen, EditText.class, null).setText("CODE-1");
        click(screen, "Confirm");
        await(() -> authInfo != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storageTipLetsTheGuestLogInOrBackGivesUp() throws Exception {
        AuthInfo guest = loginGuest();
        Account row = row(guest.getUuid());
        // The tip receives the guest's name and password as a User; Not now logs that guest in.
        SdkActivity screen = open("PerSDCardExtModel", "account", new User(row.getUsername(), row.getPassword()));
        click(screen, "Not now");
        await(() -> authInfo != null);
        assertEquals(guest.getUuid(), authInfo.getUuid());
        assertTrue(screen.isFinishing());
        // Back on a reopened tip reports failure 230 once; the list holds only that entry because
        // the guest login added no failure.
        open(screen.getIntent()).onBackPressed();
        assertEquals("[230 存储卡权限提示页,取消登录]", failures.toString());
    }
}
