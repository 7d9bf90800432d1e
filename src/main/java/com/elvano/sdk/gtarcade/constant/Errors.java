package com.elvano.sdk.gtarcade.constant;

public class Errors {
    /** The server's answer was missing, failed or could not be used. */
    public static final int DATA = -2;
}
