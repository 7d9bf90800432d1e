/*
 * Shows one input and a confirm button for an activation code, with back disabled. The AuthInfo
 * extra and the typed code go to LoginManager.activationCodeRequest. The shared flag
 * ACTIVATION_CODE_MODEL_EXIT is reset to 0 on creation. If it is still 0 on destroy and EXIT_TYPE
 * is 0, a failed login is reported.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;

/**
 * Asks for the activation code a new account needs; a valid code completes the login.
 */
public class ActivationCodeModel extends BaseModel {

    public ActivationCodeModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        Constants.ACTIVATION_CODE_MODEL_EXIT = 0;
        final AuthInfo authInfo = (AuthInfo) intent.getSerializableExtra("authInfo");
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_activation_code"), "激活码页面");
        layout.getTitle().setEnableBack(false);
        final EditText code = layout.addInput(Tools.getString(sdkActivity, "gta_activation_code"), InputType.TYPE_CLASS_TEXT);
        layout.addButton(Tools.getString(sdkActivity, "gta_confirm"),
                v -> LoginManager.getInstance().activationCodeRequest(mSdkActivity, authInfo, code.getText().toString()));
        layout.show(sdkActivity);
    }

    @Override
    public void onDestroy() {
        // A nonzero flag or a nonzero EXIT_TYPE marks the close as expected and skips the failure
        // report.
        if (Constants.ACTIVATION_CODE_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            LoginManager.getInstance().loginFailed("异常关闭 激活码页面");
        }
        super.onDestroy();
    }
}
