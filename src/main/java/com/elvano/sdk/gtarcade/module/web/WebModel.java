/*
 * Shows a web page in a fixed-size centred panel and wires the title bar to it. WebClient,
 * installed as the page's WebViewClient, reports the left and right buttons through the two
 * listener interfaces. The left report toggles back and close. The right report installs a share
 * action for style 5 and clears the click action for any other style. Back first steps through the
 * page history and closes the activity only when there is none.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Intent;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.web.view.LeftButton;
import com.elvano.sdk.gtarcade.module.web.view.RightButton;
import com.elvano.sdk.gtarcade.module.web.view.WebLayout;

/**
 * A web page (the "url" extra) whose title bar the page sets through WebClient. The right button
 * of style 5 shares the page's url.
 */
public class WebModel extends BaseModel {

    public interface OnLeftCloseClickListener {
        void setLeftButton(LeftButton leftButton);
    }

    public interface OnRightButtonClickListener {
        void setRightButton(RightButton rightButton);
    }

    private final WebLayout mLayout;
    private final WebView mWebView;

    public WebModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mLayout = new WebLayout(activity);
        mWebView = mLayout.getWebView();
        // JavaScript is switched on before the first load, so scripts on the first page already
        // run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebClient client = new WebClient(activity, mLayout);
        // Only showBack and showClose are used here; LeftButton's style is not read.
        client.setOnLeftCloseClickListener(left -> mLayout.setLeftButtons(left.isShowBack(), left.isShowClose()));
        client.setOnRightClickListener(right -> {
            boolean share = right != null && right.getStyle() == 5;
            // Passing null removes a share action left from an earlier page, so the right side
            // does nothing for other styles or a null report.
            mLayout.setRightListener(share ? v -> share() : null);
        });
        mWebView.setWebViewClient(client);
        mLayout.setLeftListeners(v -> {
            // The back button closes the activity only when onBackPressed finds no history to
            // return to.
            if (!onBackPressed()) {
                mSdkActivity.finish();
            }
        }, v -> mSdkActivity.finish());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutUtils.dpToPx(activity, Tools.screenOrientation() ? 435 : 335), LayoutUtils.dpToPx(activity, 282));
        params.gravity = Gravity.CENTER;
        activity.setContentView(mLayout, params);
        // The page loads last, after the client and listeners are in place, so its first load
        // already reaches them.
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    private void share() {
        // Sends the URL shown at the moment of the click as plain text, through a chooser with no
        // title.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
        mSdkActivity.startActivity(Intent.createChooser(send, null));
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
