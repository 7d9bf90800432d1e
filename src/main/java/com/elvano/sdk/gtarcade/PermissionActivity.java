/*
 * A short-lived activity that asks for one runtime permission, reports the outcome through its
 * result code and closes. Before Android 6.0 permissions are granted at install, so it returns
 * RESULT_OK at once.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the permission named by the "gtarcade_permission" extra and finishes with RESULT_OK
 * when it is granted, else RESULT_CANCELED.
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("gtarcade_permission");
        // The SDK version test runs first, so checkSelfPermission, added in API 23, is only called
        // where it exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Request code 1 is not checked when the result comes back.
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which the platform delivers when the request is interrupted,
        // counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
