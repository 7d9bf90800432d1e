/*
 * Shows a centered, fixed-size warning screen whose content depends on the risk type passed in the
 * intent extra "register_risk_type". The same type decides whether the back key is intercepted.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.register.view.RiskControlLayout;

public class RiskControlModel extends BaseModel {
    RiskControlLayout mLayout;
    private int registerRiskType;

    public RiskControlModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        // A missing extra defaults to 312, which is also the type that blocks back.
        registerRiskType = intent.getIntExtra("register_risk_type", 312);
        mLayout = new RiskControlLayout(sdkActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = LayoutUtils.dpToPx(mSdkActivity, 340);
        params.height = LayoutUtils.dpToPx(mSdkActivity, 131);
        params.gravity = Gravity.CENTER;

        // The warning type is set on the layout before the layout is installed as the content
        // view.
        mLayout.setRiskWarningType(sdkActivity,registerRiskType);
        mSdkActivity.setContentView(mLayout, params);
    }

    /**
     * 风控类型为312时拦截返回键
     */
    @Override
    public boolean onBackPressed() {
        // Any other type, such as 313, returns false.
        return registerRiskType == 312;
    }
}
