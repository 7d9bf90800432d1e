/*
 * Holds one flag, exist, read through isExist; it stays false until something assigns it.
 */
package com.elvano.sdk.gtarcade.module.register;

public class AccountStatus {
    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
