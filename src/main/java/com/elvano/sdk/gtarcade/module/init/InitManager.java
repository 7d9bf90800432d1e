/*
 * Fetches the configuration from the server and hands it to SdkConfig. getInstance lazily creates
 * one shared manager. getConfig sends a POST completed with the language parameters and parses the
 * answer only when the request succeeds.
 */
package com.elvano.sdk.gtarcade.module.init;

import android.content.Context;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.response.ConfigResponse;

public final class InitManager {
    private static InitManager sInitManager;

    public static synchronized InitManager getInstance() {
        if (sInitManager == null) {
            sInitManager = new InitManager();
        }
        return sInitManager;
    }

    /** Fetches the server's configuration into SdkConfig. */
    public void getConfig(Context context) {
        RequestParams params = new RequestParams();
        Tools.completeRequestLang(params);
        // No failure handler is overridden here, so a failed fetch leaves SdkConfig as it was.
        // Callers that find an entry missing call this method and let the user try again later.
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/config", params, new RequestCallBack<ConfigResponse>() {
            @Override
            public void onSuccess(ConfigResponse response) {
                SdkConfig.getInstance().parse(response);
            }
        });
    }
}
