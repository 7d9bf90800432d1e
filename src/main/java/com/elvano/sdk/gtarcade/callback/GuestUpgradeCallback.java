package com.elvano.sdk.gtarcade.callback;

/**
 * Set by the game in GameConfig: told when the server asks that a guest be offered an upgrade
 * to a full account.
 */
public interface GuestUpgradeCallback {
    void onUpgrade();
}
