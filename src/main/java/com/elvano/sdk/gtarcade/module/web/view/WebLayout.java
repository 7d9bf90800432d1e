/*
 * Builds a column of three rows: a title bar, a thin progress bar, and a content area where the
 * error view lies over the web view. The owner drives each part through setters: the left buttons
 * and their listeners, the title text, the right text, image and listener, and the progress bar's
 * visibility. getWebView and getErrorLayout expose the two content views for direct use. Nothing
 * in this class reacts to page events itself.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;

/**
 * A web page under a title bar: back and close on the left, the title, a text or an image on the
 * right; a progress bar while the page loads and the error view when it fails.
 */
public class WebLayout extends LinearLayout {
    private final LinearLayout mLeft;
    private final TextView mBack;
    private final TextView mClose;
    private final TextView mTitle;
    private final LinearLayout mRight;
    private final TextView mRightText;
    private final ImageView mRightImage;
    private final ProgressBar mProgressBar;
    private final WebView mWebView;
    private final WebErrorLayout mErrorLayout;

    public WebLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // One size, 32dp, sets the title bar's height, the square back and close buttons, and the
        // square right image.
        int bar = LayoutUtils.dpToPx(context, 32);

        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setBackgroundColor(0xFF333333);
        mLeft = new LinearLayout(context);
        // button adds each view to mLeft itself, so back comes before close in the row.
        mBack = button(context, "\u2039", mLeft, bar);
        mClose = button(context, "\u00d7", mLeft, bar);
        title.addView(mLeft);
        mTitle = new CustomTextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine();
        // Zero width with weight 1 gives the title all the width the two side groups leave, and
        // centred gravity puts the text in the middle of that space.
        title.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRight = new LinearLayout(context);
        mRight.setGravity(Gravity.CENTER_VERTICAL);
        mRightText = new TextView(context);
        mRightText.setTextColor(Color.WHITE);
        mRight.addView(mRightText);
        mRightImage = new ImageView(context);
        mRight.addView(mRightImage, new LayoutParams(bar, bar));
        title.addView(mRight);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, bar));

        // The horizontal style draws a bar rather than a spinner; being indeterminate, it animates
        // without a progress value.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 3)));
        FrameLayout content = new FrameLayout(context);
        mWebView = new WebView(context);
        content.addView(mWebView);
        mErrorLayout = new WebErrorLayout(context);
        mErrorLayout.setVisibility(GONE);
        // Added after the web view, so the error layout draws on top of it when made visible.
        content.addView(mErrorLayout);
        // Zero height with weight 1 fills whatever height the title and progress rows leave.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Adds the new view to parent as a size-by-size square before returning it, so callers do not
     * add it again.
     */
    private TextView button(Context context, String text, LinearLayout parent, int size) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(22);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        parent.addView(button, new LayoutParams(size, size));
        return button;
    }

    public WebErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setRightLayout(boolean textVisible, boolean imageVisible, boolean visible) {
        mRightText.setVisibility(textVisible ? VISIBLE : GONE);
        mRightImage.setVisibility(imageVisible ? VISIBLE : GONE);
        // The group's visibility overrides its children: visible false hides both text and image,
        // whatever their own flags.
        mRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showProgressBar(boolean show) {
        // INVISIBLE rather than GONE keeps the 3dp row, so the page below does not move when
        // loading starts or stops.
        mProgressBar.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /** Shows the left side; setLeftButtons picks its buttons. */
    public void setLeftLayout() {
        mLeft.setVisibility(VISIBLE);
    }

    public void setLeftButtons(boolean back, boolean close) {
        // The two flags are independent; both false leaves an empty left group.
        mBack.setVisibility(back ? VISIBLE : GONE);
        mClose.setVisibility(close ? VISIBLE : GONE);
    }

    public void setLeftListeners(OnClickListener back, OnClickListener close) {
        mBack.setOnClickListener(back);
        mClose.setOnClickListener(close);
    }

    public ImageView getRightImageView() {
        return mRightImage;
    }

    public void setRightText(String text, boolean visible) {
        // The text is replaced even when visible is false.
        mRightText.setText(text);
        mRightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImage(Drawable drawable, boolean visible) {
        mRightImage.setImageDrawable(drawable);
        mRightImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightListener(OnClickListener listener) {
        // Clicks anywhere on the right group, on text or image, go to this listener; null clears
        // it.
        mRight.setOnClickListener(listener);
    }
}
