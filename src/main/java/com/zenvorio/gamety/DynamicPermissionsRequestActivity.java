/*
 * Checks a list of runtime permissions passed in the launching intent and keeps asking for the
 * missing ones, through the system prompt or the app's settings screen, then finishes. onCreate
 * reads the extras and calls getDeniedPermissions. requestSystemPermission splits the missing
 * permissions into those the system prompt can still grant and those isPermPermanentDenied sends
 * to settings, may show a tips dialog first, and hands both lists to openSystemRequest. Each
 * return to the activity lands in onResume, which re-runs the check when the force extra is set
 * and finishes otherwise. When mIsXiaoMi is set, denial is read from app-ops modes and from grants
 * counted in mXiaoMiAllowedPermList, and the first result starts one more request round.
 */
package com.zenvorio.gamety;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class DynamicPermissionsRequestActivity extends AppCompatActivity
{
    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles every result without
     * checking it.
     */
    final static int PERMISSION_REQUEST_CODE = 144;
    /**
     * Request code for the app settings screen; the return from that screen is handled by
     * onResume, not by a result callback in this class.
     */
    final static int SETTINGS_REQ_CODE = 16061;
    final static String PACKAGE_URL_SCHEME = "package:";

    private String[] mRequestPerArray = null;
    /**
     * Tips parallel to mRequestPerArray by index; getPermTips looks a tip up through that shared
     * index.
     */
    private String[] mRequestTipsArray = null;
    private String mRequestTitle = "";
    private boolean mIsForce = false;
    private boolean mIsXiaoMi = false;
    /**
     * Lets onResume ignore the resume that directly follows onCreate, so only returns from a
     * prompt or from settings trigger a re-check.
     */
    private boolean mIsFirstResume = true;
    /**
     * While true, a request with nothing needing settings goes straight to the system prompt, and
     * the tips dialog lists only the settings-bound permissions; requestSystemPermission clears it
     * after its first call.
     */
    private boolean mIsFirstRequestSystemPermission = true;
    /**
     * Limits the extra request round started from onRequestPermissionsResult to the first result
     * when mIsXiaoMi is set.
     */
    private boolean mIsFirstOnRequestPermissionsResult = true;

    /**
     * At most one tips dialog is kept; it is dismissed before a new one is built and in onDestroy.
     */
    private AlertDialog mDialog = null;

    /**
     * Holds one entry per grant seen in a result, duplicates included, so
     * isPermInXiaoAllowedPermList can count them.
     */
    private List<String> mXiaoMiAllowedPermList = new ArrayList<String>();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent!=null)
        {
            mRequestPerArray = getIntent().getStringArrayExtra("KeyDynPerReqArray");
            mRequestTipsArray = getIntent().getStringArrayExtra("KeyDynPerReqTipsArray");
            mRequestTitle = getIntent().getStringExtra("KeyDynPerReqTitle");
            mIsForce = getIntent().getBooleanExtra("KeyDynPerReqIsForce", false);
        }
        mIsXiaoMi = DeviceUtils.GetAndroidPhoneType() == DeviceUtils.AndroidPhoneType.XiaoMi ? true :false;

        // With no permissions to check there is nothing to do, so the activity closes before any
        // prompt.
        if(null==mRequestPerArray || 0==mRequestPerArray.length)
        {
            finish();
            return;
        }
        Utils.log(" DynamicPermissionsRequestActivity onCreate "+Utils.stringArrayToString(mRequestPerArray, " "));
        Utils.log(" DynamicPermissionsRequestActivity onCreate mRequestTips "+Utils.stringArrayToString(mRequestTipsArray, " "));
        Utils.log(" DynamicPermissionsRequestActivity onCreate mIsForce "+mIsForce);
        Utils.log(" DynamicPermissionsRequestActivity onCreate mIsXiaoMi "+mIsXiaoMi);

        // Everything already granted, including the case where getDeniedPermissions returns an
        // empty array below API 23.
        if(checkPermissions()) {
            finish();
            return;
        }
        String[] denied=getDeniedPermissions();
        requestSystemPermission(denied);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if(mDialog!=null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    protected void onResume()
    {
        super.onResume();
        if(mIsFirstResume) {
            mIsFirstResume = false;
            return;
        }
        Utils.log("DynamicPermissionsRequestActivity onResume");
        // With force set, the user is asked again on every return until all permissions are
        // granted; without it, the first return after a prompt or settings closes the activity
        // whatever was chosen.
        if(mIsForce) {
            if (checkPermissions()) {
                finish();
                return;
            }
            String[] denied=getDeniedPermissions();
            requestSystemPermission(denied);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Utils.log("DynamicPermissionsRequestActivity onRequestPermissionsResult "+Utils.stringArrayToString(permissions, " ")+" "+Utils.intArrayToString(grantResults, " "));
        Utils.log("DynamicPermissionsRequestActivity mIsXiaoMi "+mIsXiaoMi+" mIsFirstOnRequestPermissionsResult "+mIsFirstOnRequestPermissionsResult+" mIsFirstRequestSystemPermission "+mIsFirstRequestSystemPermission);

        if(mIsXiaoMi)
        {
            // grantResults is parallel to permissions, so index i gives the outcome for
            // permissions[i].
            for(int i=0; i<permissions.length; ++i)
            {
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED)
                    mXiaoMiAllowedPermList.add(permissions[i]);
            }
        }

        if(mIsXiaoMi && mIsFirstOnRequestPermissionsResult)
        {
            mIsFirstOnRequestPermissionsResult = false;
            // Resetting this lets the second round skip the tips dialog again when nothing has to
            // go through settings.
            mIsFirstRequestSystemPermission = true;
            if(!checkPermissions()) {
                String[] denied=getDeniedPermissions();
                requestSystemPermission(denied);
            } else {
                finish();
            }
        }
    }

    private boolean checkPermissions() {
        String[] denied=getDeniedPermissions();
        Utils.log(" DynamicPermissionsRequestActivity checkPermissions not have "+Utils.stringArrayToString(denied, " "));
        if(denied==null || denied.length==0)
            return true;
        return false;
    }

    private void requestSystemPermission(String[] permissions) {
        List<String> requestPerms = new ArrayList<String>();
        List<String> shouldShowRationalePerms = new ArrayList<String>();
        // Each denied permission goes to exactly one list: settings-bound if isPermPermanentDenied
        // says so, otherwise requestable.
        for(String perm: permissions) {
            if(isPermPermanentDenied(perm))
                shouldShowRationalePerms.add(perm);
            else
                requestPerms.add(perm);
        }
        Utils.log("DynamicPermissionsRequestActivity requestSystemPermission requestPerms " + Utils.stringArrayToString(Utils.stringListToArray(requestPerms), " "));
        Utils.log("DynamicPermissionsRequestActivity requestSystemPermission shouldShowRationalePerms  " + Utils.stringArrayToString(Utils.stringListToArray(shouldShowRationalePerms), " "));
        Utils.log("DynamicPermissionsRequestActivity requestSystemPermission mIsFirstRequestSystemPermission  " + mIsFirstRequestSystemPermission);

        // Direct prompt only on the first call and only when no permission needs the settings
        // screen; every other case shows the tips dialog first.
        if(shouldShowRationalePerms.size()==0 && mIsFirstRequestSystemPermission)
        {
            openSystemRequest(requestPerms, shouldShowRationalePerms);
        }
        else
        {
            if(mDialog!=null) {
                mDialog.dismiss();
                mDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the OK button is the only way to close the dialog and continue to
            // the request.
            builder.setCancelable(false);
            // Passing null on the first call leaves out the tips for requestable permissions and
            // lists only those that need settings.
            builder.setMessage(getRequestInfoStr(mIsFirstRequestSystemPermission?null:requestPerms, shouldShowRationalePerms));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mDialog.dismiss();
                    mDialog = null;
                    openSystemRequest(requestPerms, shouldShowRationalePerms);
                }
            });
            mDialog = builder.show();
        }
        // Cleared even when the dialog path was taken, so all later calls show the dialog.
        mIsFirstRequestSystemPermission = false;
    }

    private void openSystemRequest(List<String> requestPerms, List<String> shouldShowRationalePerms)
    {
        Utils.log("DynamicPermissionsRequestActivity openSystemRequest mIsXiaoMi "+mIsXiaoMi);
        if(mIsXiaoMi)
            openXiaoMiSystemRequest(requestPerms, shouldShowRationalePerms);
        else
            openOtherSystemRequest(requestPerms, shouldShowRationalePerms);
    }

    private void openOtherSystemRequest(List<String> requestPerms, List<String> shouldShowRationalePerms)
    {
        // The requestable list and the settings list can both be non-empty here; then the system
        // prompt is requested and the settings screen is started as well.
        if(requestPerms.size()!=0) {
            String[] requestPerm = requestPerms.toArray(new String[0]);
            for(String perm : requestPerm) {
                // Recording each permission as already asked lets isPermPermanentDenied later tell
                // a first request from a "don't ask again" denial.
                Utils.setIsFirstRequestPerm(this, perm, false);
            }
            Utils.log("DynamicPermissionsRequestActivity openOtherSystemRequest requestPermissions " + Utils.stringArrayToString(requestPerm, " "));
            ActivityCompat.requestPermissions(this, requestPerm, PERMISSION_REQUEST_CODE);
        }
        if(shouldShowRationalePerms.size()!=0) {
            Utils.log("DynamicPermissionsRequestActivity openOtherSystemRequest startAppSettings " + Utils.stringListToString(shouldShowRationalePerms, " "));
            startAppSettings();
        }
    }

    private void openXiaoMiSystemRequest(List<String> requestPerms, List<String> shouldShowRationalePerms)
    {
        // When mIsXiaoMi is set, settings take precedence: the system prompt is used only when no
        // permission needs the settings screen.
        if(shouldShowRationalePerms.size()!=0)
        {
            Utils.log("DynamicPermissionsRequestActivity openXiaoMiSystemRequest startAppSettings "+Utils.stringListToString(shouldShowRationalePerms, " "));
            startAppSettings();
        }
        else if(requestPerms.size()!=0)
        {
            Utils.log("DynamicPermissionsRequestActivity openXiaoMiSystemRequest requestPermissions "+Utils.stringListToString(requestPerms, " "));
            String[] requestPerm = requestPerms.toArray(new String[0]);
            for(String perm : requestPerm) {
                Utils.setIsFirstRequestPerm(this, perm, false);
            }
            ActivityCompat.requestPermissions(this, requestPerm, PERMISSION_REQUEST_CODE);
        }
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme plus this app's package name opens the details page for this app.
        Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, SETTINGS_REQ_CODE);
    }

    private String[] getDeniedPermissions()
    {
        List<String> denyList = new ArrayList<String>();
        // Below API 23, an empty array means nothing counts as denied, so checkPermissions returns
        // true and the activity finishes.
        if (Utils.GetLRBuildSdkVersion(this) < Build.VERSION_CODES.M) {
            Utils.log("DynamicPermissionsRequestActivity getDeniedPermissions result SDK 23");
            return denyList.toArray(new String[0]);
        }
        for(String perm : mRequestPerArray)
        {
            if(mIsXiaoMi)
            {
                // A permission already counted as granted twice skips the app-ops check and never
                // counts as denied.
                if(!isPermInXiaoAllowedPermList(perm)) {
                    AppOpsManager appOps = (AppOpsManager)(this.getSystemService(Context.APP_OPS_SERVICE));
                    int opMode = appOps.checkOp(permToAppOpsTR(perm), Binder.getCallingUid(), getPackageName());
                    Utils.log("DynamicPermissionsRequestActivity xiaomi getDeniedPermissions perm " + permToAppOpsTR(perm) + " " + opMode);
                    // Any mode other than MODE_ALLOWED counts as denied.
                    if(opMode!=AppOpsManager.MODE_ALLOWED)
                        denyList.add(perm);
                }
            } else {
                // The overlay permission is not checked through checkSelfPermission;
                // Settings.canDrawOverlays decides it.
                if(perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)){
                    boolean canDrawOver = Settings.canDrawOverlays(this);
                    if(false==canDrawOver)
                        denyList.add(perm);
                } else {
                    boolean isAllow = (PackageManager.PERMISSION_GRANTED ==PermissionChecker.checkSelfPermission(this, perm));
                    if(false==isAllow)
                        denyList.add(perm);
                }
            }
        }
        return denyList.toArray(new String[0]);
    }

    private String getRequestInfoStr(List<String> requestDesc, List<String> openSettingDesc)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(mRequestTitle);
        sb.append("\n");
        // Settings-bound tips come first, then requestable ones. For example, title "Need",
        // settings list [X] with tip "x" and request list [Y] with tip "y" give "Need\n    x\n
        // y\n".
        if(openSettingDesc!=null && openSettingDesc.size()!=0) {
            for (int i = 0; i < openSettingDesc.size(); ++i) {
                sb.append("    ");
                sb.append(getPermTips(openSettingDesc.get(i)));
                sb.append("\n");
            }
        }
        if(requestDesc!=null && requestDesc.size()!=0) {
            for (int i = 0; i < requestDesc.size(); ++i) {
                sb.append("    ");
                sb.append(getPermTips(requestDesc.get(i)));
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    private String getPermTips(String perm)
    {
        if(mRequestTipsArray==null || mRequestTipsArray.length==0)
            return "";
        int tipsIndex = -1;
        // The loop does not stop at a match, so with duplicate entries the last index wins.
        for(int i=0; i<mRequestPerArray.length; ++i)
        {
            if(mRequestPerArray[i].equals(perm)) {
                tipsIndex = i;
            }
        }
        // Tips shorter than the permission list yield "": with permissions [A, B, C] and tips [ta,
        // tb], C gets an empty tip.
        if(tipsIndex<0 || tipsIndex>=mRequestTipsArray.length)
            return "";
        return mRequestTipsArray[tipsIndex];
    }

    private boolean isPermPermanentDenied(String perm)
    {
        if(mIsXiaoMi)
            return isXiaoMiPermPermanentDenied(perm);

        // The overlay permission is always sent to the settings screen.
        if(perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
            return true;

        boolean isFirstRequestPerm = Utils.getIsFirstRequestPerm(this, perm);
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
        Utils.log( "DynamicPermissionsRequestActivity isPermPermanentDenied perm "+perm+" shouldShowRationale "+shouldShowRationale+" isFirstRequest "+isFirstRequestPerm);

        boolean isPermPermanentDenied = false;
        // True only when the permission was requested before and the system would no longer show
        // a rationale: it was denied with "don't ask again", so only settings can grant it.
        if(shouldShowRationale==false && isFirstRequestPerm==false)
        {
            isPermPermanentDenied = true;
        }
        return isPermPermanentDenied;
    }

    private boolean isXiaoMiPermPermanentDenied(String perm)
    {
        AppOpsManager appOps = (AppOpsManager)(this.getSystemService(Context.APP_OPS_SERVICE));
        int opMode = appOps.checkOp(permToAppOpsTR(perm), Binder.getCallingUid(), getPackageName());
        Utils.log("DynamicPermissionsRequestActivity isXiaoMiPermPermanentDenied perm "+permToAppOpsTR(perm)+" "+opMode);

        // Only these three modes send the permission to settings; MODE_ALLOWED and any other mode
        // leave it for the system prompt.
        return opMode==AppOpsManager.MODE_IGNORED || opMode==AppOpsManager.MODE_DEFAULT || opMode==AppOpsManager.MODE_ERRORED;
    }

    // A permission counts as allowed once it has been granted in two results
    private boolean isPermInXiaoAllowedPermList(String perm)
    {
        // With the list [A, B, A], A counts 2 and is allowed, while B counts 1 and still goes
        // through the app-ops check.
        int count = 0;
        for(int i=0; i<mXiaoMiAllowedPermList.size(); ++i)
        {
            if( mXiaoMiAllowedPermList.get(i).equals(perm) )
                ++count;
        }
        return count >= 2;
    }

    /**
     * These permissions map to an app-ops name here; any other to the op the system gives it.
     */
    private String permToAppOpsTR(String perm)
    {
        if(perm.equals(Manifest.permission.READ_SMS))
            return AppOpsManager.OPSTR_READ_SMS;
        if(perm.equals(Manifest.permission.SEND_SMS))
            return AppOpsManager.OPSTR_SEND_SMS;
        if(perm.equals(Manifest.permission.RECORD_AUDIO))
            return AppOpsManager.OPSTR_RECORD_AUDIO;
        if(perm.equals(Manifest.permission.ACCESS_FINE_LOCATION))
            return AppOpsManager.OPSTR_FINE_LOCATION;
        if(perm.equals(Manifest.permission.READ_PHONE_STATE))
            return AppOpsManager.OPSTR_READ_PHONE_STATE;
        if(perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
            return AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW;
        return AppOpsManager.permissionToOp(perm);
    }
}
