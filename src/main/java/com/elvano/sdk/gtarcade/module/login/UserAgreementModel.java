/*
 * Shows a user agreement screen inside an SdkActivity and reports what the user decided. The
 * constructor picks the agreement URLs, builds a UserAgreementLayout as the activity content, and
 * then wires two checkbox listeners and two button listeners. Agreeing either acknowledges through
 * UiManager or goes on to the login UI, depending on the show_back extra. Refusing, pressing back,
 * or a destroy with no decision each report a negative result. The static
 * Constants.USER_AGREEMENT_MODEL_EXIT is the shared guard: it is reset to 0 here, set to 1 by each
 * explicit exit, and read in onDestroy so that only an unanswered close reports a failure.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.AgreementInfo;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.login.view.UserAgreementLayout;

import java.util.ArrayList;
import java.util.List;

public class UserAgreementModel extends BaseModel
{
    private UserAgreementLayout mLayout;
    private List<AgreementInfo> mListInfo;
    /**
     * Read from the intent's show_back extra, false when absent; it forces the Japanese list in
     * the constructor and makes every exit path call UiManager instead of LoginManager.
     */
    private boolean showBack;

    public UserAgreementModel(SdkActivity activity, Intent intent)
    {
        mSdkActivity = activity;

        // Reset on each construction so that a 1 left over from an earlier screen cannot hide an
        // unanswered close from onDestroy.
        Constants.USER_AGREEMENT_MODEL_EXIT = 0;

        showBack = intent.getBooleanExtra("show_back", false);

        mListInfo = new ArrayList<AgreementInfo>();

        // The Japanese list is used when compliance is on or show_back is set, otherwise the
        // Korean list. Only the Korean branch has a fallback, so a null or empty Japanese list
        // leaves mListInfo empty.
        if(SdkManager.getInstance().getConfig().isShowJACompliance() || showBack) {
            //日本

            List<InitConfig> urls = SdkConfig.getInstance().getJapanUrlConfig();

            if(urls != null && urls.size() > 0) {

                GtaLog.i("GOT日本用户协议 = "+urls.toString());
                // Adds one AgreementInfo per config entry, in config order, carrying only the
                // entry's value as its URL.
                for (int i =0;i < urls.size();i++) {
                    AgreementInfo info = new AgreementInfo();
                    info.setUrl(urls.get(i).getValue());
                    mListInfo.add(info);
                }
            }
        }else {

            List<InitConfig> urls = SdkConfig.getInstance().getKoreaUrlConfig();

            if(urls != null && urls.size() > 0) {

                GtaLog.i("韩国用户协议 = "+urls.toString());


                for (int i = 0;i < urls.size();i++) {
                    AgreementInfo info = new AgreementInfo();
                    info.setUrl(urls.get(i).getValue());
                    mListInfo.add(info);
                }
            }else {



                // With no Korean config, two bundled asset pages are used instead: terms first,
                // then the privacy policy.
                AgreementInfo terms = new AgreementInfo();
                terms.setUrl("file:///android_asset/terms_for_usage_two.html");
                mListInfo.add(terms);

                AgreementInfo privacy = new AgreementInfo();
                privacy.setUrl("file:///android_asset/privacy_policy.html");
                mListInfo.add(privacy);
            }
        }
        mLayout = new UserAgreementLayout(activity, mListInfo, showBack);

        // The MATCH_PARENT and WRAP_CONTENT sizes are overwritten just below by a fixed 330 by 310
        // dp, centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = LayoutUtils.dpToPx(mSdkActivity, 330);
        layoutParams.height = LayoutUtils.dpToPx(mSdkActivity, 310);
        layoutParams.gravity = Gravity.CENTER;

        mSdkActivity.setContentView(mLayout, layoutParams);

        // Listeners are attached only once the layout exists, because every callback dereferences
        // mLayout.
        mLayout.setOneOnBoxChangeListener(mOneBoxChangeListener);
        mLayout.setTwoOnBoxChangeListener(mTwoBoxChangeListener);
        mLayout.setOnLeftButtonListener(mRefuseListener);
        mLayout.setOnRightButtonListener(mAllAgreeListener);
    }

    /**
     * Checking box one reveals the clause area, and unchecking leaves it as it is. setOnClickable
     * gets true as its second argument only while both boxes are checked, so box one checked with
     * box two clear passes false.
     */
    private CompoundButton.OnCheckedChangeListener mOneBoxChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            LogUtils.d("CheckBox.onCheckedChanged:" + isChecked);

            if (isChecked)
            {
                mLayout.setCheckBoxsClauseVisible(true);
            }

            if (mLayout.isTwoChecked() && isChecked)
            {
                mLayout.setOnClickable(true, isChecked);
            }
            else
            {
                mLayout.setOnClickable(true, false);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mTwoBoxChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            LogUtils.d("CheckBox.onCheckedChanged:" + isChecked);

            /* 如果一没有勾选则不能让二展开 */

            if (isChecked && !mLayout.isOneChecked())
            {
                // Checking box two while box one is clear hides the clause area instead of showing
                // it.
                mLayout.setCheckBoxsClauseVisible(false);
            }

            // Same rule as for box one: true only when both boxes end up checked.
            if (mLayout.isOneChecked() && isChecked)
            {
                mLayout.setOnClickable(true, isChecked);
            }
            else
            {
                mLayout.setOnClickable(true, false);
            }
        }
    };

    private View.OnClickListener mAllAgreeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mLayout.setOneChecked(true);
            mLayout.setTwoChecked(true);

            // With show_back the agreement is acknowledged through UiManager; otherwise login
            // continues with LoginManager.loginUi on this activity.
            if(showBack) {
                UiManager.getInstance().agreeUserAgreement();
            } else {
                LoginManager.getInstance().loginUi(mSdkActivity);
            }

            // Set before finish so that onDestroy sees an answered screen and sends no second
            // result.
            Constants.USER_AGREEMENT_MODEL_EXIT = 1;

            mSdkActivity.finish();

        }
    };

    private View.OnClickListener mRefuseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Set first so that the onDestroy following finish reports nothing more; the refusal
            // itself goes out as noAgreeUserAgreement or as a login cancel.
            Constants.USER_AGREEMENT_MODEL_EXIT = 1;

            if(showBack) {
                UiManager.getInstance().noAgreeUserAgreement();
            } else {
                /** 日韩协议点击拒绝按钮 回调登录取消 */
                LoginManager.getInstance().loginCancel("日韩协议页,点击拒绝按钮");
            }

            mSdkActivity.finish();
        }
    };

    /**
     * The back key counts as a refusal: it sets the same flag and sends the same callbacks as the
     * refuse button, then lets the base class decide the returned value.
     */
    @Override
    protected String getBackModel() {
        Constants.USER_AGREEMENT_MODEL_EXIT = 1;

        if(showBack) {
            UiManager.getInstance().noAgreeUserAgreement();
        } else {
            /** 日韩协议页按返回键 回调登录取消 */
            LoginManager.getInstance().loginCancel("日韩协议页");
        }
        return super.getBackModel();
    }

    @Override
    public void onDestroy()
    {
        // A close counts as unanswered only if no button or back key set the flag and
        // Constants.EXIT_TYPE is still 0. With show_back that reports noAgreeUserAgreement,
        // otherwise a login failure.
        if (Constants.USER_AGREEMENT_MODEL_EXIT == 0 && Constants.EXIT_TYPE ==  0 )
        {
            if(showBack) {
                UiManager.getInstance().noAgreeUserAgreement();
            } else {
                /** 日韩协议页未经拒绝或同意而关闭，返回登录失败 */
                GtaLog.debugLog("异常关闭了用户协议界面");

                LoginManager.getInstance().loginFailed("异常关闭 日韩协议页");
            }
        }

        super.onDestroy();
    }
}
