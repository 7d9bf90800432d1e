package com.elvano.sdk.gtarcade.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import antifraud.AntiFraud;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.User;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Tools {

    /** The app's string of that name, or the name itself when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** The guest kept on external storage (username, password, uuid), or null. */
    public static Account getSDGuestAccount(Context context) {
        return SDCardUtils.getGuest();
    }

    public static void setGuestAccountToSD(Context context, User user) {
        Account old = SDCardUtils.getGuest();
        String uuid = old != null && old.getUsername().equals(user.getUsername()) ? old.getUuid() : "";
        SDCardUtils.saveGuest(user.getUsername(), user.getPassword(), uuid);
    }

    public static void setUpdateSDGuestAccount(Context context, User user) {
        SDCardUtils.saveGuest(user.getUsername(), user.getPassword(), user.getUuid());
    }

    /** Forgets the guest on external storage if it is that user. */
    public static void deleteGuest(Context context, String username) {
        Account guest = SDCardUtils.getGuest();
        if (guest != null && guest.getUsername().equals(username)) {
            SDCardUtils.deleteGuestNew(context);
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidVerion() {
        return Build.VERSION.RELEASE;
    }

    /** The anti-fraud SDK's device id. */
    public static String getShumeiId(Context context) {
        return AntiFraud.getDeviceId(context);
    }

    public static String getElvanoId(Context context) {
        return PreferenceTools.getSaveString(context, "yzid_sp_name", "elvano_id");
    }

    public static String getChannelId(Context context) {
        return SdkManager.getInstance().getConfig().getChannel();
    }

    /** Whether the app may write to external storage. */
    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the game runs in landscape. */
    public static boolean screenOrientation() {
        return SdkManager.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /** Adds the common parameters and signs with the game's app key. */
    public static void completeRequest(RequestParams params) {
        completeRequest(params, SdkManager.getInstance().getConfig().getAppKey());
    }

    /**
     * Adds app_id and time, then sign: the MD5 of the body parameters sorted by name as
     * name=value joined by '&', followed by the key.
     */
    public static void completeRequest(RequestParams params, String key) {
        GameConfig config = SdkManager.getInstance().getConfig();
        params.addBodyParameter("app_id", config.getAppId());
        params.addBodyParameter("time", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params.getBodyParams()).entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        params.addBodyParameter("sign", CryptUtils.getMD5(text + key));
    }

    /** completeRequest with the device's language (lang). */
    public static void completeRequestLang(RequestParams params) {
        params.addBodyParameter("lang", Locale.getDefault().getLanguage());
        completeRequest(params);
    }
}
