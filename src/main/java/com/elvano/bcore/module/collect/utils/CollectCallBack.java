package com.elvano.bcore.module.collect.utils;

import org.json.JSONObject;

/** Where a CollectHttp reply arrives: never null, always with "code". */
public interface CollectCallBack {
    void callBack(JSONObject obj);
}
