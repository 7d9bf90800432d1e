/*
 * Explains the storage permission and lets the user allow it or skip it. Allow starts
 * PermissionActivity for WRITE_EXTERNAL_STORAGE with request code 8000. That result comes back to
 * onActivityResult, which passes whether it was RESULT_OK to LoginManager.checkPermissionEnd along
 * with the account extra. Skip passes false at once.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.gtarcade.PermissionActivity;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;

/**
 * Tells why the storage permission is wanted before a guest logs in: allowed, the guest is kept on
 * the SD card; either way the guest (the account extra) then logs in.
 */
public class PerSDCardExtModel extends BaseModel {
    private final User mUser;

    public PerSDCardExtModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        // Kept for both buttons, so the same user reaches checkPermissionEnd whichever one was
        // pressed.
        mUser = (User) intent.getSerializableExtra("account");
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_permission_title"), "存储卡权限提示页");
        layout.getTitle().setEnableBack(false);
        layout.addText(Tools.getString(sdkActivity, "gta_permission_sd_hint"));
        layout.addButton(Tools.getString(sdkActivity, "gta_permission_allow"), v -> {
            Intent permission = new Intent(mSdkActivity, PermissionActivity.class);
            permission.putExtra("gtarcade_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mSdkActivity.startActivityForResult(permission, 8000);
        });
        layout.addButton(Tools.getString(sdkActivity, "gta_permission_skip"),
                v -> LoginManager.getInstance().checkPermissionEnd(mSdkActivity, mUser, false));
        layout.show(sdkActivity);
    }

    @Override
    protected String getBackModel() {
        // A back press ends the login attempt by reporting a cancel with this page's label.
        LoginManager.getInstance().loginCancel("存储卡权限提示页");
        return super.getBackModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8000) {
            // Any result code but RESULT_OK, a cancelled permission screen included, counts as not
            // allowed.
            LoginManager.getInstance().checkPermissionEnd(mSdkActivity, mUser, resultCode == Activity.RESULT_OK);
        }
    }
}
