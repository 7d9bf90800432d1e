package com.zenvorio.gamety;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the account SDK plugin: keeps the init state, reports login and logout to Unity's
 * SDKHandler, and holds the forced privacy agreement that gates the game's first start.
 */
public class SDKBase extends PluginBase {
    static final String PrefKey_PrivacyAccepted = "PrefKeyPrivacyAccepted";

    protected int mAppIcon;
    protected String mUserId;
    protected String mUserToken;

    private boolean mInitFinish = false;
    private boolean mInitSuccess = false;

    public void init() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void pay(String json) {
    }

    public String getPayExtraData(String json) {
        return "";
    }

    public void uploadInfo(String json) {
    }

    public String onEvent(String key, String data) {
        return "";
    }

    public boolean hasUserCenter() {
        return false;
    }

    protected void log(String msg) {
        Utils.log(msg);
    }

    // init

    boolean isInitFinish() {
        return mInitFinish;
    }

    boolean isInitSuccess() {
        return mInitSuccess;
    }

    void startInit() {
        mInitFinish = false;
        mInitSuccess = false;
    }

    void initSuccess() {
        mInitFinish = true;
        mInitSuccess = true;
    }

    void initFailed() {
        mInitFinish = true;
        mInitSuccess = false;
    }

    // login and logout: Unity's SDKHandler gets the result under the Defines action names

    void startLogin() {
        log("SDKBase startLogin");
    }

    /** Sends {"Result":"True","UserId":..,"Token":..}; the SDK set mUserId and mUserToken before. */
    void loginSuccess() {
        JSONObject result = new JSONObject();
        try {
            result.put("Result", Defines.Arg_True);
            result.put("UserId", mUserId);
            result.put("Token", mUserToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.unitySendMessage(Defines.Action_LoginFinish, result.toString());
    }

    void loginFailed() {
        Utils.unitySendMessage(Defines.Action_LoginFinish, "{\"Result\":\"" + Defines.Arg_False + "\"}");
    }

    void startLogout() {
        log("SDKBase startLogout");
    }

    void logoutSuccess() {
        mUserToken = null;
        Utils.unitySendMessage(Defines.Action_LogoutFinish, Defines.Arg_True);
    }

    /** The account was signed out from the SDK's own window: Unity goes back to its login. */
    void accountChanged() {
        mUserToken = null;
        Utils.unitySendMessage(Defines.Action_AccountChanged, Defines.Arg_True);
    }

    // forced privacy agreement

    /** True until the player has accepted the agreement once; the acceptance is kept. */
    public boolean isShowForcePrivacy(Activity activity) {
        return !Utils.getPrefs(activity).getBoolean(PrefKey_PrivacyAccepted, false);
    }

    /**
     * Shows the agreement. Accepting stores the acceptance and then sends HANDLER_MSG_SDK_PRIVACY,
     * on which the caller starts the game; declining closes the caller.
     */
    public void ShowForcePrivacy(final Activity activity, final Handler handler) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.com_zenvorio_privacy_title)
                .setMessage(R.string.com_zenvorio_privacy_info)
                .setPositiveButton(R.string.com_zenvorio_privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.getPrefs(activity).edit().putBoolean(PrefKey_PrivacyAccepted, true).commit();
                        handler.sendEmptyMessage(Defines.HANDLER_MSG_SDK_PRIVACY);
                    }
                })
                .setNegativeButton(R.string.com_zenvorio_privacy_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
