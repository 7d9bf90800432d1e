/*
 * Extends the progress callback with one retry of the same request, confirmed by the user or sent
 * at once. It keeps the method, URL and params so retry can resend them through GtarcadeHttp with
 * this object as the callback. The second attempt's result therefore lands here again, and
 * mRetried turns its failure into onFailure2. Subclasses override onFailure2 and onCancelled to
 * learn of a final failure or a dismissed dialog; success still arrives through the inherited
 * onSuccess.
 */
package com.elvano.sdk.gtarcade.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.Tools;

/**
 * Keeps the request so it can be sent once more: onFailure is the first failure, where a retry
 * is offered (asked in a dialog when one can show, else sent at once); onFailure2 is the final
 * failure (the retry declined or failed too); onCancelled, the retry dialog dismissed.
 */
public class RetryProgressRequestCallback<T> extends ProgressRequestCallback<T> {

    public enum OtherLoginType {
        FACEBOOK, GOOGLE, TWITTER
    }

    private final String mMessage;
    private final boolean mShowDialog;
    private final HttpRequest.HttpMethod mMethod;
    private final String mUrl;
    private final RequestParams mParams;
    /**
     * Set before the retry is sent, so a failure of the retried request goes to onFailure2 instead
     * of offering another retry. Each instance retries at most once.
     */
    private boolean mRetried;

    public RetryProgressRequestCallback(Context context, String message, boolean showDialog, HttpRequest.HttpMethod method, String url, RequestParams params) {
        super(context, message, showDialog);
        mMessage = message;
        mShowDialog = showDialog;
        mMethod = method;
        mUrl = url;
        mParams = params;
    }

    public RetryProgressRequestCallback(Context context, String message, HttpRequest.HttpMethod method, String url, RequestParams params) {
        this(context, message, true, method, url, params);
    }

    public RetryProgressRequestCallback(Context context, HttpRequest.HttpMethod method, String url, RequestParams params) {
        this(context, null, true, method, url, params);
    }

    public RetryProgressRequestCallback(Context context, boolean showDialog, HttpRequest.HttpMethod method, String url, RequestParams params) {
        this(context, null, showDialog, method, url, params);
    }

    /** A third-party login; the type only names it. */
    public RetryProgressRequestCallback(Context context, OtherLoginType type, String message, HttpRequest.HttpMethod method, String url, RequestParams params) {
        this(context, message, true, method, url, params);
    }

    @Override
    public void onFailure(final HttpException error, final String msg) {
        // Hidden first so the retry dialog does not stack on top of the progress dialog.
        hideProgress();
        if (mRetried) {
            onFailure2(error, msg);
        } else if (mShowDialog && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mRetried = true;
            new AlertDialog.Builder(mContext)
                    .setMessage(Tools.getString(mContext, "gta_network_error"))
                    .setPositiveButton(Tools.getString(mContext, "gta_retry"), (dialog, which) -> retry())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onFailure2(error, msg))
                    .setOnCancelListener(dialog -> onCancelled())
                    .show();
        } else {
            mRetried = true;
            retry();
        }
    }

    private void retry() {
        if (mShowDialog) {
            // Shows the progress dialog again for the second attempt, with the original message.
            showProgress(mMessage);
        }
        // Resends the saved request with this object as the callback, so its outcome comes back to
        // onSuccess or onFailure here. GtarcadeHttp takes the answer's type from the generic
        // superclass of this object's class.
        new GtarcadeHttp().send(mMethod, mUrl, mParams, this);
    }

    public void onFailure2(HttpException error, String msg) {
        // By default this only closes the dialog; an override should still call it or super.
        dissmissDialog();
    }

    public void onCancelled() {
        // Like onFailure2, the default only closes the dialog.
        dissmissDialog();
    }
}
