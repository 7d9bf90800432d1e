package com.elvano.android.framework;

import com.elvano.android.framework.crypt.Md5;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): hashing helpers.
 */
public class CryptUtils {

    public static String getMD5(String text) {
        return Md5.getMD5(text);
    }
}
