/*
 * Ends a login both on the server and on the device. getInstance lazily creates one shared manager
 * under a class lock. logout posts the stored session id, with Tools.completeRequest finishing the
 * request from the stored session key. Only after a non-null answer does it sign out of Facebook,
 * Google and Twitter, clear the preferences, set the login flag and drop the login account, and
 * then it reports success.
 */
package com.elvano.sdk.gtarcade.module.exit;

import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

public final class LogoutManager {
    private static LogoutManager sLogoutManager;

    public static synchronized LogoutManager getInstance() {
        if (sLogoutManager == null) {
            sLogoutManager = new LogoutManager();
        }
        return sLogoutManager;
    }

    /** Signs out of the third-party sign-in services. */
    public void logoutOAthAccount() {
        // All three services are signed out one after another, unconditionally.
        FacebookManager.getInstance().logout();
        GooglePlusManager.getInstance().logout();
        TwitterManager.getInstance().logout();
    }

    /**
     * Ends the session on the server; once it answered, the session is forgotten here too and the
     * next newLogin shows the login screen.
     */
    public void logout(final Context context, final LogoutCallback callback) {
        RequestParams params = new RequestParams();
        // The session id and key are read before the preferences are cleared below, so the request
        // carries the session being ended.
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/logout", params, new ProgressRequestCallback<BaseResponse>(context) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // An empty answer is reported with Errors.DATA and skips all of the local cleanup
                // below.
                if (response == null) {
                    callback.onFailed(Errors.DATA, "logout: the server's answer is empty");
                    return;
                }
                logoutOAthAccount();
                // The preferences are cleared only after the request was built from them; the
                // steps that follow reset the login flag and the login account.
                PreferenceTools.clear(context);
                LoginManager.getInstance().setFlag(context, true);
                SdkConfig.getInstance().setLoginAccount(null);
                callback.onSuccess();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A network failure is reported with code -1 and the HTTP layer's message, and
                // nothing local is cleared.
                callback.onFailed(-1, msg);
            }
        });
    }
}
