/*
 * Base HTTP callback that shows a modal progress dialog from construction until onSuccess or
 * onFailure, both of which close it through dissmissDialog. Subclasses that override them should
 * still call dissmissDialog or super, or the dialog stays up. The dialog appears only when the
 * context is an Activity that isn't finishing, so with any other context the callback runs without
 * one.
 */
package com.elvano.sdk.gtarcade.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;

/**
 * Shows a progress dialog, when the context is a running Activity, until the request ends.
 */
public class ProgressRequestCallback<T> extends RequestCallBack<T> {
    final Context mContext;
    private ProgressDialog mDialog;

    public ProgressRequestCallback(Context context) {
        this(context, null, true);
    }

    public ProgressRequestCallback(Context context, String message) {
        this(context, message, true);
    }

    ProgressRequestCallback(Context context, String message, boolean showDialog) {
        mContext = context;
        if (showDialog) {
            showProgress(message);
        }
    }

    void showProgress(String message) {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            // The true and false arguments make it indeterminate and not cancelable by the user,
            // so only hideProgress closes it.
            mDialog = ProgressDialog.show(mContext, null, message, true, false);
        }
    }

    void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so a later showProgress, as for a retry,
        // creates a fresh dialog.
        mDialog = null;
    }

    /** Called once the request has ended. */
    protected void dissmissDialog() {
        hideProgress();
    }

    @Override
    public void onSuccess(T response) {
        dissmissDialog();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        dissmissDialog();
    }
}
