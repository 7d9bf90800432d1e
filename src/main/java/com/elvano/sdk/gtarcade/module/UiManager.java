/*
 * A lazily created singleton that opens SDK screens by starting SdkActivity with the model class
 * name as the "model" extra. The terms flow keeps state across calls. treatyConfirmUi stores the
 * context and the next step, and the terms screen later calls agreeUserAgreement or
 * noAgreeUserAgreement, which use up that state and either continue or cancel the login. The other
 * methods pass requests on to the login, register and game callbacks.
 */
package com.elvano.sdk.gtarcade.module;

import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.GuestUpgradeCallback;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;

/**
 * Opens the SDK's screens and carries on the login after the terms pages.
 */
public final class UiManager {
    private static UiManager sUiManager;
    /**
     * Set by treatyConfirmUi and cleared when the user agrees or refuses; null means no terms step
     * is pending.
     */
    private Context mTreatyContext;
    private String mTreatyNext;

    public static synchronized UiManager getInstance() {
        if (sUiManager == null) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    private void agreement(Context context, boolean showBack) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.UserAgreementModel");
        intent.putExtra("show_back", showBack);
        // CLEAR_TOP reuses an SdkActivity already on the stack and closes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** The Korean or Japanese terms; agreeing leads to the login screen. */
    public void userAgreement(Context context) {
        agreement(context, false);
    }

    public void treatyConfirmUi(Context context) {
        treatyConfirmUi(context, null);
    }

    /**
     * The GDPR terms; agreeing stores the terms' version and goes on to next: "secondaryLoginUi",
     * "verifyUi", or else the login screen.
     */
    public void treatyConfirmUi(Context context, String next) {
        mTreatyContext = context;
        mTreatyNext = next;
        agreement(context, true);
    }

    /**
     * Uses the stored context only once: a second call, or a call with no treatyConfirmUi before
     * it, does nothing. mTreatyNext is not cleared, but it is read only while a context is
     * pending.
     */
    public void agreeUserAgreement() {
        Context context = mTreatyContext;
        if (context == null) {
            return;
        }
        mTreatyContext = null;
        InitConfig version = SdkConfig.getInstance().getGdprVersion();
        // Without a GDPR version in the config nothing is stored, but the login still continues.
        if (version != null) {
            PreferenceTools.createSaveString(context, "gta_agreement_data", "gta_agreement_version_code", version.getValue());
        }
        // Any other value, null included, opens the login screen.
        if ("secondaryLoginUi".equals(mTreatyNext)) {
            LoginManager.getInstance().secondaryLoginUi(context);
        } else if ("verifyUi".equals(mTreatyNext)) {
            LoginManager.getInstance().verifyLogin(context);
        } else {
            LoginManager.getInstance().loginUi(context);
        }
    }

    /**
     * Reports the login as cancelled with a fixed page message.
     */
    public void noAgreeUserAgreement() {
        mTreatyContext = null;
        LoginManager.getInstance().loginCancel("GDPR协议页");
    }

    public void guestRegister(Context context, boolean isOauthGuestLogin, OnRequestListener<User> listener) {
        RegisterManager.getInstance().registerGuestAccount(context, isOauthGuestLogin, listener);
    }

    /** Tells the game that the guest is to be offered an upgrade. */
    public void guestUpgrade(Context context) {
        GuestUpgradeCallback callback = SdkManager.getInstance().getConfig().getGuestUpgradeCallback();
        // With no callback registered, the request is dropped without notice.
        if (callback != null) {
            callback.onUpgrade();
        }
    }

    /** Opens over the calling screen (without CLEAR_TOP, which would close that screen). */
    public void loadWeb(Context context, String url) {
        context.startActivity(new Intent(context, SdkActivity.class).putExtra("model", "com.elvano.sdk.gtarcade.module.web.WebModel").putExtra("url", url));
    }

    public void loginRequest(Context context, String account, String password) {
        // A plain account login; the remaining arguments are passed as null or false.
        LoginManager.getInstance().loginRequest(context, account, password, null, null, false, null);
    }
}
