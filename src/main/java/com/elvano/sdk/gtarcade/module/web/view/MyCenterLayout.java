/*
 * Builds a fixed-size panel with a title bar (back button, centered one-line title, close button)
 * stacked above a white WebView. The constructor picks the panel width first, then init builds
 * both children using that width. The title bar is 30 dp high and the WebView 252 dp, so the panel
 * is 282 dp tall. Callers attach click handlers and set the title through the setters, and load
 * content through getWebView.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;

public class MyCenterLayout extends RelativeLayout {

    private ImageView mBackImage, mCloseImage;
    private TextView mTitleText;

    private WebView mWebView;

    /**
     * Pixel width shared by the title bar, the WebView and the panel itself, so all three line up
     * exactly.
     */
    private int widthLayout;

    public MyCenterLayout(Context context) {
        super(context);
        // Width is 435 dp when Tools.screenOrientation() returns true and 335 dp otherwise.
        if (Tools.screenOrientation()) {
            widthLayout = LayoutUtils.dpToPx(context, 435);
        } else {
            widthLayout = LayoutUtils.dpToPx(context, 335);
        }
        // Must run after widthLayout is set, because init and createTopLayout size views from it
        // and would otherwise get a width of 0.
        init(context);
    }

    private void init(Context context) {

        RelativeLayout titleLayout = createTopLayout(context);
        LayoutParams titleParams = new LayoutParams(widthLayout, LayoutUtils.dpToPx(context, 30));
        mWebView = new WebView(context);

        mWebView.setBackgroundColor(Color.WHITE);
        LayoutParams paramsWeb = new LayoutParams(widthLayout, LayoutUtils.dpToPx(context, 252));
        // RelativeLayout places both children at the top-left by default, so this 30 dp margin,
        // equal to the title bar height, puts the WebView directly below the bar instead of under
        // it.
        paramsWeb.topMargin = LayoutUtils.dpToPx(context, 30);

        addView(titleLayout, titleParams);
        addView(mWebView, paramsWeb);

        // 282 dp is the 30 dp title bar plus the 252 dp WebView.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthLayout, LayoutUtils.dpToPx(context, 282));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The CENTER_IN_PARENT rule only has an effect when the parent is a RelativeLayout.
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private RelativeLayout createTopLayout(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        relativeLayout.setBackground(DrawableUtils.getDrawable(context, "yz_ic_mycenter_title"));

        mBackImage = createImageView(context, DrawableUtils.getDrawable(context, "yz_ic_mycenter_back"));
        // The 30 dp square minus 10 dp padding on each side leaves a 10 dp area for the icon.
        LayoutParams paramsBackImage = new LayoutParams(LayoutUtils.dpToPx(context, 30), LayoutUtils.dpToPx(context, 30));
        paramsBackImage.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsBackImage.addRule(RelativeLayout.ALIGN_PARENT_START);

        mTitleText = new CustomTextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(14);
        mTitleText.setSingleLine();
        mTitleText.setFocusable(false);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setMaxWidth(LayoutUtils.dpToPx(context, 340));
        mTitleText.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams paramsTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutUtils.dpToPx(context, 30));
        // The 50 dp side margins keep the title clear of the 30 dp buttons at each edge.
        paramsTitle.leftMargin = LayoutUtils.dpToPx(context, 50);
        paramsTitle.rightMargin = LayoutUtils.dpToPx(context, 50);
        paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);

        mCloseImage = createImageView(context, DrawableUtils.getDrawable(context, "yz_ic_mycenter_close"));
        LayoutParams paramsCloseImage = new LayoutParams(LayoutUtils.dpToPx(context, 30), LayoutUtils.dpToPx(context, 30));
        paramsCloseImage.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsCloseImage.addRule(RelativeLayout.ALIGN_PARENT_END);

        relativeLayout.addView(mBackImage, paramsBackImage);
        relativeLayout.addView(mTitleText, paramsTitle);
        relativeLayout.addView(mCloseImage, paramsCloseImage);
        return relativeLayout;
    }

    private ImageView createImageView(Context context, Drawable drawable) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(drawable);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        int padding = LayoutUtils.dpToPx(context, 10);
        imageView.setPadding(padding, padding, padding, padding);
        return imageView;
    }

    /**
     * mCloseImage and mBackImage are always created in the constructor, so these setters can be
     * called right after construction.
     */
    public void setCloseClickListener(OnClickListener clickListener) {
        mCloseImage.setOnClickListener(clickListener);
    }

    public void setBackClickListener(OnClickListener clickListener) {
        mBackImage.setOnClickListener(clickListener);
    }

    public void setBackVisibility(boolean isVisibility) {
        // GONE removes the button from layout, but the title stays centered because it is centered
        // in the bar rather than placed relative to the button.
        mBackImage.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    public WebView getWebView() {
        return mWebView;
    }
}
