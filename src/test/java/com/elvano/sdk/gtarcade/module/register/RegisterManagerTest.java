/*
 * Tests RegisterManager against SdkServer. When the server marks the device with a risk type,
 * guest registration starts RiskControlModel with that type instead of registering; 313 reports no
 * failure, 312 reports -1 and makes the page ignore back. checkAccount reports whether a username
 * exists on the server.
 */
package com.elvano.sdk.gtarcade.module.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.ScreenTestCase;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RegisterManagerTest extends ScreenTestCase {

    /**
     * Fails the test if a registration ever succeeds, since each risk mark must stop it before a
     * user is created.
     */
    private final OnRequestListener<User> noUser = new OnRequestListener<User>() {
        @Override
        public void onSuccess(User user) {
            throw new AssertionError("registered " + user.getUsername());
        }
    };

    @Test
    public void riskControlOpensTheRiskPage() throws Exception {
        LoginManager.getInstance().newLogin(activity(), callback);
        started();
        // "device-1" is the Android id the base setup stores, so this mark applies to the app
        // under test.
        server.risk("device-1", 313);
        RegisterManager.getInstance().registerGuestAccount(app, false, noUser);
        Intent page = started();
        assertEquals("com.elvano.sdk.gtarcade.module.register.RiskControlModel", page.getStringExtra("model"));
        assertEquals(313, page.getIntExtra("register_risk_type", 0));
        assertTrue(failures.isEmpty());
        SdkActivity screen = open(page);
        // Type 313 shows the abnormal-environment text on the page.
        assertNotNull(find(screen, TextView.class, "Your device environment looks abnormal; registration is paused."));

        server.risk("device-1", 312);
        RegisterManager.getInstance().registerGuestAccount(app, false, noUser);
        page = started();
        assertEquals(312, page.getIntExtra("register_risk_type", 0));
        // Type 312 starts the same page but also reports a failure with code -1 to the game.
        assertTrue(failures.get(0).startsWith("-1 "));
        screen = open(page);
        screen.onBackPressed();
        // Back does not close the 312 page, so the user cannot leave it that way.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void checkAccountTellsWhetherTheNameIsTaken() throws Exception {
        server.gtaAccount("carol", "pw");
        List<Boolean> exist = new ArrayList<>();
        OnRequestListener<AccountStatus> listener = new OnRequestListener<AccountStatus>() {
            @Override
            public void onSuccess(AccountStatus status) {
                exist.add(status.isExist());
            }
        };
        // Each check is awaited before the next starts, so results stay in call order: carol is on
        // the server, dave is not.
        RegisterManager.getInstance().checkAccount(app, "carol", listener);
        await(() -> exist.size() == 1);
        RegisterManager.getInstance().checkAccount(app, "dave", listener);
        await(() -> exist.size() == 2);
        assertEquals(List.of(true, false), exist);
    }
}
