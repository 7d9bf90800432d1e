/*
 * A server answer whose data holds the restored account session.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class AccountRestoreResponse extends BaseResponse {
    private AccountRestore data;

    public AccountRestore getData() {
        return data;
    }
}
