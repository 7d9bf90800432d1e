/*
 * Gates entry to the game on runtime permissions. On creation it reads the app's denied
 * permissions and shows a dialog that either requests them or, when any are blocked, sends the
 * user to this app's system settings page. Both return paths, the permission result callback and
 * the settings activity result, end in checkPermissions. That method shows the dialog again while
 * permissions are still needed, and otherwise starts BaseGameActivity and finishes. For the two
 * listed SDK types, a denied permission from the forced list first brings up a reason dialog
 * before that recheck.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenvorio.thirdparty.ScreenAdaptation;

import java.util.ArrayList;
import java.util.List;

public class PermissionsRequestActivity extends AppCompatActivity {
    /**
     * Request code for the settings page; onActivityResult rechecks permissions whatever code
     * comes back.
     */
    static final int SETTINGS_REQ_CODE		= 16061;
    /**
     * Passed to requestPermissions; the result callback never compares it.
     */
    static final int PERMISSION_REQUEST_CODE	= 144;
    /**
     * Prefixed to getPackageName() so that the details settings page opens for this app.
     */
    static final String PACKAGE_URL_SCHEME	= "package:";
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("SDK", "PermissionsRequestActivity onCreate");

        // The dialog is built straight away, and how it sorts these permissions depends on whether
        // each was asked for before.
        List<String> deniedPermissions = Utils.getAppDeniedPermissions(this);
        showMissingPermissionDialog(deniedPermissions);

        ScreenAdaptation.trySetFullScreen(this);
    }
        
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("SDK", "PermissionsRequestActivity onActivityResult");
        // Reached on return from the page opened by startAppSettings; resultCode is ignored and
        // the permission state is read again.
        checkPermissions();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("SDK", "PermissionsRequestActivity onRequestPermissionsResult");

        // Marking each answered permission as no longer first-time lets
        // showMissingPermissionDialog treat a later denial without rationale as blocked, not as a
        // new request.
        for(String perm : permissions) {
            Utils.setIsFirstRequestPerm(this, perm, false);
        }
        
        // The reason dialog only delays the recheck; both branches end in checkPermissions.
        if(needShowRequestReason(permissions, grantResults)) {
            showPermissionReason(new Runnable() {
                    @Override
                    public void run() {
                        checkPermissions();
                    }});
        }else {
            checkPermissions();
        }
    }

    /**
     * True only when the configured SDKType is one of the two listed values and at least one
     * forced permission was denied in this result.
     */
    boolean needShowRequestReason(String[] permissions, int[] grantResults) {
        int cursdk = Utils.getAppConfigIntVal(this, "SDKType");
        if(cursdk != SDKType.AndroidUJoyGoogle && cursdk != SDKType.AndroidUJoyOneStore) {
            return false;
        }

        if(hasForcePermissionsDenied(permissions, grantResults)) {
            return true;
        }
        return false;
    }

    boolean isForcePermission(String perm) {
        if(perm == null) {
            return false;
        }

        // Linear search of this list; a null perm or a null list gives false.
        final String[] ps = Defines.App_ForcePermissions;
        if(ps == null) {
            return false;
        }

        for(int i = 0; i < ps.length; ++i) {
            if(perm.equals(ps[i])) {
                return true;
            }
        }
        return false;
    }
    
    boolean hasForcePermissionsDenied(String[] permissions, int[] grantResults) {
        if(permissions == null) {
            return false;
        }

        if(grantResults == null) {
            return false;
        }

        // Results and names are matched by index, and the length check skips any result that has
        // no name at the same index.
        for(int i = 0; i < grantResults.length; ++i) {
            if(grantResults[i] == PackageManager.PERMISSION_DENIED && i < permissions.length) {
                if(isForcePermission(permissions[i])) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    void showPermissionReason(final Runnable callBack) {
        String info = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_reason_info");
        String allow = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_reason_allow");

        // Not cancelable, so the callback, and the recheck through it, runs only when the allow
        // button is pressed.
        new AlertDialog.Builder(this)
            .setMessage(info)
            .setPositiveButton(allow, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
                    if(callBack != null) {
                        callBack.run();
                    }
			    }
		    })
            .setCancelable(false)
            .show();	
    }        

    void showMissingPermissionDialog(final List<String> perms) {
        Log.e("SDK", "PermissionsRequestActivity showMissingPermissionDialog");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final Activity thisActivity = this;
		String title = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_title");
		String allow = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_allow");
		String setting = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_setting");
		String exit = Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_exit");
        
        List<String> rejectPerms = new ArrayList<String>();
        List<String> reqPerms = new ArrayList<String>();
        List<String> optPerms = new ArrayList<String>();
        // Set to false by a single rejected permission, which switches the whole dialog to the
        // settings button.
        boolean shouldShowRationale = true;
        for(String perm : perms) {
            boolean isFirstRequest = Utils.getIsFirstRequestPerm(this, perm);
            boolean permShouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            boolean isOptionalPerm = Utils.getIsOptionalPerm(perm);
            Log.e("SDK", "PermissionsRequestActivity perm " + perm + " isFirstRequest " + isFirstRequest + " permShouldShowRationale " + permShouldShowRationale + " isOptionalPerm " + isOptionalPerm);
            
            // Each permission lands in exactly one list. It counts as rejected only when no
            // rationale is offered, it is not first-time and it is not optional. A required
            // permission asked before and now without rationale is rejected, while an optional one
            // in the same state goes to optPerms.
            if(permShouldShowRationale || (isFirstRequest || isOptionalPerm)) {
                if(isOptionalPerm) {
                    optPerms.add(perm);
                }else {
                    reqPerms.add(perm);
                }
            }else {
                rejectPerms.add(perm);
                shouldShowRationale = false;
            }
        }
        
        builder.setTitle(title);
        builder.setMessage(getRequestInfoStr(rejectPerms, reqPerms, optPerms));
        Log.e("SDK", "PermissionsRequestActivity shouldShowRationale " + shouldShowRationale);
        if(shouldShowRationale) {
            builder.setPositiveButton(allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("SDK", "PermissionsRequestActivity shouldShowRationale setPositiveButton");
                        // Requests the whole denied list, optional ones included, not just
                        // reqPerms; the answer arrives in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(thisActivity, Utils.stringListToArray(perms), PERMISSION_REQUEST_CODE);
                    }});
            builder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("SDK", "PermissionsRequestActivity shouldShowRationale setNegativeButton");
                        // Ends the whole process instead of finishing the activity.
                        System.exit(0);
                    }});
        }else {
            builder.setPositiveButton(setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("SDK", "PermissionsRequestActivity setPositiveButton");
                        // Blocked permissions must be granted by hand; coming back from settings
                        // triggers onActivityResult.
                        startAppSettings();
                    }});
            builder.setNegativeButton(exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("SDK", "PermissionsRequestActivity setNegativeButton");
                        System.exit(0);
                    }});
        }
        // Back and outside taps cannot dismiss it, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    void checkPermissions() {
        // Utils decides whether any needed permission is still missing.
        boolean	canGoNext = !Utils.getAppIsNeedRequestPermissions(this);
        if(!canGoNext) {
            List<String> newDenied = Utils.getAppDeniedPermissions(this);
            Log.e("SDK", "PermissionsRequestActivity checkPermissions again");
            // Shows the dialog again with the fresh list, so the loop goes on until everything is
            // granted or the user exits.
            showMissingPermissionDialog(newDenied);
        }else {
            Log.e("SDK", "PermissionsRequestActivity checkPermissions finish");

            Intent intent = new Intent(this, BaseGameActivity.class);
            startActivity(intent);
            // Finishing removes this activity from the back stack, so pressing back in the game
            // does not return here.
            finish();
            
            Log.e("SDK", "PermissionsRequestActivity checkPermissions finish1");
        }
    }

    /**
     * Resource keys are built from the raw permission string. For example,
     * "android.permission.CAMERA" gives "com_zenvorio_permissions_android.permission.CAMERA".
     * Groups appear only when non-empty, in the order rejected, required, optional.
     */
    String getRequestInfoStr(List<String> rejectPerms, List<String> reqPerms, List<String> optPerms) {
        StringBuilder sb = new StringBuilder();
        // The output is this header line, then, for each non-empty group, a heading line and one
        // line per permission indented by four spaces. For example, with nothing rejected, only
        // CAMERA required and nothing optional, it gives the header, the need_request heading and
        // the indented CAMERA text, each followed by a newline.
        sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_grant_info"));
        sb.append("\n");

        if(rejectPerms.size() != 0) {
            sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_rejected_need_setting"));
            sb.append("\n");
            for(int i = 0; i < rejectPerms.size(); ++i) {
                sb.append("    ");
                sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + rejectPerms.get(i)));
                sb.append("\n");
            }
        }

        if(reqPerms.size() != 0) {
            sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_need_request"));
            sb.append("\n");
            for(int i = 0; i < reqPerms.size(); ++i) {
                sb.append("    ");
                sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + reqPerms.get(i)));
                sb.append("\n");
            }
        }

        if(optPerms.size() != 0) {
            sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_optinal_request"));
            sb.append("\n");
            for(int i = 0; i < optPerms.size(); ++i) {
                sb.append("    ");
                sb.append(Utils.getZenvoRioString(this, "com_zenvorio_permissions_" + optPerms.get(i)));
                sb.append("\n");
            }
        }
        
        return sb.toString();
    }
}
