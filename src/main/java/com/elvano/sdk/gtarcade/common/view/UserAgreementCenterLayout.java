/*
 * Stacks the agreement pages vertically. The first URL's WebView fills the top, followed by
 * checkbox one, then the hidden clause container holding every later page, then checkbox two.
 * Callers toggle the clause area and read or set each checkbox. Views are added in this fixed
 * order, so each checkbox always sits below its pages.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.AgreementInfo;

import java.util.List;

/**
 * The first agreement page with checkbox one; below it the clause area (the other pages, shown
 * on request) and checkbox two.
 */
public class UserAgreementCenterLayout extends LinearLayout {
    private final CheckBox mOne;
    private final CheckBox mTwo;
    private final LinearLayout mClause;

    public UserAgreementCenterLayout(Context context, List<AgreementInfo> listInfo) {
        super(context);
        setOrientation(VERTICAL);
        mClause = new LinearLayout(context);
        mClause.setOrientation(VERTICAL);
        mClause.setVisibility(GONE);
        // Every page gets height 0 with weight 1, so visible pages share the leftover height
        // equally. An empty list adds no page, and the two checkboxes still appear.
        for (int i = 0; i < listInfo.size(); i++) {
            WebView page = new WebView(context);
            page.loadUrl(listInfo.get(i).getUrl());
            if (i == 0) {
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            } else {
                mClause.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        mOne = addCheckBox(context, "gta_agreement_terms");
        // The clause area sits between the checkboxes. While it is GONE it takes no space, so the
        // first page takes all the remaining height.
        addView(mClause, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mTwo = addCheckBox(context, "gta_agreement_privacy");
    }

    private CheckBox addCheckBox(Context context, String text) {
        CheckBox box = new CheckBox(context);
        // Looks the label up as a string resource; when there is none, the resource name itself is
        // shown.
        box.setText(Tools.getString(context, text));
        box.setTextColor(Color.DKGRAY);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return box;
    }

    public void setOneChecked(boolean checked) {
        mOne.setChecked(checked);
    }

    public void setTwoChecked(boolean checked) {
        mTwo.setChecked(checked);
    }

    public boolean isOneChecked() {
        return mOne.isChecked();
    }

    public boolean isTwoChecked() {
        return mTwo.isChecked();
    }

    public void setCheckBoxsClauseVisible(boolean visible) {
        mClause.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOneOnBoxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOne.setOnCheckedChangeListener(listener);
    }

    public void setTwoOnBoxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mTwo.setOnCheckedChangeListener(listener);
    }
}
