package com.elvano.bcore.base;

/**
 * Stand-in for the module host's framework (see BCoreModule): the region whose servers the
 * modules use. This app is published overseas, so it is the foreign region for the whole process.
 */
public class BCoreUrls {

    private static final BCoreUrls INSTANCE = new BCoreUrls();

    public static BCoreUrls getInstance() {
        return INSTANCE;
    }

    public boolean isForeign() {
        return true;
    }
}
