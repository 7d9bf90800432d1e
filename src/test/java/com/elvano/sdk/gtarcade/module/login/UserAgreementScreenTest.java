/*
 * Tests the terms screen. Agreeing goes on to LoginModelNew with no failure reported, and clicking
 * the agree box then Refuse reports failure 230 and closes the screen. With GDPR switched on in
 * the config, loginWay shows the terms screen with a back button and the GDPR terms URL; agreeing
 * stores version "3", after which loginWay goes straight to VerifyModel.
 */
package com.elvano.sdk.gtarcade.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.elvano.sdk.gtarcade.ScreenTestCase;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.init.InitManager;

import org.junit.Test;

import java.util.List;

public class UserAgreementScreenTest extends ScreenTestCase {
    private static final String VERIFY = "com.elvano.sdk.gtarcade.module.login.VerifyModel";

    private SdkActivity openTerms() throws Exception {
        // newLogin registers the game's callback and queues its own screen; that intent is drained
        // so the next started() returns the terms screen.
        LoginManager.getInstance().newLogin(activity(), callback);
        started();
        UiManager.getInstance().userAgreement(activity());
        return open(started());
    }

    @Test
    public void agreeGoesOnToTheLoginScreen() throws Exception {
        SdkActivity screen = openTerms();
        find(screen, Button.class, "Agree and start").performClick();
        assertEquals("com.elvano.sdk.gtarcade.module.login.LoginModelNew", started().getStringExtra("model"));
        assertTrue(screen.isFinishing());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void refuseCancelsTheLogin() throws Exception {
        SdkActivity screen = openTerms();
        // The click toggles the agree box before Refuse; the failure is checked as the only entry
        // in the list.
        find(screen, CheckBox.class, "I agree to the terms of service").performClick();
        find(screen, Button.class, "Refuse").performClick();
        assertEquals(List.of("230 日韩协议页,点击拒绝按钮,取消登录"), failures);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gdprTermsKeepTheirVersionAndGoOnToTheNamedStep() throws Exception {
        // A guest is logged in first so that a saved account exists and loginWay leads to the
        // verify screen after the terms.
        loginGuest();
        server.config("isOpenGdpr", "1").config("gdprVersion", "3")
                .config("gdprUrlTerms", "https://sdk.platform.example/gdpr-terms.html")
                .config("gdprUrlPrivacy", "https://sdk.platform.example/gdpr-privacy.html");
        InitManager.getInstance().getConfig(app);
        await(() -> SdkConfig.getInstance().getGdprVersion() != null);
        LoginManager.getInstance().loginWay(activity(), callback);
        Intent treaty = started();
        assertTrue(treaty.getBooleanExtra("show_back", false));
        SdkActivity screen = open(treaty);
        assertEquals("https://sdk.platform.example/gdpr-terms.html", shadowOf(find(screen, WebView.class, null)).getLastLoadedUrl());

        find(screen, Button.class, "Agree and start").performClick();
        assertEquals(VERIFY, started().getStringExtra("model"));
        // The agreed GDPR version is stored in the gta_agreement_data preferences.
        assertEquals("3", PreferenceTools.getSaveString(app, "gta_agreement_data", "gta_agreement_version_code"));
        // With version 3 stored, the second loginWay skips the terms page and starts VerifyModel
        // directly.
        LoginManager.getInstance().loginWay(activity(), callback);
        assertEquals(VERIFY, started().getStringExtra("model"));
    }
}
