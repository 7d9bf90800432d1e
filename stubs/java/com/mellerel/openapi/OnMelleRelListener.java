package com.mellerel.openapi;

/** Stand-in for the publisher's sign-in and billing SDK (see MelleRel): where its results arrive. */
public interface OnMelleRelListener {
    void onMelleRel(String moduleName, String funcName, String result);
}
