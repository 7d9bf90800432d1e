/*
 * Shows the GTA account registration screen in the SDK activity and runs its actions. The layout
 * reports clicks through three listeners. A register click first asks RegisterManager whether the
 * account exists, and posts the registration form only when it does not. A successful response
 * logs in with the same account and password. Constants.REGISTER_MODEL_NEW_EXIT is static state
 * shared with onDestroy: the constructor sets it to 0, and each deliberate exit sets it to 1
 * (back, switch to login, risk status 312). Analytics events are reported at each step.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.register.view.RegisterLayoutNew;

public class RegisterModelNew extends BaseModel {
    private RegisterLayoutNew mLayout;
    private GtarcadeHttp mHttpUtils;
    /**
     * Page name read from the intent extra "go_to_page". getBackModel returns it when it is
     * non-empty and otherwise falls back to the default login model.
     */
    private String goToPage;


    public RegisterModelNew(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        // Starting at 0 means any teardown that skips the paths setting it to 1 is treated as
        // abnormal by onDestroy.
        Constants.REGISTER_MODEL_NEW_EXIT = 0;  //默认视为异常关闭
        mHttpUtils = new GtarcadeHttp();

        mLayout = new RegisterLayoutNew(sdkActivity);
        goToPage = intent.getStringExtra("go_to_page");
        // The MATCH_PARENT/WRAP_CONTENT sizes are immediately replaced by a fixed 330x310 dp box
        // centered in the activity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = LayoutUtils.dpToPx(mSdkActivity, 330);
        params.height = LayoutUtils.dpToPx(mSdkActivity, 310);
        params.gravity = Gravity.CENTER;
        sdkActivity.setContentView(mLayout, params);
        // mLoginListener is attached to both the bottom login link and the account-taken prompt.
        // It tells them apart by view id.
        mLayout.setOnProtocalListener(mProtocalListener);
        mLayout.setOnRegisterListener(mRegisterListener);
        mLayout.setOnLoginListener(mLoginListener);
        mLayout.setAccountErrorClickListener(mLoginListener);
        GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达GTA账号注册页", "gta", "start", "0");
    }

    /**
     * 跳转到用户服务协议
     */
    private View.OnClickListener mProtocalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the protocol config has not loaded yet, a config fetch is started and a
            // network-error toast is shown. The user has to tap again after the fetch completes.
            InitConfig config = SdkConfig.getInstance().getRegisterProtocalConfig();
            if (config != null) {
                UiManager.getInstance().loadWeb(mSdkActivity, config.getValue());
            } else {
                InitManager.getInstance().getConfig(mSdkActivity);
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_network_error"));
            }
            GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "点击并查看用户服务协议", "gta", "userterms", "1");
        }
    };

    /**
     * 进行注册，先检查账号是否已经存在
     */
    private RegisterLayoutNew.onRegisterListener mRegisterListener = new RegisterLayoutNew.onRegisterListener() {
        @Override
        public void onClick(final String account, final String password, final String captcha, final String captchaKey) {
            // Only onSuccess is handled. When the account already exists, the error views are
            // shown and no registration request is sent.
            RegisterManager.getInstance().checkAccount(mSdkActivity, account, new OnRequestListener<AccountStatus>() {
                @Override
                public void onSuccess(AccountStatus status) {
                    if (!status.isExist()) {
                        register(account, password, captcha, captchaKey);
                    } else {
                        mLayout.setAccountErrorView(mSdkActivity, true, 0xFF79BD9A);
                        mLayout.setAccountErrorLeftView(mSdkActivity,true,0xFF79BD9A);
                        GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "调出账号已注册提示", "gta", "accountoccupy", "2");
                    }
                }
            });
        }
    };

    //注册返回走登录
    private View.OnClickListener mLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view ids 4097 and 8193 only choose which analytics event is reported. Any other
            // id still goes on to the login screen without a report.
            if (v.getId() == 4097) {
                GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "点击底部登录", "gta", "loginbt", "1");
            } else if (v.getId() == 8193) {
                GtaAnalysisUtils.getInstance().reportLogin(mSdkActivity, "点击账号已注册提示中的登录引导", "gta", "retologin", "1");
            }
            // The flag is set to 1 before finish() so that onDestroy does not report this exit as
            // an abnormal close.
            LoginManager.getInstance().loginGtarcade(mSdkActivity, false, "com.elvano.sdk.gtarcade.module.register.RegisterModelNew");
            Constants.REGISTER_MODEL_NEW_EXIT = 1;
            mSdkActivity.finish();
        }
    };

    /**
     * 执行注册
     *
     * @param account    账号
     * @param password   密码
     * @param captcha    验证码
     * @param captchaKey 验证码key
     */
    private void register(final String account, final String password, String captcha, String captchaKey) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", account);
        // Only the MD5 hash of the password is sent. The plain password is kept in the closure for
        // the login call after success.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("type", "2");
        // The captcha fields are sent only when non-empty. They appear after a failed attempt has
        // shown the captcha.
        if (!TextUtils.isEmpty(captcha)) {
            params.addBodyParameter("captcha", captcha);
        }
        if (!TextUtils.isEmpty(captchaKey)) {
            params.addBodyParameter("captcha_key", captchaKey);
        }
        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        params.addBodyParameter("device_id", Tools.getDeviceId(mSdkActivity));
        String opId = SdkManager.getInstance().getConfig().getOpId();
        if (!TextUtils.isEmpty(opId)) {
            params.addBodyParameter("op_id", opId);
        }
        //设备唯一标识
        String elvanoId = Tools.getElvanoId(mSdkActivity);
        // Missing device identifiers are sent as "0" rather than left out, so both fields are
        // always present in the body.
        if (TextUtils.isEmpty(elvanoId)) {
            elvanoId = "0";
        }
        params.addBodyParameter("elvano_id", elvanoId);
        String shumeiId = Tools.getShumeiId(mSdkActivity);
        if (TextUtils.isEmpty(shumeiId)) {
            shumeiId = "0";
        }
        params.addBodyParameter("third_device_id", shumeiId);
        Tools.completeRequest(params);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.game-platform.example/sdk/v6/register",
                params, new ProgressRequestCallback<RegisterResponse>(mSdkActivity,Tools.getString(mSdkActivity,"gta_registering")) {
                    @Override
                    public void onSuccess(RegisterResponse response) {
                        super.onSuccess(response);
                        // A null body counts as a failure. It shows a data-exception toast and
                        // sends two registerfail reports, the second with status "-1".
                        if (response == null) {
                            ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_data_exception"));
                            GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达Gta账号注册失败页", "gta", "registerfail", "2");
                            GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达Gta账号注册失败页", "gta", "registerfail", "2", "-1", "Gta账号注册失败,服务端返回数据为空");
                        } else {
                            GtaLog.i("注册返回,Code = " + response.isSuccess());
                            if (response.isSuccess()) {
                                // Registration does not log the user in by itself. This makes a
                                // separate login request with the account and the unhashed
                                // password.
                                UiManager.getInstance().loginRequest(mSdkActivity, account, password);
                                GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "完成Gta账号注册并到达登录成功页", "gta", "loginsuccess", "2");
                            } else {
                                // Status 101 shows the same account-taken views as the pre-check.
                                // Every failure sends two registerfail reports, the second
                                // carrying the status and the server description.
                                if (response.getStatus() == 101) {
                                    mLayout.setAccountErrorView(mSdkActivity, true, 0xFF79BD9A);
                                    mLayout.setAccountErrorLeftView(mSdkActivity, true, 0xFF79BD9A);
                                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "调出账号已注册提示", "gta", "accountoccupy", "2");
                                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达Gta账号注册失败页", "gta", "registerfail", "2");
                                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达Gta账号注册失败页", "gta", "registerfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                                } else {
                                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达Gta账号注册失败页", "gta", "registerfail", "2");
                                    GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "到达Gta账号注册失败页", "gta", "registerfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                                }
                                // Both risk statuses go to registerRisk. Only 312 also reports a
                                // login failure, marks a normal exit and finishes. With 313 the
                                // page stays open without a captcha or toast.
                                if (response.getStatus() == 312 || response.getStatus() == 313) {
                                    RegisterManager.getInstance().registerRisk(mSdkActivity, response.getStatus());
                                    if (response.getStatus() == 312) {
                                        LoginManager.getInstance().loginFailed("注册Gta账号被风控，注册失败,Gta账号注册接口返回 status = " + response.getStatus());
                                        Constants.REGISTER_MODEL_NEW_EXIT = 1;
                                        mSdkActivity.finish();
                                    }
                                } else {
                                    // Any status other than 312 and 313, including 101, shows the
                                    // captcha for the key used in this attempt and toasts the
                                    // server's description.
                                    mLayout.showCaptcha(captchaKey);
                                    ToastUtils.show(mSdkActivity, response.getDesc());
                                }
                            }
                        }
                    }
                }

        );
    }

    @Override
    protected String getBackModel() {
        // Back navigation is a deliberate exit, so the flag is set here before onDestroy reads it.
        Constants.REGISTER_MODEL_NEW_EXIT = 1; //表示正常关闭
        GtaAnalysisUtils.getInstance().reportRegister(mSdkActivity, "点击返回按钮回到登录页", "gta", "return", "1");
        // For example, an empty or missing "go_to_page" returns the GtarcadeLoginModelNew class
        // name, while "X" returns "X".
        return TextUtils.isEmpty(goToPage) ? "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew" : goToPage;
    }

    @Override
    public void onDestroy() {
        // A login failure is reported only when both the page flag and Constants.EXIT_TYPE are
        // still 0. super.onDestroy runs in every case.
        if (Constants.REGISTER_MODEL_NEW_EXIT == 0) {
            if (Constants.EXIT_TYPE == 0) {
                GtaLog.debugLog("异常关闭了注册页面");
                LoginManager.getInstance().loginFailed("异常关闭 Gta账号注册页");
            }
        }
        super.onDestroy();
    }
}
