/*
 * Presents an account under deletion, using the restore_token and end_time extras. The end time
 * goes to the layout. The token goes to LoginManager.accountRestore when the login button is
 * pressed, and with the end time to the details page. Back and the cancel link both report a
 * cancelled login with this page's label.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.AccountDeleteLayout;

/**
 * An account that is being deleted: logging in restores it, the question icon explains the
 * deletion, the cancel link gives up the login.
 */
public class AccountDeleteModel extends BaseModel {

    public AccountDeleteModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        final String restoreToken = intent.getStringExtra("restore_token");
        final String endTime = intent.getStringExtra("end_time");
        AccountDeleteLayout layout = new AccountDeleteLayout(sdkActivity, endTime);
        layout.setLoginButtonClickListener(v -> LoginManager.getInstance().accountRestore(mSdkActivity, restoreToken));
        layout.setAccountCloseClickListener(v -> {
            // The details page gets both values because it reopens this page with them when it
            // closes.
            LoginManager.getInstance().accountDeleteDetails(mSdkActivity, restoreToken, endTime);
            mSdkActivity.finish();
        });
        layout.setCancelLoginButtonClickListener(v -> {
            LoginManager.getInstance().loginCancel("账号删除页面");
            mSdkActivity.finish();
        });
        sdkActivity.setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected String getBackModel() {
        // Reporting the cancel before returning the default back target means a back press ends
        // the login attempt, just as the cancel link does.
        LoginManager.getInstance().loginCancel("账号删除页面");
        return super.getBackModel();
    }
}
