/*
 * Drives the generic web screen and the my-center screen by calling the WebViewClient that each
 * screen installed on its WebView, because Robolectric loads no pages. loadWeb opens the screen
 * and keeps its WebView and client. visit reports one page load. withTitle packs title-bar
 * settings into an extend_params query. request builds the WebResourceRequest that the newer
 * override and error callbacks take. Tests then read which title-bar texts are shown, what the
 * WebView last loaded, and which intents the screen started.
 */
package com.elvano.sdk.gtarcade.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.ScreenTestCase;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;

import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class WebScreensTest extends ScreenTestCase {
    private static final String PAGE = "https://sdk.platform.example/shop.html";

    private SdkActivity screen;
    private WebView web;
    private WebViewClient client;

    /**
     * The screen must have loaded exactly the given URL before any callback, so later checks of
     * the last loaded URL start from a known value.
     */
    private void loadWeb(String url) throws Exception {
        UiManager.getInstance().loadWeb(activity(), url);
        screen = open(started());
        web = find(screen, WebView.class, null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Reports start and then finish, the order in which a real load reports them.
     */
    private void visit(String url) {
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /**
     * The JSON is Base64 encoded from its UTF-8 bytes and then URL-encoded, because Base64 can
     * contain '+', '/' and '='; for example "{}" becomes "e30=" and is sent as "e30%3D".
     */
    private static String withTitle(String url, String json) {
        String params = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        return url + "?extend_params=" + URLEncoder.encode(params, StandardCharsets.UTF_8);
    }

    /**
     * A text that no view carries counts as not shown, so a missing button and a hidden one read
     * the same.
     */
    private boolean shows(String text) {
        TextView view = find(screen, TextView.class, text);
        return view != null && view.isShown();
    }

    @Test
    public void titleBarFollowsExtendParamsAndTheTitleStack() throws Exception {
        // Style 2 on both sides gives the right button the text "Buy" and shows the first left
        // text but not the second.
        String shop = withTitle(PAGE, "{\"leftButton\":{\"style\":2},\"rightButton\":{\"style\":2,\"text\":\"Buy\"}}");
        loadWeb(shop);
        visit(shop);
        assertTrue(shows("Buy") && shows("\u00d7") && !shows("\u2039"));
        String item = "https://sdk.platform.example/item.html";
        // A page without extend_params keeps the title bar the previous page set.
        visit(item);
        assertTrue(shows("Buy"));
        // Style 3 on the left and style 5 on the right replace the bar: the right button becomes
        // an image, and the second left text appears.
        visit(withTitle("https://sdk.platform.example/share.html", "{\"leftButton\":{\"style\":3},\"rightButton\":{\"style\":5}}"));
        ImageView share = find(screen, ImageView.class, null);
        assertTrue(share.isShown() && !shows("Buy") && shows("\u2039"));
        ((View) share.getParent()).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // Revisiting the item page brings back the bar it had before the share page, not the share
        // page's bar.
        visit(item);
        assertTrue(shows("Buy") && !shows("\u2039"));
    }

    @Test
    public void aFirstPagesStylelessRightButtonIsEmpty() throws Exception {
        // When the first page's right button has text but no style, nothing is shown for it and
        // the page itself stays visible.
        String first = withTitle(PAGE, "{\"rightButton\":{\"text\":\"Buy\"}}");
        loadWeb(first);
        visit(first);
        assertFalse(shows("Buy"));
        assertTrue(web.isShown());
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhoseRetryReloadsIt() throws Exception {
        loadWeb(PAGE);
        visit(PAGE);
        // An error on a sub-resource (not the main frame) leaves the page in place.
        client.onReceivedError(web, request(PAGE + "/missing.png", false), null);
        assertTrue(web.isShown());
        // Only a main-frame error swaps the WebView for the error view with its Refresh button.
        client.onReceivedError(web, request(PAGE, true), null);
        Button retry = find(screen, Button.class, "Refresh");
        assertTrue(retry.isShown() && !web.isShown());
        // Retry shows the WebView again and reloads the same page URL.
        retry.performClick();
        assertTrue(web.isShown());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void closeWinLinksCloseTheScreen() throws Exception {
        loadWeb(PAGE);
        // An ordinary link returns false, so the WebView loads it itself; a closeWin query returns
        // true and finishes the screen.
        assertFalse(client.shouldOverrideUrlLoading(web, request(PAGE + "?next=1", true)));
        assertTrue(client.shouldOverrideUrlLoading(web, request(PAGE + "?closeWin=1", true)));
        assertTrue(screen.isFinishing());
        loadWeb(PAGE);
        // The older overload that takes a string URL must close the screen the same way, so it is
        // checked on a freshly opened screen.
        assertTrue(client.shouldOverrideUrlLoading(web, PAGE + "?closeWin=1"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCenterBridgeUpgradesTheGuestAndLogsOut() throws Exception {
        AuthInfo guest = loginGuest();
        List<String> results = new ArrayList<>();
        WebManager.getInstance().myCenter(activity(), PAGE, new LogoutCallback() {
            public void onSuccess() {
                results.add("out");
            }

            public void onFailed(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        screen = open(started());
        web = find(screen, WebView.class, null);
        // The page's bridge is read back from the WebView under the name sdkAndroid and called
        // directly, as page script would call it.
        MyCenterModel.JSInterface js = (MyCenterModel.JSInterface) shadowOf(web).getJavascriptInterface("sdkAndroid");
        js.guestUpgradeFacebook();
        // After the Facebook upgrade the page is called back through afterGuestUpgrade with the
        // platform name and the flag '1'.
        await(() -> "javascript:afterGuestUpgrade('facebook','1')".equals(shadowOf(web).getLastLoadedUrl()));
        // setNextUser queues the account the next Google sign-in returns; its first value, 4, is
        // the type the guest's row ends up with.
        GooglePlusManager.getInstance().setNextUser(new OAuthUser(4, "google-token", "g-1", "Gina", "googlenew"));
        js.guestUpgradeGoogle();
        // The Google upgrade calls back with the flag '0' and changes the row's type to 4.
        await(() -> "javascript:afterGuestUpgrade('google','0')".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(4, row(guest.getUuid()).getType());
        // logout through the bridge answers the myCenter callback and finishes the screen.
        js.logout();
        await(() -> !results.isEmpty());
        assertEquals(List.of("out"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCenterLoadsLinksOnItsHostAndOpensOthersInTheBrowser() throws Exception {
        // A null callback is accepted here because this test never logs out.
        WebManager.getInstance().myCenter(activity(), PAGE, null);
        screen = open(started());
        web = find(screen, WebView.class, null);
        client = shadowOf(web).getWebViewClient();
        // A link on the page's own host goes into the WebView, so its last loaded URL changes.
        client.shouldOverrideUrlLoading(web, request(PAGE + "?tab=2", true));
        assertEquals(PAGE + "?tab=2", shadowOf(web).getLastLoadedUrl());
        // A link to another host returns true and leaves the WebView on its previous URL; the
        // browser is opened with ACTION_VIEW instead.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/", true)));
        assertEquals(PAGE + "?tab=2", shadowOf(web).getLastLoadedUrl());
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
    }

    /**
     * Only the URL and the main-frame flag vary; every request is a GET with a gesture, no
     * redirect and no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
