/*
 * A server answer carrying a list of InitConfig entries under config.
 */
package com.elvano.sdk.gtarcade.module.base.response;

import java.util.List;

public class ConfigResponse extends BaseResponse {
    private List<InitConfig> config;

    public List<InitConfig> getConfig() {
        return config;
    }
}
