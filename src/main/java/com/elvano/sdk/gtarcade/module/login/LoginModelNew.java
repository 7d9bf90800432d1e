package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;

/**
 * The login dialog: a button for each login way the game's configuration shows (guest, GTA
 * account, Facebook, Twitter, Google), each handed to LoginManager.oauthLogin.
 */
public class LoginModelNew extends BaseModel {

    public LoginModelNew(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        Constants.LOGIN_MODEL_EXIT = 0;
        GameConfig config = SdkManager.getInstance().getConfig();
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_login"), "登录页");
        layout.getTitle().setEnableBack(false);
        addLoginWay(layout, config.isEnableGuest(), "gta_guest_login", 0);
        addLoginWay(layout, config.isGtarcadeVisibility(), "gta_gtarcade", 1);
        addLoginWay(layout, config.isFacebokVisibility(), "gta_facebook", 2);
        addLoginWay(layout, config.isTwitterVisibility(), "gta_twitter", 3);
        addLoginWay(layout, config.isGoogleVisibility(), "gta_google", 4);
        layout.show(sdkActivity);
    }

    private void addLoginWay(PanelLayout layout, boolean visible, String text, final int type) {
        if (visible) {
            layout.addButton(Tools.getString(mSdkActivity, text), v -> {
                LoginManager.getInstance().oauthLogin(mSdkActivity, LoginManager.getInstance().getCallback(), type, true);
                // A guest login finishes this screen once it succeeds; the other ways open their own.
                if (type != 0) {
                    Constants.LOGIN_MODEL_EXIT = 1;
                    mSdkActivity.finish();
                }
            });
        }
    }

    /** The storage permission asked for a new guest (8000): the guest logs in either way. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8000) {
            LoginManager.getInstance().guestLogin(mSdkActivity, true, LoginManager.getInstance().getCallback(), true);
        }
    }

    @Override
    public void onDestroy() {
        if (Constants.LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            LoginManager.getInstance().loginFailed("异常关闭 登录页");
        }
        super.onDestroy();
    }
}
