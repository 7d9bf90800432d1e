package com.elvano.android.framework.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): the parameters of one
 * request. toString() is the query string, with its leading '?', that callers append to a URL.
 */
public class RequestParams {

    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    /** Names and values URL-encoded in UTF-8; a null value is sent empty. */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return queryParams.isEmpty() ? "" : "?" + encode(queryParams);
    }
}
