/*
 * Shows the saved account's name while LoginManager.verify logs it in, with neither back nor close
 * offered. The shared VERIFY_MODEL_EXIT flag is reset to 0. If it is still 0 and EXIT_TYPE is 0 on
 * destroy, the close is reported as a failed Google order when googleRefundOrder is
 * "googleRefund", else as a failed login.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Logs the newest saved account in again (LoginManager.verify), showing its name meanwhile; the
 * verify finishes this screen when it ends.
 */
public class VerifyModel extends BaseModel {
    private final boolean isGoogleRefund;

    public VerifyModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        Constants.VERIFY_MODEL_EXIT = 0;
        Account account = (Account) intent.getSerializableExtra("account");
        // A missing extra gives null, which never equals the literal, so a plain login is assumed.
        isGoogleRefund = "googleRefund".equals(intent.getStringExtra("googleRefundOrder"));
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_logging"), "自动登录页");
        layout.getTitle().setEnableBack(false);
        layout.getTitle().setEnableClose(false);
        layout.addText(account.getUsername());
        layout.show(sdkActivity);
        // Each screen hands the verify call a fresh flag set to true.
        LoginManager.getInstance().verify(sdkActivity, account, new AtomicBoolean(true));
    }

    @Override
    public void onDestroy() {
        if (Constants.VERIFY_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            if (isGoogleRefund) {
                LoginManager.getInstance().googleOrderFailed();
            } else {
                LoginManager.getInstance().loginFailed("异常关闭 自动登录页");
            }
        }
        super.onDestroy();
    }
}
