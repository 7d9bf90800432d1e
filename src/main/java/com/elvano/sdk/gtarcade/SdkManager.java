package com.elvano.sdk.gtarcade;

import com.elvano.sdk.gtarcade.config.GameConfig;

/**
 * Holds the game's configuration; the game sets it up through getConfig() before the first
 * login.
 */
public final class SdkManager {
    private static SdkManager sSdkManager;
    private final GameConfig mConfig = new GameConfig();

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance() {
        if (sSdkManager == null) {
            sSdkManager = new SdkManager();
        }
        return sSdkManager;
    }

    public GameConfig getConfig() {
        return mConfig;
    }
}
