/*
 * A login form with account, password and a captcha input that stays hidden until a login is
 * refused. Each press of the login button reads the three inputs and the current captcha key and
 * hands them to LoginManager.loginRequest. Its error callback stores the new key and reveals the
 * captcha. The shared flag GTARCADE_LOGIN_MODEL_EXIT is reset to 0 on creation and set to 1 on
 * each planned exit, so onDestroy reports a failed login only for other closes.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;

/**
 * The GTA account login: account, password and (once a login is refused) captcha, with links to
 * register and to the forgot-password page.
 */
public class GtarcadeLoginModelNew extends BaseModel {
    /**
     * The page back returns to; when it is missing or empty, back goes to the login dialog
     * instead.
     */
    private final String goToPage;
    private final boolean isSelfSingleLogin;
    private final EditText mAccount;
    private final EditText mPassword;
    private final EditText mCaptcha;
    /**
     * Null until a login is refused; from then on each attempt sends the latest key with the typed
     * captcha.
     */
    private String mCaptchaKey;

    public GtarcadeLoginModelNew(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        Constants.GTARCADE_LOGIN_MODEL_EXIT = 0;
        goToPage = intent.getStringExtra("go_to_page");
        isSelfSingleLogin = intent.getBooleanExtra("is_self_single_login", false);
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_gtarcade"), "Gta账号登录页");
        // The close button shows only when the show_close extra asks for it; without the extra it
        // stays hidden.
        layout.getTitle().setEnableClose(intent.getBooleanExtra("show_close", false));
        mAccount = layout.addInput(Tools.getString(sdkActivity, "gta_account"), InputType.TYPE_CLASS_TEXT);
        mPassword = layout.addInput(Tools.getString(sdkActivity, "gta_password"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mCaptcha = layout.addInput(Tools.getString(sdkActivity, "gta_captcha"), InputType.TYPE_CLASS_TEXT);
        mCaptcha.setVisibility(View.GONE);
        layout.addButton(Tools.getString(sdkActivity, "gta_login"), v -> LoginManager.getInstance().loginRequest(mSdkActivity,
                mAccount.getText().toString(), mPassword.getText().toString(), mCaptcha.getText().toString(), mCaptchaKey,
                isSelfSingleLogin, (status, captchaKey) -> {
                    // The refused attempt's status is ignored; only its key is kept, and the
                    // captcha input becomes visible for the next try.
                    mCaptchaKey = captchaKey;
                    mCaptcha.setVisibility(View.VISIBLE);
                }));
        layout.addLink(Tools.getString(sdkActivity, "gta_register"), v -> {
            RegisterManager.getInstance().register(mSdkActivity, "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew");
            // The flag is set before finish so onDestroy sees a planned exit; the register page is
            // given this class name.
            Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
            mSdkActivity.finish();
        });
        layout.addLink(Tools.getString(sdkActivity, "gta_forget_password"), v -> {
            InitConfig config = SdkConfig.getInstance().getForgetPswConfig();
            if (config != null) {
                UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
            } else {
                // Without the forgot-password entry, the configuration is fetched and a network
                // error is shown. A later tap opens the page once the fetch has landed.
                InitManager.getInstance().getConfig(mSdkActivity);
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_network_error"));
            }
        });
        layout.show(sdkActivity);
    }

    @Override
    protected String getBackModel() {
        // Back is a planned exit too, so the flag is set before the target page is returned.
        Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
        return TextUtils.isEmpty(goToPage) ? "com.elvano.sdk.gtarcade.module.login.LoginModelNew" : goToPage;
    }

    @Override
    public void onDestroy() {
        if (Constants.GTARCADE_LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            LoginManager.getInstance().loginFailed("异常关闭 Gta账号登录页");
        }
        super.onDestroy();
    }
}
