/*
 * Exercises LoginManager directly against SdkServer: guest registration and login, verification of
 * a saved session, binding a guest to the device, name and password login, OAuth login, restoring
 * deleted accounts and the activation-code step. Each path is checked through the AuthInfo passed
 * to the game's callback, the Account row saved locally, the preferences the SDK writes (token,
 * sessionId, sequence) and the server's session list.
 */
package com.elvano.sdk.gtarcade.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.SdkTestCase;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.init.InitManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginManagerTest extends SdkTestCase {
    private LoginManager lm;

    @Before
    public void setUp() {
        lm = LoginManager.getInstance();
    }

    @Test
    public void guestIsRegisteredThenLoggedIn() throws Exception {
        AuthInfo info = loginGuest();
        // Account type 0 marks a guest; name login gives 1 and the Google OAuth user below gives
        // 4.
        assertEquals(0, info.getAccountType());
        Account row = row(info.getUuid());
        assertTrue(row.isGuest());
        assertTrue(row.getUsername().startsWith("guest"));
        assertEquals(info.getToken(), PreferenceTools.getString(app, "token"));
        assertTrue(server.hasSession(PreferenceTools.getString(app, "sessionId")));
        // login_flag is read with default true, so only a stored false passes.
        assertFalse(PreferenceTools.getBoolean(app, "login_flag", true));
    }

    @Test
    public void savedSessionIsVerifiedOncePerSequence() throws Exception {
        AuthInfo guest = loginGuest();
        Account account = row(guest.getUuid());
        Activity verifyScreen = activity();
        // Verifying the saved guest logs it in again with the stored token, sets sequence to 1 and
        // finishes the verify screen.
        lm.verify(verifyScreen, account, new AtomicBoolean(true));
        await(() -> authInfo != null);
        assertEquals(guest.getUuid(), authInfo.getUuid());
        assertEquals(PreferenceTools.getString(app, "token"), authInfo.getToken());
        assertEquals(1, PreferenceTools.getInt(app, "sequence"));
        assertTrue(verifyScreen.isFinishing());

        // With sequence put back to 0, the same verify call does not log in but starts the
        // LoginModelNew screen.
        PreferenceTools.saveInt(app, "sequence", 0);
        lm.verify(activity(), account, new AtomicBoolean(true));
        assertEquals("com.elvano.sdk.gtarcade.module.login.LoginModelNew", started().getStringExtra("model"));
    }

    @Test
    public void aVerifiedGuestIsBoundToTheDeviceAndLogsInByIt() throws Exception {
        // SdkManager's config survives between tests, so the flag is set back in finally even if
        // an assertion fails.
        SdkManager.getInstance().getConfig().setIsdeleteGuest(false);
        try {
            AuthInfo guest = loginGuest();
            lm.verify(activity(), row(guest.getUuid()), new AtomicBoolean(true));
            // Waits until the gta_account preferences record that the guest was bound to the
            // device id.
            await(() -> PreferenceTools.getBoolean(app, "gta_account", "guest_account_bind_deviceid"));
            // An id no guest is bound to must fail with code -2.
            lm.deviceIdLogin(app, "unknown-device");
            await(() -> !failures.isEmpty());
            assertEquals("-2 no guest on this device", failures.get(0));
            authInfo = null;
            // Logging in by the id from Tools.getShumeiId must return the guest verified above.
            lm.deviceIdLogin(app, Tools.getShumeiId(app));
            await(() -> authInfo != null);
            assertEquals(guest.getUuid(), authInfo.getUuid());
        } finally {
            SdkManager.getInstance().getConfig().setIsdeleteGuest(true);
        }
    }

    @Test
    public void gtaLoginChecksThePassword() throws Exception {
        server.gtaAccount("alice", "secret");
        lm.newLogin(activity(), callback);
        List<Integer> errors = new ArrayList<>();
        // A wrong password goes to the error listener as status 102 with a toast, and the game
        // callback is not called.
        lm.loginRequest(app, "alice", "wrong", null, null, false, (status, key) -> errors.add(status));
        await(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(102), errors.get(0));
        assertEquals("wrong username or password", ShadowToast.getTextOfLatestToast());
        assertNull(authInfo);

        lm.loginRequest(app, "alice", "secret", null, null, false, (status, key) -> errors.add(status));
        await(() -> authInfo != null);
        assertEquals(1, authInfo.getAccountType());
        assertEquals("alice", row(authInfo.getUuid()).getUsername());
        // The correct password does not call the error listener again, so only the first 102
        // remains.
        assertEquals(1, errors.size());
    }

    @Test
    public void oauthUserLogsIn() throws Exception {
        lm.newLogin(activity(), callback);
        // Type 4, token, user id, name and platform; the saved row keeps the type, the user id as
        // auth user and the name as username.
        lm.oauthRequest(app, new OAuthUser(4, "google-token", "g-1", "Gina", "googlenew"));
        await(() -> authInfo != null);
        assertEquals(4, authInfo.getAccountType());
        assertEquals("g-1", authInfo.getUserId());
        Account row = row(authInfo.getUuid());
        assertEquals(4, row.getType());
        assertEquals("g-1", row.getAuthUser());
        assertEquals("Gina", row.getUsername());
    }

    @Test
    public void deletedAccountIsRestored() throws Exception {
        server.gtaAccount("bob", "pw");
        server.deleteAccount("bob", 12);
        Activity loginScreen = activity();
        lm.newLogin(loginScreen, callback);
        started();
        lm.loginRequest(loginScreen, "bob", "pw", null, null, false, null);
        // Login to a deleted account does not succeed; it starts AccountDeleteModel with the
        // server's days left as end_time and a restore_token.
        Intent deleted = started();
        assertEquals("com.elvano.sdk.gtarcade.module.login.AccountDeleteModel", deleted.getStringExtra("model"));
        assertEquals("12", deleted.getStringExtra("end_time"));

        // Restoring with that token completes the login and leaves a live server session.
        lm.accountRestore(app, deleted.getStringExtra("restore_token"));
        await(() -> authInfo != null);
        assertEquals(1, authInfo.getAccountType());
        assertEquals("bob", row(authInfo.getUuid()).getUsername());
        assertTrue(server.hasSession(PreferenceTools.getString(app, "sessionId")));

        server.gtaAccount("carol", "pw2");
        server.deleteAccount("carol", 3);
        authInfo = null;
        // A second deleted account on the same login screen is restored too, without calling
        // newLogin again.
        lm.loginRequest(loginScreen, "carol", "pw2", null, null, false, null);
        lm.accountRestore(app, started().getStringExtra("restore_token"));
        await(() -> authInfo != null);
        assertEquals("carol", row(authInfo.getUuid()).getUsername());
    }

    @Test
    public void activationCodeUnlocksTheLogin() throws Exception {
        // With activation codes on, a guest login stops at ActivationCodeModel, which carries the
        // pending AuthInfo, and the game hears nothing yet.
        server.config("useActivationCode", "1").activationCode("CODE-1");
        InitManager.getInstance().getConfig(app);
        await(() -> SdkConfig.getInstance().getIsOpenActivationCode() != null);
        lm.guestLogin(activity(), true, callback);
        Intent screen = started();
        assertEquals("com.elvano.sdk.gtarcade.module.login.ActivationCodeModel", screen.getStringExtra("model"));
        assertNull(authInfo);
        AuthInfo info = (AuthInfo) screen.getSerializableExtra("authInfo");

        lm.activationCodeRequest(app, info, "WRONG");
        // A wrong code only shows the toast; the right one completes the login for the same uuid.
        await(() -> "That activation code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(authInfo);
        lm.activationCodeRequest(app, info, "CODE-1");
        await(() -> authInfo != null);
        assertEquals(info.getUuid(), authInfo.getUuid());
    }
}
