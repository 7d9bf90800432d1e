package com.elvano.sdk.gtarcade.module;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * One SDK screen inside SdkActivity. A subclass has a public (SdkActivity, Intent) constructor
 * that sets mSdkActivity and the content view.
 */
public abstract class BaseModel {
    protected SdkActivity mSdkActivity;

    /** The screen the back key leads to (a model class name), or none to just close. */
    protected String getBackModel() {
        return null;
    }

    /** Returns whether the back key was used up here; else the screen closes. */
    public boolean onBackPressed() {
        String backModel = getBackModel();
        if (!TextUtils.isEmpty(backModel)) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            intent.putExtra("model", backModel);
            mSdkActivity.startActivity(intent);
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
