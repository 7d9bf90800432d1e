package com.elvano.sdk.gtarcade.module.base;

/**
 * A Google order to be completed, handed to LoginCallback.googleOrder.
 */
public class GoogleOrderInfo {
}
