/*
 * Tests the SDK's screen host and its permission screen under Robolectric. A model name that
 * cannot be loaded makes the screen close at once. Back on the register screen starts the login
 * screen it came from, and destroying a register screen with no user action reports a login
 * failure to the game's callback. The permission screen finishes with RESULT_CANCELED after a
 * denial, and with RESULT_OK when the permission was already granted before setup.
 */
package com.elvano.sdk.gtarcade;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.register.RegisterManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class SdkActivityTest extends ScreenTestCase {

    @Test
    public void aScreenThatDoesNotExistCloses() {
        // The model extra names a class for the screen to show; this name is expected not to
        // resolve, so the screen must finish during open instead of staying up empty.
        Intent intent = new Intent(app, SdkActivity.class).putExtra("model", "com.elvano.sdk.gtarcade.module.login.BulletinModel");
        assertTrue(open(intent).isFinishing());
    }

    @Test
    public void backGoesToTheBackModelAndDestroyReachesTheModel() throws Exception {
        // newLogin and register each queue a started intent; started() is drained after newLogin
        // so that the second started() returns the register intent and not the login one.
        LoginManager.getInstance().newLogin(activity(), callback);
        started();
        RegisterManager.getInstance().register(app, null);
        Intent register = started();
        SdkActivity screen = open(register);
        // Back must start the login model that preceded registration and finish this screen, so
        // the two screens never stack.
        screen.onBackPressed();
        assertEquals("com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew", started().getStringExtra("model"));
        assertTrue(screen.isFinishing());

        // A second screen is built from the same register intent and taken through pause, stop and
        // destroy with no click; that destroy alone must report code -1 to the game's callback.
        ActivityController<SdkActivity> closed = Robolectric.buildActivity(SdkActivity.class, register).setup();
        closed.pause().stop().destroy();
        assertEquals(List.of("-1 异常关闭 Gta账号注册页,登录失败"), failures);
    }

    @Test
    public void permissionScreenAnswersWithTheGrant() {
        Intent ask = new Intent(app, PermissionActivity.class).putExtra("gtarcade_permission", WRITE_EXTERNAL_STORAGE);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The denial is fed back with the request code and permissions the screen itself used, so
        // its result handler matches the request.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // Once the permission is granted, the new screen needs no request and sets RESULT_OK and
        // finishes during setup.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
