/*
 * Opens the account center page in SdkActivity and carries out the logout and account-upgrade work
 * that page triggers. A lazily created single instance keeps the LogoutCallback passed to
 * myCenter. As a result, webLogout proceeds only after myCenter has stored a callback; it then
 * forwards LogoutManager's result and closes the SdkActivity on success. upgradeAccount rewrites
 * the logged-in account's local database record under the new name, first recording the upgrade
 * when that account is a guest.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;

/**
 * FunctionDescription :官方我的中心界面
 */

public class WebManager {
    /**
     * Set by myCenter and read by webLogout; it stays null until myCenter runs.
     */
    private LogoutCallback mLogoutCallback = null;
    private static WebManager sWebManager;

    /**
     * Created on the first call and then kept in a static field, so later calls share the stored
     * callback.
     */
    public static WebManager getInstance() {
        if (sWebManager == null) {
            sWebManager = new WebManager();
        }
        return sWebManager;
    }

    /**
     * 显示游族个人中心,初始化退出回调
     *
     * @param context    上下文对象
     * @param webUrl     传入请求到的我的中心url
     * @param callback   请求注销回调
     */
    public void myCenter(Context context, String webUrl, LogoutCallback callback) {
        mLogoutCallback = callback;
        // The extras give SdkActivity the model class name and the page URL.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.web.MyCenterModel");
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    /**
     * 从webView中处理注销逻辑
     *
     * @param context 上下文对象
     */
    public void webLogout(final Context context) {
        // Without a stored callback the logout is not started and a network error toast is shown
        // instead.
        if (mLogoutCallback != null) {
            LogoutManager.getInstance().logout(context, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    if (mLogoutCallback != null) {
                        mLogoutCallback.onSuccess();
                    }
                    //对Activity特殊处理
                    if (context instanceof SdkActivity) {
                        ((SdkActivity) context).finish();
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    if (mLogoutCallback != null) {
                        mLogoutCallback.onFailed(errCode, errMsg);
                    }
                }
            });
        } else {
            ToastUtils.show(context, Tools.getString(context, "gta_network_error"));
        }
    }
    /**
     * 提供出来的升级账户的方法
     *
     * @param context  上下文对象
     * @param username 升级后的账户名
     */
    public void upgradeAccount(Context context,String username) {
        Account loginAccount = SdkConfig.getInstance().getAccount();
        // Nothing happens for an empty name or when no account is logged in.
        if (!TextUtils.isEmpty(username) && loginAccount != null) {
            DbUtils mDbUtils;
            // Opens the local database file that holds the saved accounts.
            mDbUtils = DbUtils.create(context.getApplicationContext(), "yz_grarcade.db");
            try {
                // Looks up the stored record with the logged-in account's uuid; with no match
                // nothing is changed.
                Account curAccount = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", loginAccount.getUuid()));
                //处理关于游客升级的问题
                if (curAccount != null && curAccount.isGuest()) {
                    // If the copy returned by getSDGuestAccount has this uuid, the upgrade is
                    // recorded with that copy's username and the database password. With no copy,
                    // the database record is used, and a copy for another uuid leaves nothing
                    // recorded.
                    Account guestAccount = Tools.getSDGuestAccount(context);
                    GtaLog.d("SD guestAccount:" + guestAccount);
                    if (guestAccount != null && curAccount.getUuid().equals(guestAccount.getUuid())) {
                        //记录升级的账号
                        Tools.setUpdateSDGuestAccount(context, new User(guestAccount.getUsername(), curAccount.getPassword(), guestAccount.getUuid()));
                    } else if (guestAccount == null) {
                        Tools.setUpdateSDGuestAccount(context, new User(curAccount.getUsername(), curAccount.getPassword(), curAccount.getUuid()));
                    }
                    //清除游客数据
                    GameConfig gameConfig = SdkManager.getInstance().getConfig();
                    // Guest data is removed under the guest's old username, before the record is
                    // renamed below.
                    if (gameConfig != null && gameConfig.isIsdeleteGuest()) {
                        Tools.deleteGuest(context, curAccount.getUsername());
                    }
                }
                if (curAccount != null) {
                    //处理数据库数据
                    curAccount.setUsername(username);
                    // Sets type 1 and clears the saved password before saving, then makes this
                    // record the logged-in account.
                    curAccount.setType(1);
                    curAccount.setPassword("");
                    mDbUtils.saveOrUpdate(curAccount);
                    SdkConfig.getInstance().setLoginAccount(curAccount);
                }
            } catch (DbException e) {
                // A database error is only printed, so the login account may stay unchanged.
                e.printStackTrace();
            }
        }
    }
}
