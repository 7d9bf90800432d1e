package com.elvano.android.framework.json;

import java.util.Map;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): its JSONObject, handed on
 * to fastjson's, whose getters (getIntValue, getLongValue, getString) the callers use.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    @Override
    public JSONObject getJSONObject(String key) {
        com.alibaba.fastjson.JSONObject value = super.getJSONObject(key);
        return value == null ? null : new JSONObject(value.getInnerMap());
    }
}
