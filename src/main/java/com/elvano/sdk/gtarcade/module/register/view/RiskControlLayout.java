/*
 * Builds a vertical panel with a 37dp title bar over a centred grey message, with both backgrounds
 * loaded from drawables by name. The constructor does all view building through init, so the title
 * and content fields are filled before any public method can run. Callers then use
 * setRiskWarningType to choose the message text and whether the title bar offers a close control,
 * or setContentText to put in their own text.
 */
package com.elvano.sdk.gtarcade.module.register.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;

public class RiskControlLayout extends LinearLayout {

    private SdkActivity mContext;

    private TitleLayoutNew mTitleLayout;
    private TextView mContentView;
    public RiskControlLayout(SdkActivity context) {
        super(context);
        init(context);
    }

    private void init(SdkActivity context) {
        mContext = context;

        RelativeLayout titleLayout = getTitleView(context);
        titleLayout.setBackground(DrawableUtils.getDrawable(context, "yz_ic_risk_title_bg"));
        // The title height is given in dp and converted to pixels. At a density of 2, for example,
        // 37dp becomes 74 px.
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context,37));

        mContentView = createContentText(mContext);

        LinearLayout contentLl = new LinearLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLl.setOrientation(VERTICAL);
        contentLl.setGravity(Gravity.CENTER);
        contentLl.addView(mContentView);

        addView(titleLayout, paramsTop);
        addView(contentLl,contentParams);
        setBackground(DrawableUtils.getDrawable(context, "yz_ic_risk_bg"));
        setOrientation(VERTICAL);
    }

    private RelativeLayout getTitleView(Context context) {
        mTitleLayout = new TitleLayoutNew(context);
        mTitleLayout.setTitleText(Tools.getString(context, "gta_risk_hint"));
        mTitleLayout.setTitleTextVisibility(true);
        // Back navigation is switched off here for both cases; only the close control changes, and
        // setRiskWarningType decides it.
        mTitleLayout.setEnableBack(false);
        mTitleLayout.setIsCallBack(false);

        return mTitleLayout;
    }

    private CustomTextView createContentText(Context context) {
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        CustomTextView customTextView = new CustomTextView(context);
        customTextView.setGravity(Gravity.CENTER);
        customTextView.setTextColor(0xff9B9B9B);
        customTextView.setTextSize(15);
        customTextView.setLayoutParams(contentParams);
        return customTextView;
    }

    public TextView getContentTextView(){
        return mContentView;
    }

    public void setContentText(String content) {
        if (mContentView != null ) {
            mContentView.setText(content);
        }
    }

    /**
     * Only the exact value 312 selects the failure message with close disabled. Every other value,
     * including 0 and negatives, shows the environment-anomaly message with close enabled.
     */
    public void setRiskWarningType(Context context, int riskWarningType) {

        if (riskWarningType == 312) {
            showNotAppealView(context);
        } else {
            showAbnormalView(context);
        }
    }

    private void showAbnormalView(Context context) {
        mTitleLayout.setEnableClose(true);
        mContentView.setText(Tools.getString(context,"gta_register_environment_anomaly"));
    }

    private void showNotAppealView(Context context) {
        mTitleLayout.setEnableClose(false);
        mContentView.setText(Tools.getString(context,"gta_register_failure"));
    }
}
