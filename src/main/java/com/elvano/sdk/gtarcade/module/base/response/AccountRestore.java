/*
 * Wraps the restored session under the login_data key.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class AccountRestore {
    private AccountData login_data;

    public AccountData getLogin_data() {
        return login_data;
    }
}
