/*
 * Lists the accounts remembered on this device as buttons: the database rows ordered by
 * login_time, then SD card accounts not already listed. Pressing an account logs it in according
 * to its kind, and the other-login link opens the full login UI. The shared
 * SECONDARY_LOGIN_MODEL_EXIT flag is reset to 0 here and set to 1 before each planned finish, so
 * onDestroy reports a failed login only for other closes.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.login.view.PanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device (guest and GTA rows of the database, GTA names on the SD
 * card): a guest logs in at once, a GTA account on the GTA login page; or another login way.
 */
public class SecondaryLoginModel extends BaseModel {

    public SecondaryLoginModel(SdkActivity sdkActivity, Intent intent) {
        this.mSdkActivity = sdkActivity;
        Constants.SECONDARY_LOGIN_MODEL_EXIT = 0;
        PanelLayout layout = new PanelLayout(sdkActivity, Tools.getString(sdkActivity, "gta_select_account"), "二次登录页");
        layout.getTitle().setEnableBack(false);
        // Each button captures its own account, so a press logs in exactly that entry.
        for (final Account account : savedAccounts()) {
            layout.addButton(account.getUsername(), v -> login(account));
        }
        layout.addLink(Tools.getString(sdkActivity, "gta_other_login"), v -> {
            Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
            LoginManager.getInstance().loginUi(mSdkActivity);
            mSdkActivity.finish();
        });
        layout.show(sdkActivity);
    }

    private List<Account> savedAccounts() {
        List<Account> accounts = new ArrayList<>();
        try {
            accounts.addAll(DbUtils.create(mSdkActivity.getApplicationContext(), "yz_grarcade.db")
                    .findAll(Selector.from(Account.class).where("type", "=", 1).or("type", "=", 0).orderBy("login_time", true)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        for (Account gta : SDCardUtils.getGtaAccount(mSdkActivity)) {
            boolean saved = false;
            for (Account row : accounts) {
                // Only rows of type 1 with exactly the same username count as a match. Example:
                // the database holds a type-1 "alice" and a type-0 "bob", and the SD card holds
                // "alice" and "carol"; the list becomes alice, bob, carol.
                saved |= row.getType() == 1 && gta.getUsername().equals(row.getUsername());
            }
            if (!saved) {
                accounts.add(gta);
            }
        }
        return accounts;
    }

    private void login(Account account) {
        if (account.isGuest()) {
            // The guest path neither sets the flag nor finishes this screen here.
            LoginManager.getInstance().guestLoginRequest(mSdkActivity, account);
        } else {
            Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
            // Passing this class name makes GtarcadeLoginModelNew's back return to this list.
            LoginManager.getInstance().loginGtarcade(mSdkActivity, true, "com.elvano.sdk.gtarcade.module.login.SecondaryLoginModel");
            mSdkActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        if (Constants.SECONDARY_LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            LoginManager.getInstance().loginFailed("异常关闭 二次登录页");
        }
        super.onDestroy();
    }
}
