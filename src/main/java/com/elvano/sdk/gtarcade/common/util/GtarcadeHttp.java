package com.elvano.sdk.gtarcade.common.util;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONReader;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Sends a request and hands the callback its answer bound to the type argument of the callback's
 * (anonymous) class (the JSON keys are the beans' field names); an empty or unreadable body comes
 * as null.
 */
public class GtarcadeHttp {

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callback) {
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        HttpRequest.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                T response = null;
                try {
                    response = JSON.parseObject(body, type, JSONReader.Feature.FieldBased);
                } catch (RuntimeException e) {
                    GtaLog.e("unreadable answer: " + body);
                }
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFailure(error, msg);
            }
        });
    }
}
