/*
 * Builds a rounded, light grey card for the account deletion details: a title bar offering only a
 * close button, and a fixed-height white area holding a WebView and an error view. Nothing is
 * loaded here. Callers take the web view and the error view through the getters to load content
 * and switch between them, and attach the close action with setDetailsCloseClickListener. The
 * constructor runs createLayout, so every view exists once construction returns.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;
import com.elvano.sdk.gtarcade.module.web.view.WebErrorLayout;

public class AccountDeleteDetailsLayout extends LinearLayout {
    private WebView mWebView;
    private int mLayoutWidth;
    private Button mLoginButton;
    private TextView mCancelTextView;
    private TitleLayoutNew mTitle;
    private WebErrorLayout mWebErrorLayout;

    public AccountDeleteDetailsLayout(Context context) {
        super(context);
        // Computed before createLayout because createParentLayout reads it to size the card's
        // padding.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        // 330 by 310 dp for the card; passed to addView, these params take the place of the ones
        // createParentLayout set on it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutUtils.dpToPx(context, 330),LayoutUtils.dpToPx(context, 310));
        addView(createLayout(context),params);
    }

    public View createLayout(Context context) {
        mTitle = new TitleLayoutNew(context);
        mTitle.setColseLoginMsg("账号删除详情页面");
        mTitle.setTitleTextVisibility(true);
        mTitle.setTitleText(Tools.getString(context, "account_delete_details"));
        mTitle.setTitleTextColor(Color.BLACK);
        mTitle.setTitleTextSize(context,16);
        // Back is disabled and close enabled, so the close button, wired through
        // setDetailsCloseClickListener, is the only exit the title offers.
        mTitle.setEnableBack(false);
        mTitle.setEnableClose(true);

        LinearLayout linearLayout = createParentLayout(context);
        LinearLayout layout   = createContentLayout(context);
        // The content area is fixed at 254 dp with 10 dp above and 45 dp below, however long the
        // loaded page is.
        LayoutParams conParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutUtils.dpToPx(context,254));
        conParams.topMargin = LayoutUtils.dpToPx(context,10);
        conParams.bottomMargin  = LayoutUtils.dpToPx(context,45);

        // Both views are built before either is added; the error view starts GONE, so the web view
        // shows first.
        mWebView =  createWebView(context);
        mWebErrorLayout = createErrorLayout(context);
        // The error view comes first: shown, it fills the area and leaves the web view none.
        layout.addView(mWebErrorLayout);
        layout.addView(mWebView);
        layout.setBackgroundColor(Color.WHITE);
        linearLayout.addView(mTitle);
        linearLayout.addView(layout,conParams);
        return linearLayout ;
    }
    public WebView createWebView(Context context) {
        WebView webview = new WebView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = LayoutUtils.dpToPx(context, 10);
        layoutParams.rightMargin = LayoutUtils.dpToPx(context, 10);
        layoutParams.topMargin = LayoutUtils.dpToPx(context, 15);
        webview.setLayoutParams(layoutParams);

        WebSettings setting = webview.getSettings();

        String userAgent = OtherUtils.getUserAgent(context);
        // Every "Linux" in the user agent becomes "Android". replaceAll treats its first argument
        // as a regex, and this literal matches only the plain word, so "(Linux; U" turns into
        // "(Android; U".
        String newUserAgent = userAgent.replaceAll("Linux", "Android");

        setting.setUserAgentString(newUserAgent);

        // JavaScript is enabled for whatever page a caller loads into this view.
        setting.setJavaScriptEnabled(true);
        // 取消webview滚动条
        webview.setHorizontalScrollBarEnabled(false);
        // Scroll bars are hidden in both directions; the content can still be scrolled.
        webview.setVerticalScrollBarEnabled(false);

        return webview;
    }

    private WebErrorLayout createErrorLayout(Context context) {
        WebErrorLayout errorLayout = new WebErrorLayout(context);
        // Starts hidden; callers reveal it through getErrorLayout.
        errorLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(layoutParams);
        return errorLayout;

    }
    private LinearLayout createParentLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setBackground(new RoundCorner(context, 0xF2EEEEEE));

        linearLayout.setOrientation(VERTICAL);

        // Side and bottom padding is 5% of the layout width, using integer division: a width of
        // 660 gives 660*30/600 = 33 px. Top padding stays 0 so the title sits flush with the top
        // edge.
        int padding = mLayoutWidth * 30 / 600;
        linearLayout.setPadding(padding, 0, padding,
                padding);

        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(mLayoutWidth,LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp, unlike the other sizes here.
        linearParams.leftMargin = 20;
        linearParams.rightMargin = 20;
        linearLayout.setLayoutParams(linearParams);

        return linearLayout;
    }
    /**
     * mTitle is created by createLayout during construction, so this can be called at any point
     * after the constructor.
     */
    public void setDetailsCloseClickListener(OnClickListener onClickListener) {
        mTitle.setCloseClickListener(onClickListener);
    }
    private LinearLayout createContentLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        return layout;
    }


    /**
     * @title: createTextView
     * @description:  创建居中显示的文本。
     * @param context
     * @param text
     * @return：TextView
     */
    private TextView createTextView(Context context, String text) {

        TextView textView = new TextView(context);

        textView.setText(text);
        textView.setTextSize(LayoutUtils.pxToDp(context,
                LayoutUtils.spToPx(context, 14)));
        textView.setTextColor(0xFF5F5F5F);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.topMargin = LayoutUtils.pxToDp(context, 10);
        param.gravity = Gravity.CENTER;

        textView.setLayoutParams(param);

        return textView;
    }
    /**
     * Exposed together with getWebView so that callers can switch between the error view and the
     * page.
     */
    public WebErrorLayout getErrorLayout() {
        return this.mWebErrorLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }

}
