/*
 * Shows a web page in a fixed-size, centred frame inside the SDK activity and connects that page
 * to native third-party login. The constructor sizes the layout, configures the WebView and loads
 * the "url" extra. It also installs clients that keep same-host links in the view and hand other
 * hosts to ACTION_VIEW, then registers the sdkAndroid JavaScript object. Page scripts call that
 * object to start a Google, Facebook or Twitter login; a successful login goes to UpgradeManager,
 * and its bind callback sends the outcome back to the page through a javascript: URL that calls
 * afterGuestUpgrade. Activity results are forwarded to all three login managers.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.BindThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GooglePlusManager;
import com.elvano.sdk.gtarcade.common.oauth.twitter.TwitterManager;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.web.view.MyCenterLayout;

public class MyCenterModel extends BaseModel {
    private MyCenterLayout mLayout;
    private WebView mWebView;
    private String url;
    private int widthLayout;

    /**
     * Stays null until the page starts a third-party login, then holds "google", "facebook" or
     * "twitter". It is never cleared, so any later login failure is sent to the page instead of
     * being shown as a toast.
     */
    private String upgradeOAuthType = null;

    @SuppressLint("SetJavaScriptEnabled")
    public MyCenterModel(SdkActivity activity, Intent intent) {
        Constants.WEB_MODEL_EXIT = 0;

        mSdkActivity = activity;

        mLayout = new MyCenterLayout(activity);

        // The width depends on orientation while the height is always 282dp. For example, at a
        // density of 2 the layout is 870x564 px when screenOrientation() is true and 670x564 px
        // otherwise; these values override the MATCH_PARENT/WRAP_CONTENT given to the constructor.
        if (Tools.screenOrientation()) {
            widthLayout = LayoutUtils.dpToPx(mSdkActivity, 435);
        } else {
            widthLayout = LayoutUtils.dpToPx(mSdkActivity, 335);
        }
        FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = widthLayout;
        params.height = LayoutUtils.dpToPx(mSdkActivity, 282);
        params.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(mLayout, params);

        mWebView = mLayout.getWebView();

        WebSettings setting = mWebView.getSettings();

        String agent = OtherUtils.getUserAgent(activity);
        // replaceAll treats "Linux" as a regular expression and replaces every occurrence, so
        // "(Linux; Android 10)" becomes "(Android; Android 10)".
        String newAgent = agent.replaceAll("Linux", "Android");
        setting.setUserAgentString(newAgent);

        setting.setAllowFileAccess(true);
        // WebView calls onCreateWindow below only when multiple windows are supported; without
        // this setting, links that ask for a new window never reach that handler.
        setting.setSupportMultipleWindows(true);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);

        //弹出新页面
        mWebView.setWebChromeClient(new WebChromeClient(){
            // A popup gets a throwaway WebView that is handed back through the transport message.
            // Its client loads every navigation into mWebView instead, so popup pages end up in
            // the main view. Returning true tells WebView that a window was supplied.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView web2 = new WebView(mSdkActivity);
                web2.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        if (openOutside(request.getUrl())) {
                            return true;
                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            GtaLog.d("versionSdk" + android.os.Build.VERSION.SDK_INT + " ,web2 url = " + request.getUrl().toString());
                            mWebView.loadUrl(request.getUrl().toString());
                        } else {
                            GtaLog.d("versionSdk" + android.os.Build.VERSION.SDK_INT + "web2 url = " + request.toString());
                            mWebView.loadUrl(request.toString());
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });

                // resultMsg.obj carries the WebViewTransport; sending the message is what attaches
                // web2 as the new window.
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(web2);
                resultMsg.sendToTarget();
                return true;
            }
            /**
             * 获取网页Title标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                GtaLog.d("title == " + title);
                // The page title replaces the layout's title text each time the page reports one.
                mLayout.setTitleText(title);
            }
        });
        //不显示水平滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        //不显示垂直滚动条
        mWebView.setVerticalScrollBarEnabled(false);

        //哪个连接打开哪个连接（界面中 链接）
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Off-host links are sent out before any load, so they never open in this WebView.
                if (openOutside(request.getUrl())) {
                    return true;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    GtaLog.d("versionSdk" +  android.os.Build.VERSION.SDK_INT + " ,url = " + request.getUrl().toString());
                    view.loadUrl(request.getUrl().toString());
                } else {
                    GtaLog.d("versionSdk" + Build.VERSION.SDK_INT  + "url = " + request.toString());
                    view.loadUrl(request.toString());
                }
                // Loaded above: the WebView must not load it a second time.
                return true;
            }
        });
        //加载链接
        url = intent.getStringExtra("url");
        // openOutside compares every link's host against this same field, so the field must be set
        // before the first navigation.
        mWebView.loadUrl(url);

        //返回、关闭按钮
        mLayout.setBackClickListener(backClickListener);
        mLayout.setCloseClickListener(closeClickListener);

        // Page scripts reach the JSInterface methods as window.sdkAndroid.<method>(); only methods
        // marked @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(new JSInterface(), "sdkAndroid");

    }

    /**
     * A link off the host of the page the SDK opened goes to the browser, so that no other site
     * is loaded where the sdkAndroid bridge is.
     */
    private boolean openOutside(Uri link) {
        if (TextUtils.equals(link.getHost(), Uri.parse(url).getHost())) {
            return false;
        }
        mSdkActivity.startActivity(new Intent(Intent.ACTION_VIEW, link));
        return true;
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, which is why
     * any WebView work started from here is posted with runOnUiThread.
     */
    public class JSInterface{
        @JavascriptInterface
        public void guestUpgradeGoogle() {
            GtaLog.d("js调用了游客升级Google");
            // The provider is recorded before login starts so that mLoginCallback.onFilure can
            // tell the page which provider failed.
            upgradeOAuthType = "google";
            GooglePlusManager.getInstance().login(mSdkActivity, mLoginCallback);
        }

        @JavascriptInterface
        public void guestUpgradeFacebook() {
            GtaLog.d("js调用了游客升级Facebook");
            upgradeOAuthType = "facebook";
            FacebookManager.getInstance().login(mSdkActivity, mLoginCallback);
        }

        @JavascriptInterface
        public void guestUpgradeTwitter() {
            GtaLog.d("js调用了游客升级Twitter");
            upgradeOAuthType = "twitter";
            TwitterManager.getInstance().login(mSdkActivity, mLoginCallback);
        }

        @JavascriptInterface
        public void guestUpgradeGtaSuccess(String username, String password) {
            GtaLog.d("js调用了游客升级Gta, username = " + username);
            // Only the username is passed on to WebManager.upgradeAccount.
            WebManager.getInstance().upgradeAccount(mSdkActivity ,username);
        }

        @JavascriptInterface
        public void changePasswordSuccess() {
            GtaLog.d("js调用了修改密码");
        }

        @JavascriptInterface
        public void thirdUpgradeGtaSuccess(String username, String password) {
            GtaLog.d("js调用了三方账号升级为GTA账号, username = " + username);
            WebManager.getInstance().upgradeAccount(mSdkActivity ,username);
        }

        @JavascriptInterface
        public void logout() {
            GtaLog.d("js调用了退出登录");
            WebManager.getInstance().webLogout(mSdkActivity);
        }

        @JavascriptInterface
        public void loginStatusIsInvalid() {
            GtaLog.d("js调用了登录态失效");
            // Finishing the activity closes this page and the whole web screen.
            mSdkActivity.finish();
        }

        @JavascriptInterface
        public void testCallJS() {
            // Sends a fixed "facebook"/0 result to the page through the same path the bind
            // callback uses.
            GtaLog.d("js调用了testCallJS,安卓开始调用JS,afterGuestUpgrade方法");
            mSdkActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterGuestUpgrade("facebook", 0);
                }
            });
        }

    }

    /**
     * The back button steps back through page history first and closes the activity only when no
     * history is left.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaLog.d("点击了返回");
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mSdkActivity.finish();
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GtaLog.d("点击了关闭");
            mSdkActivity.finish();
        }
    };

    private LoginThirdCallback mLoginCallback = new LoginThirdCallback() {

        @Override
        public void onSuccess(OAuthUser oauthUser) {
            //第三方登录成功后升级游客账号
            UpgradeManager.getInstance().oAuthUpgrade(mSdkActivity, oauthUser, mBindCallback);
        }

        @Override
        public void onFilure(String errorMessage) {
            // If a provider was chosen, the failure goes to the page as status 1 with that
            // provider name; otherwise the error text is shown as a toast.
            if (!TextUtils.isEmpty(upgradeOAuthType) && mBindCallback != null) {
                mBindCallback.onFilure(1, errorMessage, upgradeOAuthType);
            } else {
                ToastUtils.show(mSdkActivity, errorMessage);
            }
        }
    };

    /**
     * Only "googlenew" is renamed, to "google". Every other name, such as "facebook" or "twitter",
     * is returned unchanged, so the page receives the same provider names that upgradeOAuthType
     * uses.
     */
    private String getType(String oauthName) {
        String type = oauthName;
        if (oauthName.equals("facebook")) {
            type = "facebook";
        } else if (oauthName.equals("googlenew")) {
            type = "google";
        } else if (oauthName.equals("twitter")) {
            type = "twitter";
        }
        return type;
    }

    private BindThirdCallback mBindCallback = new BindThirdCallback() {

        @Override
        public void onSuccess(int bindStatus,
                              String accountName, OAuthUser user) {
            afterGuestUpgrade(getType(user.getOAuthTypeName()), bindStatus);
        }

        @Override
        public void onFilure(int bindStatus,
                             String accountName, String oAuthUserName) {
            // The third argument is treated as a provider name. When it comes from mLoginCallback
            // it is upgradeOAuthType, which getType passes through unchanged.
            afterGuestUpgrade(getType(oAuthUserName), bindStatus);
        }

    };

    /**
     * Builds a call such as javascript:afterGuestUpgrade('facebook','0'). Both arguments are
     * quoted, so the page receives the status as a string. The load is posted to the UI thread
     * because callers include JavaScript bridge threads.
     */
    private void afterGuestUpgrade(final String type, final int status) {
        GtaLog.d("开始调用afterGuestUpgrade = "+ type + ", " + status);
        mSdkActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:afterGuestUpgrade('" + type + "','" + status + "')");
                GtaLog.d("调用了afterGuestUpgrade(" + type + "," + status +")");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three managers, whatever the requestCode.
        TwitterManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when it stepped back in page history. In the else branch canGoBack()
        // is already false, so the method returns false.
        boolean back = false;
        if(mWebView.canGoBack()){
            mWebView.goBack();
            back = true;
        }else {
            back = mWebView.canGoBack();
        }
        return back;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
