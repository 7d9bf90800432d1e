/*
 * Integer codes compared against the "SDKType" app config value.
 */
package com.zenvorio.gamety;

public class SDKType {
    public static final int  AndroidUJoyGoogle   = 20401;
    public static final int  AndroidUJoyOneStore = 20402;
}
