package com.mellerel.framework.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the publisher SDK's utility (outside code, no public artifact): the canonical
 * string that gets signed, keys in ascending order as key=value joined by '&', not encoded.
 * A null value is written empty.
 */
public class StringUtil {

    public static String sortParamMap(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }
}
