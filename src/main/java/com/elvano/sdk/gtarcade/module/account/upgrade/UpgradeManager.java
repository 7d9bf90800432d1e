/*
 * Binds a third-party login to the current account with one signed POST. The request carries the
 * session id and the third-party id, name and token, and is signed with the stored session key
 * instead of the app key. On success it rewrites that account's local database row to the
 * third-party identity and makes it the login account before calling back. Failures call back with
 * a status code.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.app.Activity;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.callback.BindThirdCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public final class UpgradeManager {
    private static UpgradeManager sUpgradeManager;

    public static synchronized UpgradeManager getInstance() {
        if (sUpgradeManager == null) {
            sUpgradeManager = new UpgradeManager();
        }
        return sUpgradeManager;
    }

    /**
     * Binds the third-party identity to the logged-in account (a guest becomes that kind of
     * account) and reports the server's status: 0 when bound.
     */
    public void oAuthUpgrade(final Activity activity, final OAuthUser user, final BindThirdCallback callback) {
        final Account account = SdkConfig.getInstance().getAccount();
        // Used only in the callbacks. It is empty when no account is logged in; the request is
        // still sent and the database update is skipped.
        final String accountName = account == null ? "" : account.getUsername();
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", PreferenceTools.getString(activity, "sessionId"));
        params.addBodyParameter("open_id", user.getUserId());
        params.addBodyParameter("open_name", user.getOAuthTypeName());
        params.addBodyParameter("other_ext", user.getToken());
        // Signing with the session key ties the bind to the current session; completeRequest also
        // adds app_id, time and sign.
        Tools.completeRequest(params, PreferenceTools.getString(activity, "sessionKey"));
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/otherBind", params, new ProgressRequestCallback<BaseResponse>(activity) {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (response != null && response.isSuccess()) {
                    if (account != null) {
                        // The row is updated before the callback, so the game sees the new login
                        // account.
                        saveBound(account.getUuid(), user);
                    }
                    callback.onSuccess(response.getStatus(), accountName, user);
                } else {
                    // A null answer reports Errors.DATA (-2); a refusal reports the server's
                    // status.
                    callback.onFilure(response == null ? Errors.DATA : response.getStatus(), accountName, user.getOAuthTypeName());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A network failure is reported as -1, whatever the server's status would have
                // been.
                callback.onFilure(-1, accountName, user.getOAuthTypeName());
            }

            // Looks up the row by uuid; with no match, the database and the login account stay as
            // they are. A database error is only logged, and the callback still reports success.
            private void saveBound(String uuid, OAuthUser user) {
                try {
                    DbUtils db = DbUtils.create(activity.getApplicationContext(), "yz_grarcade.db");
                    Account row = db.findFirst(Selector.from(Account.class).where("uuid", "=", uuid));
                    if (row != null) {
                        row.setType(user.getType());
                        // The third-party user's display name replaces the username.
                        row.setUsername(user.getShowName());
                        row.setAuthUser(user.getUserId());
                        row.setAuthToken(user.getToken());
                        db.saveOrUpdate(row);
                        SdkConfig.getInstance().setLoginAccount(row);
                    }
                } catch (DbException e) {
                    GtaLog.e("oAuthUpgrade: " + e);
                }
            }
        });
    }
}
