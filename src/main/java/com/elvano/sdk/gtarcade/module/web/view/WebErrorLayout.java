/*
 * Lays out a centred message over a refresh button on white; the button does nothing until
 * setRefreshListener gives it a listener.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.Tools;

/**
 * Shown instead of a page that failed to load, with a button to load it again.
 */
public class WebErrorLayout extends LinearLayout {
    private final Button mRefresh;

    public WebErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView text = new TextView(context);
        text.setText(Tools.getString(context, "gta_network_error"));
        text.setTextColor(Color.DKGRAY);
        addView(text);
        mRefresh = new Button(context);
        mRefresh.setText(Tools.getString(context, "gta_refresh"));
        addView(mRefresh);
    }

    public void setRefreshListener(OnClickListener listener) {
        // The listener replaces any earlier one. This view never changes its own visibility, so
        // its owner shows and hides it; WebLayout adds it as GONE.
        mRefresh.setOnClickListener(listener);
    }
}
