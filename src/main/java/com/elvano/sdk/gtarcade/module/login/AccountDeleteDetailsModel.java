/*
 * Shows a configured web page about an account's deletion. It keeps the restore token and end time
 * so it can reopen the deletion page on close. The address comes from SdkConfig.getAccountRestore.
 * When that entry is missing, the error layout is shown and the configuration is fetched, and the
 * error layout's refresh retries the load. Page errors also reveal the error layout.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.login.view.AccountDeleteDetailsLayout;

/**
 * The account deletion explained (the configuration's DelAccountInstructions page); closing goes
 * back to the account deletion page.
 */
public class AccountDeleteDetailsModel extends BaseModel {
    private final AccountDeleteDetailsLayout mLayout;
    /**
     * Kept only to pass back to LoginManager.accountDelete when this screen closes.
     */
    private final String restoreToken;
    private final String endTime;

    public AccountDeleteDetailsModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        restoreToken = intent.getStringExtra("restore_token");
        endTime = intent.getStringExtra("end_time");
        mLayout = new AccountDeleteDetailsLayout(sdkActivity);
        // The close button and the system back both go through onBackPressed.
        mLayout.setDetailsCloseClickListener(v -> onBackPressed());
        mLayout.getErrorLayout().setRefreshListener(v -> load());
        // Called for the page itself only, not for the resources it loads.
        mLayout.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mLayout.getErrorLayout().setVisibility(View.VISIBLE);
            }
        });
        sdkActivity.setContentView(mLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        load();
    }

    private void load() {
        InitConfig config = SdkConfig.getInstance().getAccountRestore();
        // Each attempt that finds the entry hides the error layout again, so a refresh after the
        // configuration has arrived clears an earlier error.
        mLayout.getErrorLayout().setVisibility(config == null ? View.VISIBLE : View.GONE);
        if (config != null) {
            mLayout.getWebView().loadUrl(config.getValue());
        } else {
            // The fetch is asynchronous, so this call loads no page; the user has to press refresh
            // once the configuration has landed.
            InitManager.getInstance().getConfig(mSdkActivity);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reopens the deletion page with the same token and end time before finishing, passing
        // null as the last argument. Returning true marks the back press as handled.
        LoginManager.getInstance().accountDelete(mSdkActivity, restoreToken, endTime, null);
        mSdkActivity.finish();
        return true;
    }
}
