/*
 * Builds the vertical panel that the login screens share. The constructor adds the title bar. Each
 * add method appends one row below the earlier ones, so the order of calls is the order on screen.
 * show then makes the panel the activity's content. addText and addInput return their views so
 * callers can restyle a text or read an input later.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;

/**
 * A panel of the login screens: a title bar (its close reports the close message) over rows of
 * texts, inputs, buttons and links, in the middle of the SDK's window.
 */
public class PanelLayout extends LinearLayout {
    private final TitleLayoutNew mTitle;

    public PanelLayout(Context context, String title, String closeMsg) {
        super(context);
        setOrientation(VERTICAL);
        setBackground(new RoundCorner(context, 0xF2EEEEEE));
        int pad = LayoutUtils.dpToPx(context, 12);
        // No top padding, so the 36 dp title bar sits flush with the panel's top edge; the other
        // three sides get 12 dp.
        setPadding(pad, 0, pad, pad);
        mTitle = new TitleLayoutNew(context);
        mTitle.setTitleText(title);
        mTitle.setTitleTextVisibility(true);
        mTitle.setColseLoginMsg(closeMsg);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 36)));
    }

    public TitleLayoutNew getTitle() {
        return mTitle;
    }

    public TextView addText(String text) {
        TextView view = new CustomTextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF5F5F5F);
        view.setGravity(Gravity.CENTER);
        // Added with default layout parameters, so the text row wraps its content.
        addView(view);
        return view;
    }

    public EditText addInput(String hint, int inputType) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setInputType(inputType);
        input.setSingleLine();
        addView(input);
        return input;
    }

    public void addButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        // Turns off the platform's default upper-casing so button text shows exactly as given.
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setBackground(new RoundCorner(getContext(), 0xFFFFA72B));
        button.setOnClickListener(listener);
        // Buttons fill the panel's width at 40 dp high, with an 8 dp gap above each one.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(getContext(), 40));
        params.topMargin = LayoutUtils.dpToPx(getContext(), 8);
        addView(button, params);
    }

    public void addLink(String text, OnClickListener listener) {
        // Built on addText so a link shares its centring and font, then recoloured, underlined and
        // given 8 dp of top padding.
        TextView link = addText(text);
        link.setTextColor(0xFFFFA72B);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding(0, LayoutUtils.dpToPx(getContext(), 8), 0, 0);
        link.setOnClickListener(listener);
    }

    /** Makes this panel the screen: 330 dp wide, centred. */
    public void show(SdkActivity activity) {
        // The width is fixed and the height wraps the rows, so the panel grows with what was added
        // before show.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutUtils.dpToPx(activity, 330), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        activity.setContentView(this, params);
    }
}
