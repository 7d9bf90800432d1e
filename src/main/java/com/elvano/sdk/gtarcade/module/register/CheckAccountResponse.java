/*
 * A BaseResponse that adds an AccountStatus; getAccountStatus returns null while that field is
 * unassigned.
 */
package com.elvano.sdk.gtarcade.module.register;

import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class CheckAccountResponse extends BaseResponse {
    private AccountStatus accountStatus;

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }
}
