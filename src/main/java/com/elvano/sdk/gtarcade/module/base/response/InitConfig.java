package com.elvano.sdk.gtarcade.module.base.response;

/**
 * One entry of the server's configuration; menu marks an entry of the toolbar.
 */
public class InitConfig {
    private String key;
    private String value;
    private boolean menu;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isMenu() {
        return menu;
    }

    @Override
    public String toString() {
        return "InitConfig{key=" + key + ", value=" + value + ", menu=" + menu + "}";
    }
}
