/*
 * Lays out a title bar of three views in a RelativeLayout: a back button pinned to the start, a
 * close button pinned to the end, and a single-line title centred between them. Back hands off to
 * the hosting Activity's own back handling. Close runs close(), and what it reports depends on two
 * flags the screen sets before the user taps. The other setters only restyle or toggle these views
 * and flags.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

/**
 * A title bar: back button, centred title (hidden until setTitleTextVisibility), close button.
 * Closing reports the login cancelled (with the close message), or the terms refused, unless
 * told not to, and then closes the screen.
 */
public class TitleLayoutNew extends RelativeLayout {
    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mClose;
    /**
     * Defaults to true, so a bar that is never configured reports a cancelled login on close.
     */
    private boolean mIsCallBack = true;
    /**
     * Checked before mIsCallBack: when true, close reports the refusal and never the login cancel.
     */
    private boolean mIsUserAgreementCallback;
    /**
     * Passed to loginCancel; it stays empty unless setColseLoginMsg sets it.
     */
    private String mCloseMsg = "";

    public TitleLayoutNew(final Context context) {
        super(context);
        mBack = addButton(context, "\u2039", ALIGN_PARENT_START);
        mBack.setOnClickListener(v -> {
            // Only an Activity context can handle back; in any other context the button does
            // nothing.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        mClose = addButton(context, "\u00d7", ALIGN_PARENT_END);
        mClose.setOnClickListener(v -> close());
        // The title uses the game's font when one is configured.
        mTitle = new CustomTextView(context);
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setTextSize(16);
        mTitle.setSingleLine();
        mTitle.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mTitle, params);
    }

    private TextView addButton(Context context, String text, int rule) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(22);
        button.setTextColor(Color.GRAY);
        button.setGravity(Gravity.CENTER);
        int size = LayoutUtils.dpToPx(context, 32);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        addView(button, params);
        return button;
    }

    /**
     * Reports first, then sets EXIT_TYPE to 1 and finishes the Activity; with neither flag set,
     * nothing is reported but the screen still closes.
     */
    private void close() {
        if (mIsUserAgreementCallback) {
            UiManager.getInstance().noAgreeUserAgreement();
        } else if (mIsCallBack) {
            LoginManager.getInstance().loginCancel(mCloseMsg);
        }
        Constants.EXIT_TYPE = 1;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void setEnableBack(boolean enable) {
        mBack.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setEnableClose(boolean enable) {
        mClose.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setIsCallBack(boolean isCallBack) {
        mIsCallBack = isCallBack;
    }

    public void setIsUserAgreementCallback(boolean isUserAgreementCallback) {
        mIsUserAgreementCallback = isUserAgreementCallback;
    }

    public void setColseLoginMsg(String msg) {
        mCloseMsg = msg;
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * Sets the size in raw pixels, as converted by LayoutUtils.spToPx.
     */
    public void setTitleTextSize(Context context, int sp) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.spToPx(context, sp));
    }

    public void setTitleTextVisibility(boolean visible) {
        mTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Clears the × glyph so only the drawable shows.
     */
    public void setCloseImageDrawable(Drawable drawable) {
        mClose.setText("");
        mClose.setBackground(drawable);
    }

    /**
     * Replaces the listener that calls close(), so a tap no longer reports, sets EXIT_TYPE or
     * finishes unless the new listener does so.
     */
    public void setCloseClickListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }
}
