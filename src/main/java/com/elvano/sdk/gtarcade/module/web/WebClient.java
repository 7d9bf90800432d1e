/*
 * Drives the title bar of an in-app web page from the URLs the WebView loads. Each page start
 * trims a stack of WebTitle entries back to any earlier entry with the same URL. It then reuses
 * that entry or pushes a new one, built from the base64 JSON carried in an extend_params query
 * value, with unset fields taken from the entry below. The chosen entry sets the title text and
 * the left and right buttons on the WebLayout and passes the buttons to the two listeners, so both
 * listeners need to be set before the first load. Main-frame load errors swap the WebView for an
 * error view whose refresh reloads the failed URL, and any link containing closeWin finishes the
 * activity.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.web.view.LeftButton;
import com.elvano.sdk.gtarcade.module.web.view.MyCenterLayout;
import com.elvano.sdk.gtarcade.module.web.view.RightButton;
import com.elvano.sdk.gtarcade.module.web.view.WebErrorLayout;
import com.elvano.sdk.gtarcade.module.web.view.WebLayout;
import com.elvano.sdk.gtarcade.module.web.view.WebTitle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebClient extends WebViewClient {

    private Activity mActivity;

    private WebView mWebView;

    private WebLayout mLayout;

    private WebErrorLayout mErrorView;

    private MyCenterLayout mMyCenterLayout;

    /**
     * Title entries for the pages visited, oldest at the bottom; the top is the entry of the
     * latest page, and checkStack trims it when an earlier URL is loaded again.
     */
    private Stack<WebTitle> mTitleStack = new Stack<>();

    private WebTitle mCurrentWebTitle;

    private WebModel.OnLeftCloseClickListener mLeftCloseListener;

    private WebModel.OnRightButtonClickListener mRightClickListener;

    /**
     * URL of the last main-frame load that failed, reloaded by the error view's refresh button.
     */
    private String mErrorUrl;

    private BitmapUtils mBitmapUtils;

    /**
     * Query key whose base64 JSON value describes the title and buttons for a page.
     */
    private static final String PARAMS = "extend_params";

    /**
     * Any URL containing this text closes the activity instead of loading.
     */
    public static final String CLOSE_URL = "closeWin";

    public void setOnLeftCloseClickListener(WebModel.OnLeftCloseClickListener closeClicklistener) {
        this.mLeftCloseListener = closeClicklistener;
    }

    public void setOnRightClickListener(WebModel.OnRightButtonClickListener rightClicklistener) {
        this.mRightClickListener = rightClicklistener;
    }

    public WebClient(Activity act, WebLayout layout) {
        mActivity = act;
        mLayout = layout;
        mErrorView = mLayout.getErrorLayout();
        mWebView = layout.getWebView();
        // Refresh shows the WebView again before reloading; onPageStarted then hides the error
        // view.
        mErrorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mErrorUrl);
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Trim first so that returning to a URL already in the stack leaves its entry on top,
        // where loadWebTitle reuses it rather than pushing a duplicate.
        checkStack(url);
        loadWebTitle(url);
        // Overrides the entry's title with the WebView's current title, or with the default string
        // when that is empty; onPageFinished repeats this once the page's own title is known.
        setWebviewTitle(view.getTitle());
        mLayout.setRightLayout(false, false, true);
        mLayout.showProgressBar(true);
        mWebView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Reapply the entry's buttons now the load has finished, then let a non-empty page title
        // replace the entry's title.
        setWebTitle(mCurrentWebTitle);
        setWebviewTitle(view.getTitle());
        mLayout.showProgressBar(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subresource failures are ignored; only a failed main document switches to the error
        // view.
        if (!request.isForMainFrame()) {
            return;
        }
        GtaLog.d("网页报错了");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GtaLog.d("versionSdk" + Build.VERSION.SDK_INT + " ,url = " + request.getUrl().toString());
            mErrorUrl = request.getUrl().toString();
        } else {
            GtaLog.d("versionSdk" + Build.VERSION.SDK_INT + "url = " + request.toString());
            mErrorUrl = request.toString();
        }
        GtaLog.d("onReceivedError Url = " + mErrorUrl);
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.stopLoading();
    }

    /**
     * Picks the entry for url: an empty stack builds the first entry, a top entry with the same
     * URL is reused, and any other URL gets a new entry derived from the top one; the result is
     * kept in mCurrentWebTitle and applied.
     */
    private void loadWebTitle(String url) {

        WebTitle topTitle = null;

        if (mTitleStack.size() > 0) {
            topTitle = mTitleStack.get(mTitleStack.size() - 1);
        }

        if (mTitleStack.empty()) {
            mCurrentWebTitle = initFirstPage(url);
        } else if (url.equals(topTitle.getUrl())) {
            mCurrentWebTitle = topTitle;
        } else if (!url.equals(topTitle.getUrl())) {
            mCurrentWebTitle = initNewPage(url, topTitle);
        }

        setWebTitle(mCurrentWebTitle);
    }


    /**
     * Finds the entry equal, by WebTitle's equals, to one built from url and pops everything above
     * it; for a stack A, B, C and the url of A, both B and C are popped. An unknown url leaves the
     * stack as it is.
     */
    private void checkStack(String url) {
        int index = mTitleStack.indexOf(new WebTitle(url));
        while (index >= 0 && mTitleStack.size() > index + 1) {
            mTitleStack.pop();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean isOk = false;
        //适用于API 21以上的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GtaLog.d("versionSdk" + Build.VERSION.SDK_INT + " ,url = " + request.getUrl().toString());
            String requestUrl = request.getUrl().toString();
            // Returning true after finishing cancels the navigation, so the close URL is never
            // loaded.
            if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains(CLOSE_URL)) {
                mActivity.finish();
                isOk = true;
            }
            //适用于API 21以下的版本
        } else {
            GtaLog.d("versionSdk" + Build.VERSION.SDK_INT + "url = " + request.toString());
            if (!TextUtils.isEmpty(request.toString()) && request.toString().contains(CLOSE_URL)) {
                mActivity.finish();
                isOk = true;
            }
        }
        if (!isOk) {
            // Other URLs fall back to WebViewClient's default handling.
            isOk = super.shouldOverrideUrlLoading(view, request);
        }
        return isOk;
    }

    /** Below API 24 links come here instead. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same close rule as the request overload, matched anywhere in the URL string.
        if (!TextUtils.isEmpty(url) && url.contains(CLOSE_URL)) {
            mActivity.finish();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Null entries are ignored; otherwise the left and right buttons are applied before the title.
     */
    private void setWebTitle(WebTitle webTitle) {
        if (webTitle != null) {
            String title = webTitle.getTitle();

            setLeftButton(webTitle.getLeftButton());
            setRightButton(webTitle);
            setWebviewTitle(title);

        }
    }

    /**
     * An empty or null title falls back to the gta_gtarcade string resource.
     */
    private void setWebviewTitle(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            titleText = Tools.getString(mLayout.getContext(), "gta_gtarcade");
        }

        mLayout.setTitleText(titleText);
    }


    /**
     * Builds the bottom entry. Without extend_params it starts from a blank WebTitle; an unset
     * left style becomes -1, which shows close and shows back only when the WebView can go back,
     * and an unset right style becomes 0.
     */
    private WebTitle initFirstPage(String url) {
        WebTitle webTitle = parseData(url);
        if (webTitle == null) {
            webTitle = new WebTitle();
        }
        LeftButton leftButton = webTitle.getLeftButton();
        if (leftButton.getStyle() == null) {
            leftButton.setStyle(-1);
        }

        RightButton rightButton = webTitle.getRightButton();
        if (rightButton == null) {
            rightButton = new RightButton();
            webTitle.setRightButton(rightButton);
        }
        if (rightButton.getStyle() == null) {
            // Style 0 is the empty right side.
            rightButton.setStyle(0);
        }

        webTitle.setUrl(url);
        mTitleStack.push(webTitle);

        return webTitle;
    }

    /**
     * Fields given in extend_params win. An unset left style copies the top entry's style, and a
     * missing right button, or one without a style, is replaced by the top entry's right button
     * object itself.
     */
    private WebTitle initNewPage(String url, WebTitle oldTitle) {
        // Without extend_params the new entry takes the top entry's title and buttons.
        WebTitle webTitle = parseData(url);

        if (webTitle == null) {
            webTitle = new WebTitle();
            webTitle.setTitle(oldTitle.getTitle());
        }

        LeftButton leftButton = webTitle.getLeftButton();
        if (leftButton.getStyle() == null) {
            leftButton.setStyle(oldTitle.getLeftButton().getStyle());
        }
        RightButton rightButton = webTitle.getRightButton();
        if (rightButton == null || rightButton.getStyle() == null) {
            webTitle.setRightButton(oldTitle.getRightButton());
        }

        webTitle.setUrl(url);
        mTitleStack.push(webTitle);

        return webTitle;
    }

    /**
     * Styles map to back and close visibility: 0 neither, 1 back only, 2 close only, 3 both, -1
     * decided by history; any other value leaves the left side untouched.
     */
    private void setLeftButton(LeftButton leftButton) {
        if (leftButton != null) {
            int style = leftButton.getStyle();
            if (style == -1) {
                setDefaultLeftButton(leftButton);
            } else if (style == 0) {
                setLeftButtonStyle(false, false, leftButton);
            } else if (style == 1) {
                setLeftButtonStyle(true, false, leftButton);
            } else if (style == 2) {
                setLeftButtonStyle(false, true, leftButton);
            } else if (style == 3) {
                setLeftButtonStyle(true, true, leftButton);
            }
        }
    }

    private void setDefaultLeftButton(LeftButton leftButton) {
        if (mWebView.canGoBack()) {
            setLeftButtonStyle(true, true, leftButton);
        } else {
            setLeftButtonStyle(false, true, leftButton);
        }
    }

    /**
     * Records the flags on the button and passes it to the left close listener, which handles the
     * clicks.
     */
    private void setLeftButtonStyle(boolean back, boolean close, LeftButton leftButton) {
        mLayout.setLeftLayout();
        leftButton.setShowBack(back);
        leftButton.setShowClose(close);
        if (leftButton != null) {
            mLeftCloseListener.setLeftButton(leftButton);
        }
    }

    /**
     * Style 2 shows the button's text; 0 clears the right side; 5, 1 and 4 show the share, more
     * and dollar icons; 3 shows the more icon and then loads the button's image into the same
     * view. The listener receives the button whatever the style, null included.
     */
    public void setRightButton(WebTitle title) {
        RightButton rightButton = title.getRightButton();
        if (rightButton != null) {
            int style = rightButton.getStyle();
            if (style == 2) {  // 文字
                loadRightText(rightButton.getText(), "");
            } else if (style == 0) { // 空
                loadRightText("", "");

            } else if (style == 5) { // 分享
                loadRightText("", "yz_ic_web_share");
            } else if (style == 1) {
                loadRightText("", "yz_ic_web_more");
            } else if (style == 4) {
                loadRightText("", "yz_ic_web_dollar");
            } else if (style == 3) { // 图片
                loadRightText("", "yz_ic_web_more");
                // BitmapUtils is created once and kept for later pages.
                if (mBitmapUtils == null) {
                    mBitmapUtils = new BitmapUtils(mActivity);
                }
                mBitmapUtils.display(mLayout.getRightImageView(), rightButton.getImage());
            }

        }
        mRightClickListener.setRightButton(rightButton);
    }


    private void loadRightText(String text, String image) {
        // Text is shown only when non-empty, and an empty image name hides the image view.
        mLayout.setRightText(TextUtils.isEmpty(text) ? "" : text, !TextUtils.isEmpty(text));
        if (!TextUtils.isEmpty(image)) {
            mLayout.setRightImage(DrawableUtils.getDrawable(mActivity, image), true);
        } else {
            mLayout.setRightImage(null, false);
        }
    }


    /**
     * Returns null unless the URL contains extend_params and its value decodes. For example,
     * ...?a=1&extend_params=X yields the WebTitle parsed from the JSON in base64 X. Any failure in
     * decoding or parsing is caught and gives null.
     */
    protected WebTitle parseData(String url) {
        WebTitle data = null;
        if (!TextUtils.isEmpty(url) && url.contains(PARAMS)) {
            try {
                // The whole URL is percent-decoded before it is split into pairs.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return data;
            }
            Map<String, String> params = parseUrlParam(url);

            if (params != null) {
                String strParams = params.get(PARAMS);
                try {
                    data = JsonUtils.parseObject(Base64.decode(strParams, Base64.DEFAULT),
                            WebTitle.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Splits the text after the first '?' on '&' and each pair at its first '='. A URL with no
     * query, or one ending in '?', gives null, and pairs with an empty key or value are dropped,
     * so a=1&b=&=2 gives only a=1. Later '=' signs stay in the value, which keeps base64 padding,
     * and a repeated key keeps its last value.
     */
    private Map<String, String> parseUrlParam(String url) {
        Map<String, String> params = null;
        int index = url.indexOf('?') + 1;
        if (index > 0 && index < url.length()) {

            String[] pairs = url.substring(index).split("&");
            params = new HashMap<String, String>();

            for (String str : pairs) {
                index = str.indexOf("=");
                if (index > 0 && index + 1 < str.length()) {
                    params.put(str.substring(0, index), str.substring(index + 1));
                }
            }
        }

        return params;
    }

}
