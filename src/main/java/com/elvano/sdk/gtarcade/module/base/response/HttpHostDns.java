/*
 * Pairs a host with a DNS value; both fields have getters but no setters.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class HttpHostDns {
    private String host;
    private String dns;

    public String getHost() {
        return host;
    }

    public String getDns() {
        return dns;
    }
}
