/*
 * Builds a horizontal row of two equally wide buttons with white text and lets callers set each
 * one's visibility, background, enabled state, text and click listener. Both buttons exist from
 * construction, left then right, and every setter takes a value for each side.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * A row of two buttons; a button that is not clickable is disabled.
 */
public class SmallBtnLayout extends LinearLayout {
    private final Button mLeft;
    private final Button mRight;

    public SmallBtnLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mLeft = addButton(context);
        mRight = addButton(context);
    }

    private Button addButton(Context context) {
        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        // Width 0 with weight 1 splits the row's width evenly between the buttons, each 36dp high.
        LayoutParams params = new LayoutParams(0, LayoutUtils.dpToPx(context, 36), 1);
        int margin = LayoutUtils.dpToPx(context, 6);
        params.setMargins(margin, 0, margin, 0);
        addView(button, params);
        return button;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button frees its space and the other button's weight
     * fills the row.
     */
    public void setVisible(boolean left, boolean right) {
        mLeft.setVisibility(left ? VISIBLE : GONE);
        mRight.setVisibility(right ? VISIBLE : GONE);
    }

    public void setButtonBackground(Drawable left, Drawable right) {
        mLeft.setBackground(left);
        mRight.setBackground(right);
    }

    /**
     * Disabled buttons ignore taps even with a listener set, and draw the disabled state of their
     * background.
     */
    public void setClickable(boolean left, boolean right) {
        mLeft.setEnabled(left);
        mRight.setEnabled(right);
    }

    public void setLeftText(String text) {
        mLeft.setText(text);
    }

    public void setRightText(String text) {
        mRight.setText(text);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightButtonListener(OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
