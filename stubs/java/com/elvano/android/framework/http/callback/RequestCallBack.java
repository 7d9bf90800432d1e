package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): the result of one
 * request, delivered on the main thread.
 */
public abstract class RequestCallBack<T> {

    public void onSuccess(T response) {
    }

    public void onFailure(HttpException error, String msg) {
    }
}
