/*
 * Checks two WebManager calls that act on the current login from outside a web page. Both tests
 * begin with loginGuest, which leaves a guest session whose id is stored in preferences under
 * sessionId. webLogout must answer the LogoutCallback given earlier to myCenter. upgradeAccount
 * must turn the guest's server row into a named account.
 */
package com.elvano.sdk.gtarcade.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.sdk.gtarcade.SdkTestCase;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WebManagerTest extends SdkTestCase {

    @Test
    public void webLogoutEndsTheSession() throws Exception {
        loginGuest();
        String sessionId = PreferenceTools.getString(app, "sessionId");
        List<String> results = new ArrayList<>();
        Activity game = activity();
        WebManager.getInstance().myCenter(game, "https://sdk.platform.example/center.html", new LogoutCallback() {
            public void onSuccess() {
                results.add("out");
            }

            public void onFailed(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        // myCenter only opens the MyCenterModel screen and stores the callback, which webLogout
        // later answers.
        assertEquals("com.elvano.sdk.gtarcade.module.web.MyCenterModel", started().getStringExtra("model"));
        WebManager.getInstance().webLogout(app);
        await(() -> !results.isEmpty());
        assertEquals(List.of("out"), results);
        // After logout the server no longer knows the session, and the stored id is reset to an
        // empty string.
        assertFalse(server.hasSession(sessionId));
        assertEquals("", PreferenceTools.getString(app, "sessionId"));
        // login_flag stays true after the web logout.
        assertTrue(PreferenceTools.getBoolean(app, "login_flag", false));
    }

    @Test
    public void upgradeRenamesTheLoggedInGuest() throws Exception {
        AuthInfo guest = loginGuest();
        // No await follows, so the rename is already on the server row when upgradeAccount
        // returns.
        WebManager.getInstance().upgradeAccount(app, "erin");
        Account row = row(guest.getUuid());
        assertEquals("erin", row.getUsername());
        // The upgraded row has type 1, the same type a name-and-password registration gets, and an
        // empty password.
        assertEquals(1, row.getType());
        assertEquals("", row.getPassword());
    }
}
