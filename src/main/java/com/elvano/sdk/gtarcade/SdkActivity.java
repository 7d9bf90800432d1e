/*
 * One activity class shows every SDK screen. It creates, by reflection, the BaseModel subclass
 * whose class name arrives in the intent, handing it this activity and the launching intent. It
 * then forwards back presses, activity results and destruction to that model.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;

/**
 * Hosts every SDK screen: builds the model class named by the "model" extra with its
 * (SdkActivity, Intent) constructor and passes it the back key, results and destruction.
 */
public class SdkActivity extends Activity {
    private BaseModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared Constants.EXIT_TYPE to 0 each time an SDK screen is created.
        Constants.EXIT_TYPE = 0;
        String name = getIntent().getStringExtra("model");
        try {
            // The class needs a public constructor taking exactly (SdkActivity, Intent), because
            // getConstructor finds only public ones. A missing class, a missing constructor or one
            // that throws ends in the catch.
            mModel = (BaseModel) Class.forName(name).getConstructor(SdkActivity.class, Intent.class).newInstance(this, getIntent());
        } catch (ReflectiveOperationException e) {
            Log.e("GtaSDK", "no screen " + name, e);
            // mModel stays null, which every forwarding method below checks.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The model returns true when it handled the key; otherwise the default handling closes
        // the activity.
        if (mModel == null || !mModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mModel != null) {
            mModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mModel != null) {
            // The model's cleanup runs before the activity's own onDestroy.
            mModel.onDestroy();
        }
        super.onDestroy();
    }
}
