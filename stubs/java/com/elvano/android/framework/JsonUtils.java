package com.elvano.android.framework;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.json.JSONObject;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): JSON parsing handed on to
 * fastjson. Bad input throws fastjson's unchecked JSONException.
 */
public class JsonUtils {

    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(text);
        return object == null ? null : new JSONObject(object.getInnerMap());
    }

    public static <T> T parseObject(byte[] bytes, Class<T> clazz) {
        return JSON.parseObject(bytes, clazz);
    }
}
