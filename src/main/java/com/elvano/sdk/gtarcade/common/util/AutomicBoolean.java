package com.elvano.sdk.gtarcade.common.util;

/**
 * A boolean its owner (the verify screen) holds and LoginManager.verify reads when the answer
 * comes.
 */
public class AutomicBoolean {
    private boolean value;

    public AutomicBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }
}
