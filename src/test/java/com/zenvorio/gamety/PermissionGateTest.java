/*
 * Covers the two permission screens: the startup gate, which explains what is needed and then
 * opens BaseGameActivity, and the dynamic request screen, whose permissions, tips, title and force
 * flag come from intent extras. Tests read the latest dialog through ShadowDialog or
 * ShadowAlertDialog, click its buttons and idle the main looper so posted handlers run, while
 * prompts() answers system permission prompts by refusing them. Grants are made through the shadow
 * application, and pause().resume() makes a screen check its permissions again after a change.
 */
package com.zenvorio.gamety;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_SMS;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The permission screens. Defines lists no permission, so PermissionsRequestActivity is started by
 * its own intent with nothing missing; its dialog for a refused permission is opened directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    @Test
    public void gateAsksThenOpensTheGame() {
        PermissionsRequestActivity gate = Robolectric.buildActivity(PermissionsRequestActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Even with nothing missing the gate opens with this dialog, whose message is only the
        // header line.
        assertEquals("Permissions", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("The game needs these permissions to run.\n", message(dialog));
        assertEquals("Allow", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        gate.showMissingPermissionDialog(Collections.singletonList(CAMERA));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Missing permissions go under a Required: heading, one four-space-indented line each.
        assertEquals("The game needs these permissions to run.\nRequired:\n    \n", message(dialog));
        click(dialog.getButton(BUTTON_POSITIVE));
        assertArrayEquals(new String[]{CAMERA}, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, prompts(gate));
        assertTrue(gate.isFinishing());
        // The refused prompt does not keep the gate open: after the one request it finishes and
        // starts BaseGameActivity.
        assertEquals(BaseGameActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionIsSentToSettings() {
        PermissionsRequestActivity gate = Robolectric.buildActivity(PermissionsRequestActivity.class).setup().get();
        // Marking CAMERA as not a first request makes it count as refused before, which switches
        // the text to the Settings hint and the button to Settings.
        Utils.setIsFirstRequestPerm(gate, CAMERA, false);
        gate.showMissingPermissionDialog(Collections.singletonList(CAMERA));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The game needs these permissions to run.\nDenied; please allow them in Settings:\n    \n", message(dialog));
        assertEquals("Settings", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        click(dialog.getButton(BUTTON_POSITIVE));
        // Settings is opened for a result so the gate can act when the player returns.
        Intent settings = shadowOf(gate).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zenvorio.gamety", settings.getDataString());
        // Coming back from Settings, here with nothing granted, finishes the gate.
        shadowOf(gate).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(gate.isFinishing());
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(Button button) {
        button.performClick();
        // Button handlers and dialog dismissal may be posted to the main looper; idling runs them
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the open system prompts as the system does when the player leaves them; counts them. */
    private static int prompts(Activity activity) {
        int count = 0;
        // Stops at the first started activity that is not a permission prompt, leaving it for the
        // test; each prompt is answered RESULT_CANCELED, so nothing gets granted.
        for (ShadowActivity.IntentForResult prompt; (prompt = shadowOf(activity).peekNextStartedActivityForResult()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(prompt.intent.getAction()); count++) {
            shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        }
        return count;
    }

    private static ActivityController<DynamicPermissionsRequestActivity> dynamic(boolean force, String... perms) {
        // Two tips are always passed; the dialog shows the tip at the same index as each missing
        // permission, so with only CAMERA asked just the first appears.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicPermissionsRequestActivity.class)
                .putExtra(Defines.KEY_DYN_PER_REQ_ARRAY, perms)
                .putExtra(Defines.KEY_DYN_PER_REQ_TIPS_ARRAY, new String[]{"to take photos", "to read codes"})
                .putExtra(Defines.KEY_DYN_PER_REQ_TITLE, "The game needs:")
                .putExtra(Defines.KEY_DYN_PER_REQ_IS_FORCE, force);
        // setup runs create, start and resume, so the first request is made before the controller
        // is returned.
        return Robolectric.buildActivity(DynamicPermissionsRequestActivity.class, intent).setup();
    }

    @Test
    public void forcedRequestAsksAgainAfterADenialAndSendsDontAskAgainToSettingsUntilGranted() {
        ActivityController<DynamicPermissionsRequestActivity> request = dynamic(true, CAMERA);
        // The first resume asks the system at once, without a dialog.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(request.get()).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, prompts(request.get()));
        shadowOf(request.get().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // With a rationale available, resuming while the permission is still missing shows the
        // title and tip, and Allow asks the system again.
        request.pause().resume();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The game needs:\n    to take photos\n", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(BUTTON_POSITIVE));
        assertEquals(1, prompts(request.get()));
        // Without a rationale the denial is final, so Allow opens app settings instead of a
        // prompt, and a forced screen stays open.
        shadowOf(request.get().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        request.pause().resume();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE));
        assertEquals(0, prompts(request.get()));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(request.get()).getNextStartedActivityForResult().intent.getAction());
        assertFalse(request.get().isFinishing());
        shadowOf(request.get().getApplication()).grantPermissions(CAMERA);
        // With CAMERA granted, the next resume finishes the forced screen.
        request.pause().resume();
        assertTrue(request.get().isFinishing());
    }

    @Test
    public void unforcedClosesOnNextResumeAndNothingAskedClosesAtOnce() {
        // Without extras there is nothing to ask, so the screen finishes during create.
        assertTrue(Robolectric.buildActivity(DynamicPermissionsRequestActivity.class).create().get().isFinishing());
        ActivityController<DynamicPermissionsRequestActivity> request = dynamic(false, CAMERA);
        assertFalse(request.get().isFinishing());
        // Unforced, the screen closes on the resume after its request whether or not the
        // permission was granted.
        request.pause().resume();
        assertTrue(request.get().isFinishing());
    }

    @Test
    public void onXiaoMiPermissionsOffInTheirOpsGoToSettings() {
        // With the manufacturer overridden and both app ops ignored, the dialog lists both tips at
        // once and Allow goes straight to app settings, as for a final refusal.
        ShadowBuild.setManufacturer("Xiaomi");
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        for (String op : new String[]{AppOpsManager.OPSTR_CAMERA, AppOpsManager.OPSTR_READ_SMS}) {
            shadowOf(ops).setMode(op, Binder.getCallingUid(), "com.zenvorio.gamety", AppOpsManager.MODE_IGNORED);
        }
        ActivityController<DynamicPermissionsRequestActivity> request = dynamic(true, CAMERA, READ_SMS);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The game needs:\n    to take photos\n    to read codes\n", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(request.get()).getNextStartedActivityForResult().intent.getAction());
    }
}
