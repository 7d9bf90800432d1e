package com.elvano.sdk.gtarcade.module.base;

import java.io.Serializable;

/**
 * What the server asks the SDK to show after a login.
 */
public class Action implements Serializable {
    private boolean showUpgrade;
    private boolean showBulletin;

    public boolean showUpgrade() {
        return showUpgrade;
    }

    public boolean showBulletin() {
        return showBulletin;
    }
}
