/*
 * Drives the registration screen through its form. Each test first starts the new-login flow, then
 * asks RegisterManager for the register screen and opens the activity it starts. The tests type
 * into the form and then check the toast, the intents started, the test server's accounts, and the
 * recorded auth result and failures. The register helper fills both fields and clicks the button,
 * so a test can call it again on the same open screen.
 */
package com.elvano.sdk.gtarcade.module.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.ScreenTestCase;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterScreensTest extends ScreenTestCase {
    private SdkActivity screen;

    /**
     * The first started() takes the login screen's intent, so the started() at the end returns the
     * register screen that RegisterManager launched with a null callback.
     */
    @Before
    public void openRegister() throws Exception {
        LoginManager.getInstance().newLogin(activity(), callback);
        started();
        RegisterManager.getInstance().register(app, null);
        screen = open(started());
    }

    /**
     * The fields and the button are found by their visible text, so renaming a label in the layout
     * breaks every test here.
     */
    private void register(String account, String password) {
        find(screen, EditText.class, "Account").setText(account);
        find(screen, EditText.class, "Password").setText(password);
        find(screen, Button.class, "Register").performClick();
    }

    @Test
    public void anEmptyNameIsRefusedAFreeNameRegisteredThenLoggedIn() throws Exception {
        register("", "pw");
        // The refusal shows only as a toast, and await polls until that toast is the latest one.
        await(() -> "empty username".equals(ShadowToast.getTextOfLatestToast()));
        // An empty name must leave no auth result and no account on the server for "".
        assertTrue(authInfo == null && !server.hasAccount(""));
        register("dave", "pw");
        await(() -> authInfo != null);
        // A name-and-password registration logs in with account type 1, and the server row carries
        // the chosen name.
        assertEquals(1, authInfo.getAccountType());
        assertEquals("dave", row(authInfo.getUuid()).getUsername());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void aTakenNameShowsTheHintWhoseLinkGoesToLogin() throws Exception {
        server.gtaAccount("carol", "pw");
        register("carol", "other");
        // The hint view exists before the answer arrives, so the test holds on to it and then
        // waits for it to become shown.
        TextView hint = find(screen, TextView.class, "This account is already registered.");
        await(() -> hint.isShown());
        // The link is searched only inside the hint's parent, so it is the link beside the hint
        // and not another "Log in" text on the screen.
        find((View) hint.getParent(), TextView.class, "Log in").performClick();
        Intent login = started();
        // The login screen is told which model to show and, through go_to_page, the register model
        // to come back to.
        assertEquals("com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew", login.getStringExtra("model"));
        assertEquals("com.elvano.sdk.gtarcade.module.register.RegisterModelNew", login.getStringExtra("go_to_page"));
        assertTrue(screen.isFinishing());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void theTermsLinkOpensTheContractPageOverTheForm() throws Exception {
        InitManager.getInstance().getConfig(app);
        // The terms link needs the register protocol config from the init call, so the test waits
        // until that config is set before clicking.
        await(() -> SdkConfig.getInstance().getRegisterProtocalConfig() != null);
        find(screen, TextView.class, "Terms of service").performClick();
        Intent web = started();
        assertEquals("com.elvano.sdk.gtarcade.module.web.WebModel", web.getStringExtra("model"));
        assertEquals("https://sdk.platform.example/contract.html", web.getStringExtra("url"));
        // Without FLAG_ACTIVITY_CLEAR_TOP the contract page opens on top of the register form
        // instead of clearing it.
        assertEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void riskControlKeeps312AndLets313Close() throws Exception {
        // The server flags device-1 with risk type 313, so the next registration gets that answer.
        server.risk("device-1", 313);
        register("eve", "pw");
        Intent risk = started();
        // Type 313 reaches the risk page as register_risk_type, and the register screen stays open
        // under it.
        assertEquals(313, risk.getIntExtra("register_risk_type", 0));
        assertFalse(screen.isFinishing());
        SdkActivity page = open(risk);
        // Clicking the close text finishes only the risk page and records no failure.
        find(page, TextView.class, "\u00d7").performClick();
        assertTrue(page.isFinishing());
        assertTrue(failures.isEmpty());

        // Type 312 handles the same registration differently: the register screen finishes and a
        // failure with code -1 is recorded.
        server.risk("device-1", 312);
        register("eve", "pw");
        page = open(started());
        assertTrue(screen.isFinishing());
        assertTrue(failures.get(0).startsWith("-1 注册Gta账号被风控"));
        // On the 312 page the close text is hidden and back is ignored, so the player cannot leave
        // that page this way.
        assertFalse(find(page, TextView.class, "\u00d7").isShown());
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }
}
