/*
 * Drives the account-deletion screen. A name login to a deleted account shows the days left, with
 * the number coloured, and its Log in button restores the account and completes the login. The
 * question icon opens a details web page whose back returns to the deletion screen with its extras
 * intact. Cancel login and back each report failure 230 to the game.
 */
package com.elvano.sdk.gtarcade.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.ScreenTestCase;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.web.view.WebErrorLayout;

import org.junit.Test;

import java.util.Collections;

public class AccountDeleteScreensTest extends ScreenTestCase {

    @Test
    public void loginRestoresTheDeletedAccount() throws Exception {
        server.gtaAccount("bob", "pw");
        // The server counts 120 days for bob, and the screen must show exactly that number.
        server.deleteAccount("bob", 120);
        lm.newLogin(activity(), callback);
        started();
        lm.loginRequest(activity(), "bob", "pw", null, null, false, null);
        SdkActivity screen = open(started());
        TextView days = find(screen, TextView.class, "The account will be deleted in 120 days.");
        Spanned text = (Spanned) days.getText();
        // The first foreground colour span must cover only "120" within the sentence, not the
        // words around it.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("120", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());

        // Log in on this screen restores the account and finishes the screen once the game gets
        // its AuthInfo.
        click(screen, "Log in");
        await(() -> authInfo != null);
        assertEquals("bob", row(authInfo.getUuid()).getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void questionIconExplainsTheDeletionAndCancelOrBackGivesUp() throws Exception {
        server.config("DelAccountInstructions", "https://sdk.platform.example/deletion");
        InitManager.getInstance().getConfig(app);
        await(() -> SdkConfig.getInstance().getAccountRestore() != null);
        lm.newLogin(activity(), callback);
        started();
        SdkActivity screen = open("AccountDeleteModel", "restore_token", "rt-1", "end_time", "5");
        // The title layout's second child is the question icon; its click starts the details model
        // and closes this screen.
        find(screen, TitleLayoutNew.class, null).getChildAt(1).performClick();
        Intent details = started();
        assertEquals(LOGIN + "AccountDeleteDetailsModel", details.getStringExtra("model"));
        assertTrue(screen.isFinishing());

        SdkActivity page = open(details);
        WebView web = find(page, WebView.class, null);
        assertEquals("https://sdk.platform.example/deletion", shadowOf(web).getLastLoadedUrl());
        // Error code -2 sent to the page's WebViewClient must switch the page to the error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://sdk.platform.example/deletion");
        assertTrue(find(page, WebErrorLayout.class, null).isShown());
        // Back from the details page starts the deletion screen again with the same restore_token
        // and end_time, which must pass through the details intent unchanged.
        page.onBackPressed();
        Intent back = started();
        assertEquals(LOGIN + "AccountDeleteModel", back.getStringExtra("model"));
        assertEquals("rt-1", back.getStringExtra("restore_token"));
        assertEquals("5", back.getStringExtra("end_time"));

        // Without an end_time extra the screen still builds and shows its Log in button.
        SdkActivity noEndTime = open("AccountDeleteModel", "restore_token", "rt-1");
        assertTrue(find(noEndTime, TextView.class, "Log in").isShown());
        click(open(back), "Cancel login");
        assertEquals("230 账号删除页面,取消登录", failures.get(0));
        open(back).onBackPressed();
        // Cancel login and back each add one identical failure, so the list holds two copies of
        // the first.
        assertEquals(Collections.nCopies(2, failures.get(0)), failures);
    }
}
