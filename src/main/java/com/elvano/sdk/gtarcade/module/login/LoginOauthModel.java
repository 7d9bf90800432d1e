/*
 * Starts the third-party sign-in chosen by link_type and turns its result into a login. The panel
 * is shown first, so the screen is up while the provider's flow runs. Provider results come back
 * through onActivityResult, which passes them to all three providers, and then through
 * mLoginCallback. A signed-in user goes to switchOauthRequest or oauthRequest. A failure is shown
 * as a toast, reported as a failed login, and closes the screen.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;

/**
 * Signs in with Facebook (link_type 2), Twitter (3) or Google (4), then logs that user in
 * (switching accounts when is_self_single_login); the login finishes this screen.
 */
public class LoginOauthModel extends BaseModel {
    private final boolean isSelfSingleLogin;

    public LoginOauthModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        isSelfSingleLogin = intent.getBooleanExtra("is_self_single_login", false);
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_logging"), "第三方登录页");
        layout.getTitle().setEnableBack(false);
        layout.show(sdkActivity);
        // Any other value, including the default 0, starts no sign-in and leaves the panel open.
        int linkType = intent.getIntExtra("link_type", 0);
        if (linkType == 2) {
            FacebookManager.getInstance().login(sdkActivity, mLoginCallback);
        } else if (linkType == 3) {
            TwitterManager.getInstance().login(sdkActivity, mLoginCallback);
        } else if (linkType == 4) {
            GooglePlusManager.getInstance().login(sdkActivity, mLoginCallback);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this callback already exists when the
     * constructor hands it to a provider.
     */
    private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {
        @Override
        public void onSuccess(OAuthUser user) {
            if (isSelfSingleLogin) {
                LoginManager.getInstance().switchOauthRequest(mSdkActivity, user);
            } else {
                LoginManager.getInstance().oauthRequest(mSdkActivity, user);
            }
        }

        @Override
        public void onFilure(String errorMessage) {
            ToastUtils.show(mSdkActivity, errorMessage);
            LoginManager.getInstance().loginFailed(errorMessage);
            mSdkActivity.finish();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to all three providers, whatever its request code.
        TwitterManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
