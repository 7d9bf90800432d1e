package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The SDK server's answer: status 0 is success, any other a refusal described in desc.
 */
public class BaseResponse {
    private int status;
    private String desc;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
