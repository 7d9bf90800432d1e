/*
 * Picks and runs the SDK's login flow: it decides whether to show a compliance screen, the region
 * picker, the account picker, the login screen or the silent verify step, and it sends the login
 * requests for platform accounts, guests, third-party OAuth and device ids. Most UI steps start
 * SdkActivity with a "model" extra that names the screen class, and those screens call back into
 * this singleton, so the mCallback stored when a flow starts must still be in place when a screen
 * or network callback finishes. Account rows live in a local SQLite database ordered by
 * login_time, while sessionId, sessionKey, sequence and token live in preferences. Every
 * successful login runs the same tail: save the account row, save the session, clear the login
 * flag, finish the hosting activity, then either check activation or run the server action and
 * report success. A server "account deleted" status opens a restore screen, and its
 * AccountRestoreCallback replays that same tail with the restored session.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.PermissionActivity;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.AccountRestoreCallback;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.RetryProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PermissionUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.Action;
import com.elvano.sdk.gtarcade.module.base.GoogleOrderInfo;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnCommonListener;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.AccountData;
import com.elvano.sdk.gtarcade.module.base.response.AccountRestore;
import com.elvano.sdk.gtarcade.module.base.response.AccountRestoreResponse;
import com.elvano.sdk.gtarcade.module.base.response.ActivationCodeResponse;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.base.response.Session;
import com.elvano.sdk.gtarcade.module.base.response.SessionResponse;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton whose instance fields hold the state shared by every flow. Each public entry point
 * overwrites mCallback, so starting a second flow before the first one answers moves the first
 * flow's result to the second caller's callback.
 */
public final class LoginManager {
    /**
     * Static copy of the "login_flag" preference. newLogin refreshes it with a default of true,
     * and setFlag writes the field and the preference together, so the two stay in step as long as
     * setFlag is the only writer.
     */
    public static boolean flag = false;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LoginManager sLoginManager;
    /**
     * The game's receiver for login results. Entry points store it here, and the asynchronous HTTP
     * callbacks, the activation callbacks and the screens (through getCallback, loginSuccess,
     * loginFailed and loginCancel) read it later, so it may be null when no flow has started.
     */
    private LoginCallback mCallback;
    /**
     * Handle to the local account database. It stays null until init runs, and every query below
     * relies on init having run first in the same call chain.
     */
    private DbUtils mDbUtils;
    /**
     * Shared HTTP client, created lazily by init. The OAuth request builds its own client instead
     * of using this one.
     */
    private GtarcadeHttp mHttpUtils;
    /**
     * Receiver for a successful account restore. Only accountDelete sets it, and accountRestore
     * calls it, so a restore must come after a matching accountDelete in the same process.
     */
    private AccountRestoreCallback mAccountRestoreCallback;
  /**
   * Receiver for the EU region agreement. selectRegion replaces it on every call, even with null,
   * and euSelectSuccess reports to it only when it is non-null.
   */
  private EUSelectcallback mEUCallback;
    /**
     * Refund order ids collected by googleOrder, each kept once.
     */
    private List<String> orderInfo = new ArrayList<>();


    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and each
     * build a separate manager with its own callback and database handle.
     */
    public static final synchronized LoginManager getInstance() {
        if (sLoginManager == null) {
            sLoginManager = new LoginManager();
        }
        return sLoginManager;
    }

    /**
     * Private so that getInstance is the only way to get a manager. All other state is created
     * lazily by init.
     */
    private LoginManager() {
    }

    /**
     * Top-level entry. While "login_flag" is true (its default, so a first run gets the login
     * screen) the login UI is shown; after any successful login calls setFlag(false), the same
     * call takes the silent path through accountLogin instead.
     */
    public void newLogin(Context context, LoginCallback callback){
        mCallback = callback;
        // Reads with a default of true and overwrites the static flag as a side effect, so other
        // readers of LoginManager.flag see the value chosen here.
        flag = PreferenceTools.getBoolean(context, "login_flag", true);
        if (flag) {
            loginUi(context);
        } else{
            accountLogin(context, callback);
        }
    }
    /**
     * Silent resume. With no stored session it falls back to a guest login that still has to check
     * storage permission (hasCheck false); with a session and a stored account it opens the
     * VerifyModel screen for the most recently used account.
     */
    public void accountLogin(Context context, LoginCallback callback) {
        init(context);
        mCallback = callback;

        // saveSession writes this key on each full login. It is empty on a first run or after the
        // preference store has been cleared.
        String sessionId = PreferenceTools.getString(context, "sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            guestLogin(context, false, callback);
        } else {
            Account account = null;
            try {
                // Takes the first row under the descending login_time order, which is the most
                // recently logged-in account, because saveAccount and saveAccountToDb stamp
                // login_time with the current time. A DbException is swallowed below and leaves
                // account null.
                account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            } catch (DbException e) {

            }
            // A session with no matching account row cannot be verified, so a new guest login is
            // started instead.
            if (account == null) {
                guestLogin(context, false, callback);
            } else {
                verifyUi(context, account);
            }
        }
    }

    /**
     *@Description:  欧盟合规以及韩国登录
     **/
    public void loginWayOld(Context context, LoginCallback callback) {
        // Compliance entry point for EU and Korean users. It sets up the database and stores the
        // callback before any screen opens, because the region screens report back through this
        // manager.
        init(context);
        mCallback = callback;

        // Result of the server's country lookup. It is null when no such response is held by
        // SdkConfig.
        CountryResponse.InitCountry euInitCountry = SdkConfig.getInstance().getEuCountry();

        //判断数据库中，是否已经选择过国家了
        PreferenceTools.getBoolean(context, "gta_eu_data", "gta_eu_saved_agreement");

        String countryCode = "AT,BE,BG,CH,CY,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,IS,IT,LI,LT,LU,LV,MT,NL,NO,PL,PT,RO,SE,SI,SK";
        GtaLog.debugLog("欧盟国家代码 = " + countryCode);

        //优先判断是否是欧盟，接口是否有返回国家的code码
        if (euInitCountry != null && euInitCountry.getIs_show() == 1){
            //展示欧盟弹窗
            GtaLog.debugLog("ip地址请求的国家信息 = " + euInitCountry.toString());
            // A server answer with is_show == 1 sends the user to region selection first, ahead of
            // any local game config flag.
            selectRegion(context);
        } else {
            //当前手机系统语言
            String mLanguage = "";
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                mLanguage = language.toLowerCase();
            }
            GtaLog.debugLog("当前手机语言 = " + mLanguage);

            String euLanguage = "de,nl,bg,rm,el,cs,da,et,es,fi,fr,en,hr,hu,is,it,lt,de,lv,nb,pl,pt,ro,sv,sk";
            GtaLog.debugLog("欧盟语言 = " + euLanguage);

            // Without the server flag, the game config's dialog flag also routes to region
            // selection. Otherwise loginWay runs, which calls init again and stores the same
            // callback again, with no other effect.
            if (SdkManager.getInstance().getConfig().getShowDialogFlag()) {
                selectRegion(context);
            } else {
                loginWay(context, callback);
            }
        }
    }

    /**
     * Login entry that first moves saved platform account names from the database to external
     * storage (once), then goes to oldLogin when any account exists. When none exists it tries the
     * compliance screens in a fixed order: EU region, then the Korean/JA agreement, then the
     * other-country GDPR treaty, and finally the plain login path.
     */
    public void loginWay(final Context context, LoginCallback callback) {
        init(context);
        mCallback = callback;

        //查询sd卡里面是否存在账号
        final List<Account> gtaList = SDCardUtils.getGtaAccount(context);
        //判断本地数据库及sdcard中是否存在账号
        try {
            // Loads at most 100 rows, newest id first. gtaList was read before this try block so
            // that the catch branch can still hand it to oldLogin.
            List<Account> list = mDbUtils.findAll(Selector.from(Account.class).orderBy("id", true).limit(100));
            // isFirst holds the "copy_gta_account" marker; true means the copy to external storage
            // has already been recorded.
            boolean isFirst = PreferenceTools.getBoolean(context, "gta_account", "copy_gta_account");
            GtaLog.i("是否迁移过gta账号:" + isFirst);
            // The copy runs only when it has not been recorded yet and there is at least one
            // database row to copy.
            if (!isFirst && list != null && list.size() > 0) {
                // save keeps only the result of the last type-1 row, so the marker is set when
                // that final copy succeeds. Example: rows of types 1, 0, 1 where the first copy
                // succeeds and the last fails leave save false, and the copy runs again on the
                // next call.
                boolean save = false;
                for (int i = 0; i < list.size(); i++) {
                    // Only type 1 rows (platform accounts) are copied. Guest, OAuth and other
                    // types are skipped.
                    if (list.get(i).getType() == 1) {
                        GtaLog.debugLog("username:" + list.get(i).getUsername());
                        save = SDCardUtils.saveGtaAccount(context, list.get(i).getUsername());
                    }
                }
                GtaLog.i("是否迁移数据库账号到外部存储卡成功:" + save);
                // Writing the marker only on success lets a failed copy be retried the next time
                // this method or showLoginMenu runs.
                if (save) {
                    PreferenceTools.createSaveBoolean(context, "gta_account", "copy_gta_account", true);
                }
            }
            GtaLog.debugLog("外部Gta账号:" + gtaList);
            GtaLog.debugLog("数据库账号:" + list);

            //判断数据库或sd卡中GTA账号是否大于0
            if ((list != null && list.size() > 0) || (gtaList != null && gtaList.size() > 0)) {
                // Any stored account, whether in the database or on external storage, goes to
                // oldLogin, which chooses between the account picker and the verify screen.
                oldLogin(context, callback, gtaList);
            }
            else {
                //数据库及sd卡中不存在账号
                if (isJumpEU()) {
                    // With no stored accounts, EU compliance is checked first. isJumpGta also
                    // returns false whenever isJumpEU is true, so the GDPR treaty branch below
                    // cannot run after this one is skipped for that reason.
                    selectRegion(context);
                } else if (SdkManager.getInstance().getConfig().getShowDialogFlag() || SdkManager.getInstance().getConfig().isShowJACompliance()) {
                    //韩国合规协议、不管是否同意欧盟，都显示韩国协议
                    UiManager.getInstance().userAgreement(context);
                } else if(isJumpGta()){//1为开启Gdpr协议 0为关闭
                    //其他国家合规协议
                    UiManager.getInstance().treatyConfirmUi(context);
                } else {
                    //登录弹窗
                    oldLogin(context, callback, gtaList);
                }
            }
        } catch (Exception e) {
            // Any exception, not only a DbException, falls back to oldLogin. oldLogin runs its own
            // queries and opens the plain login screen if those fail too.
            GtaLog.e("loginWay,查询数据出错:" + e);
            oldLogin(context, callback, gtaList);
        }
    }

    /**
     * 先判断本地数据库、sdCard中是否含有账号，如果有则弹出选择账号列表，否则正常登录流程
     * @param context 上下文
     * @param callback 回调
     */
    public void showLoginMenu(final Context context, LoginCallback callback) {
        // Same setup and one-time account copy as loginWay, but it skips every compliance screen:
        // any stored account opens the SecondaryLoginModel picker, otherwise the login screen
        // opens.
        init(context);
        mCallback = callback;

        //查询sd卡里面是否存在账号
        final List<Account> gtaList = SDCardUtils.getGtaAccount(context);
        //判断本地数据库及sdcard中是否存在账号
        try {
            // Query errors here are only logged, so a failed copy does not stop the menu. The
            // count below is queried separately and has its own fallback.
            List<Account> list = mDbUtils.findAll(Selector.from(Account.class).orderBy("id", true).limit(100));
            boolean isFirst = PreferenceTools.getBoolean(context, "gta_account", "copy_gta_account");
            GtaLog.i("是否迁移过gta账号:" + isFirst);
            // Same copy-once rule as in loginWay: the marker is written only when the last type-1
            // copy succeeds.
            if (!isFirst && list != null && list.size() > 0) {
                boolean save = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 1) {
                        GtaLog.debugLog("username:" + list.get(i).getUsername());
                        save = SDCardUtils.saveGtaAccount(context, list.get(i).getUsername());
                    }
                }
                GtaLog.i("是否迁移数据库账号到外部存储卡成功:" + save);
                if (save) {
                    PreferenceTools.createSaveBoolean(context, "gta_account", "copy_gta_account", true);
                }
            }
            GtaLog.debugLog("外部Gta账号:" + gtaList);
            GtaLog.debugLog("数据库账号:" + list);
        } catch (Exception e) {
            GtaLog.e("loginWay,查询数据出错:" + e);
        }

        // Read only for the debug log below. This method does not branch on it.
        String sessionId = PreferenceTools.getString(context, "sessionId");
        // Guest rows (type 0) and platform rows (type 1) are counted, plus every name found on
        // external storage.
        long mAccountCount = 0;
        try {
            // An account stored both in the database and on external storage counts twice, which
            // does not matter because only count > 0 is tested. Example: 2 matching database rows
            // and 1 external name give 3, and the picker opens.
            mAccountCount = mDbUtils.count(Selector.from(Account.class).where("type", "=", 1).or("type", "=", 0));
            //获取sd卡里面的Gta账号个数
            if (gtaList != null && gtaList.size() > 0) {
                mAccountCount = mAccountCount + gtaList.size();
            }
        } catch (Exception e) {
            GtaLog.e("oldLogin,查询数据出错:" + e);
            // If the count cannot be read, the plain login screen opens and the picker decision is
            // skipped.
            loginUi(context);
            return;
        }

        GtaLog.debugLog("gta和游客账号数:" + mAccountCount);
        GtaLog.debugLog("sessionId = " + sessionId);
        //如果数据库或sd卡中Gta账号和游客账号总数大于0,显示二次登录界面
        //否则正常登录流程

        if (mAccountCount > 0) {
            // At least one guest or platform account exists, so the user can pick a stored account
            // instead of typing credentials.
            secondaryLoginUi(context);
        } else {
            loginUi(context);
        }
    }

    /**
     * Decision tree for users who may have stored accounts. With no session it shows the account
     * picker or the compliance chain. With a session it opens the verify screen for the newest
     * account, or runs the compliance chain when no row exists. Before the picker or the verify
     * screen, judgeGtaAgreementCode can insert the GDPR treaty screen, which receives the name of
     * the step to open next.
     */
    private void oldLogin(Context context, LoginCallback callback, List<Account> gtaList) {
        init(context);
        mCallback = callback;

        // Chooses between a fresh login (empty session) and a silent verify of the stored session.
        String sessionId = PreferenceTools.getString(context, "sessionId");
        Account account = null;
        long mAccountCount = 0;
        try {
//           获取 account账号
            account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
//            获取数据库gta，游客账号个数
            mAccountCount = mDbUtils.count(Selector.from(Account.class).where("type", "=", 1).or("type", "=", 0));
            //获取sd卡里面的Gta账号个数
            if (gtaList != null && gtaList.size() > 0) {
                // External names are added to the database count, the same way as in
                // showLoginMenu.
                mAccountCount = mAccountCount + gtaList.size();
            }
        } catch (Exception e) {
            // A failed query shows the plain login screen and returns, without the compliance
            // chain.
            GtaLog.e("oldLogin,查询数据出错:" + e);
            loginUi(context);
            return;
        }

        GtaLog.debugLog("gta和游客账号数:" + mAccountCount);
        GtaLog.debugLog("sessionId = " + sessionId);
        // With no session, stored accounts lead to the picker. Without stored accounts, the same
        // EU, Korea/JA, GDPR, login-screen chain as loginWay runs.
        if (TextUtils.isEmpty(sessionId)) {
            //如果数据库中gta账号和游客账号总数大于0,判断是否需要弹出GDPR协议弹窗
            //否则正常登录流程
            if (mAccountCount > 0) {
                // True only when GDPR is on and the server's agreement version differs from the
                // saved one. The treaty screen then receives "secondaryLoginUi" as the next step
                // instead of the picker opening directly.
                if (judgeGtaAgreementCode(context)) {
                    UiManager.getInstance().treatyConfirmUi(context, "secondaryLoginUi");
                } else {
                    secondaryLoginUi(context);
                }
            } else {
                // No stored account of any kind, so the compliance screens come before the login
                // screen.
                if (isJumpEU()) {
                    selectRegion(context);
                } else if (SdkManager.getInstance().getConfig().getShowDialogFlag() || SdkManager.getInstance().getConfig().isShowJACompliance()) {
                    //韩国合规协议、不管是否同意欧盟，都显示韩国协议
                    UiManager.getInstance().userAgreement(context);
                } else if (isJumpGta()) {//1为开启Gdpr协议 0为关闭
                    //其他国家合规协议
                    UiManager.getInstance().treatyConfirmUi(context);
                } else {
                    //登录弹窗
                    loginUi(context);
                }
            }
        } else {
            // A stored session with no account row cannot be verified, so it is handled like a
            // first login.
            if (account == null) {
                // Same priority as the other compliance chains: EU, then the Korean/JA agreement,
                // then GDPR, then the login screen.
                if (isJumpEU()) {
                    selectRegion(context);
                } else if (SdkManager.getInstance().getConfig().getShowDialogFlag() || SdkManager.getInstance().getConfig().isShowJACompliance()) {
                    //韩国合规协议、不管是否同意欧盟，都显示韩国协议
                    UiManager.getInstance().userAgreement(context);
                } else if (isJumpGta()) {
                    //显示其他国家合规协议
                    UiManager.getInstance().treatyConfirmUi(context);
                } else {
                    //登录弹窗
                    loginUi(context);
                }
            } else {
                // A changed GDPR version must be accepted before the stored session is verified.
                // "verifyUi" tells the treaty screen which step to open afterwards.
                if (judgeGtaAgreementCode(context)) {
                    UiManager.getInstance().treatyConfirmUi(context, "verifyUi");
                } else {
                    verifyUi(context, account);
                }
            }
        }
    }

    /**
     * Silent re-login for an existing caller. It does not change mCallback, so results go to the
     * callback stored by the last entry point. Unlike accountLogin, a missing session or row opens
     * the login screen rather than a guest login.
     */
    public void verifyLogin(Context context) {
        init(context);

        // The same session check as accountLogin, but with a different fallback.
        String sessionId = PreferenceTools.getString(context, "sessionId");
        // No session means nothing can be verified.
        if (TextUtils.isEmpty(sessionId)) {
            loginUi(context);
        } else {
            Account account = null;
            try {
                // Most recent account by login_time. On a DbException account stays null and the
                // login screen opens.
                account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            } catch (DbException e) {
                GtaLog.i("verifyLogin 查询账号异常");
            }
            // The verify request needs the stored Account for its account type and third-party
            // user id, so a missing row cannot be verified.
            if (account == null) {
                loginUi(context);
            } else {
                verifyUi(context, account);
            }
        }
    }

    /**
     * 判断欧盟是否显示
     *
     * @return 返回是否显示欧盟合规
     */
    public boolean isJumpEU() {
        // The server flag can only turn EU compliance on. Any other is_show value, or a missing
        // country answer, falls back to the game config's isShowEUCompliance.
        boolean isJump = false;
        // Filled by the server's country lookup. When it is null, only the local config decides.
        CountryResponse.InitCountry euInitCountry = SdkConfig.getInstance().getEuCountry();
        // Example: is_show 1 returns true whatever the config says. is_show 0 with
        // isShowEUCompliance true also returns true, through the else branch.
        if (euInitCountry != null && euInitCountry.getIs_show() == 1) {
            isJump = true;
            GtaLog.d("服务端返回显示欧盟合规 = " + euInitCountry.getIs_show());
        } else {
            // Local config decides when the server gives no positive answer.
            isJump = SdkManager.getInstance().getConfig().isShowEUCompliance();
        }
        return isJump;
    }

    /**
     * 判断是否是其他国家合规
     *
     * @return 返回是否显示其他国家合规
     */
    public boolean isJumpGta() {
        // Returns true only when neither the EU flow nor the Korean dialog is active and the
        // server's GDPR switch value is "1", so at most one of these compliance screens is chosen
        // by the chains above.
        boolean isJump = false;
        // A null config skips the exclusion check and goes straight to the server switch.
        GameConfig mGameConfig = SdkManager.getInstance().getConfig();
        //显示欧盟或者韩国合规时不显示其他国家合规
        if(mGameConfig != null && (isJumpEU() || mGameConfig.getShowDialogFlag())){
            GtaLog.d("欧盟用户协议显示 = " + mGameConfig.isShowEUCompliance());
            GtaLog.d("韩国用户协议显示 = " + mGameConfig.getShowDialogFlag());
        } else {
//            接口请求是否显示GDPR协议
            InitConfig mIsOpenGdpr = SdkConfig.getInstance().getIsOpenGdpr();
            //1开启 0为关闭
            if (null != mIsOpenGdpr && mIsOpenGdpr.getValue().equals("1")) {
                // "1" turns the GDPR treaty on. Any other value, or a missing InitConfig, keeps it
                // off.
                isJump = true;
            }
        }
        return isJump;

    }


    /**
     *@Description:  判断是否需要显示其他国家合规
     **/
    private boolean judgeGtaAgreementCode(Context context){
        // Decides whether the GDPR treaty must be shown again before the picker or the verify
        // step. The outer "1" check is repeated inside isJumpGta, which in addition turns the
        // result off while the EU or Korean flow is active.
        boolean show = false;
        //    接口请求是否显示GDPR协议
        InitConfig mIsOpenGdpr = SdkConfig.getInstance().getIsOpenGdpr();
        //1开启 0为关闭
        if (null != mIsOpenGdpr) {
            // The server switch must be "1"; otherwise no version comparison is made.
            if (mIsOpenGdpr.getValue().equals("1")) {
                //    如果需要GDPR协议，则判断协议是否是同一个版本，版本号是否需要更新
                //    当前本地存储的协议版本
                String agreementVersionCode = PreferenceTools.getSaveString
                        (context, "gta_agreement_data",
                            "gta_agreement_version_code");
                // The version last accepted on this device, saved in the "gta_agreement_data"
                // store.
                GtaLog.i("获取到的gdpr协议版本号：" + agreementVersionCode);
                //                接口请求的协议版本
                InitConfig mGdprVersion = SdkConfig.getInstance().getGdprVersion();
                // Both GDPR must apply (isJumpGta) and the server must have sent a version.
                if (isJumpGta() && mGdprVersion != null) {
                    //                两个版本不一致，则显示协议
                    if (!mGdprVersion.getValue().equals(agreementVersionCode)) {
                        // Example: server version "3" and saved "2" give true, so the treaty
                        // opens. Saved "3" gives false, so the flow continues without it.
                        show = true;
                    }
                }
            }
        }
        return show;
    }

    /**
     * gtaSDK 补单
     *
     * @param context 上下文
     * @param result  返回参数
     */
    public void googleOrder(Context context, String result) {
        // Handles the result of a Google refund re-delivery. On code 1 the order id is recorded
        // once, and the newest account is verified through the VerifyModel screen marked
        // "googleRefund". Any other code, or a missing session or account, reports code 430 to the
        // game.
        init(context);
        // The result is JSON with an integer "code", a "data" string and a "msg" string.
        JSONObject object = JsonUtils.parseObject(result);
        int code = object.getIntValue("code");
        // Only code 1 counts as success. Every other code goes to googleOrderFailed.
        if (code == 1) {
            // Removes the "super_refund_oid=" prefix to keep the bare order id. Example: data
            // "super_refund_oid=A1" gives "A1".
            String googleOrder = object.getString("data").replace("super_refund_oid=", "");
            GtaLog.i("谷歌补单成功,订单号为 = " + googleOrder);
            // The field is created at declaration; this only rebuilds the list if it was ever set
            // to null.
            if (orderInfo == null) {
                orderInfo = new ArrayList<>();
            }
            // Empty ids are not recorded, but the verify step below still runs.
            if (!TextUtils.isEmpty(googleOrder)) {
                // isContains starts true and turns false when a match is found, so it means "not
                // yet in the list". Adding only then keeps each order id once.
                boolean isContains = true;
                for (int j = 0; j < orderInfo.size(); j++) {
                    if (orderInfo.get(j).equals(googleOrder)) {
                        isContains = false;
                    }
                }
                // Only new ids are added.
                if (isContains) {
                    orderInfo.add(googleOrder);
                }
            }

            // Verifying the refund needs a live session and the newest account row.
            String sessionId = PreferenceTools.getString(context, "sessionId");
            Account account = null;
//            从数据库中取出最近登录的账号
            try {
                account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            } catch (Exception e) {
                GtaLog.e("oldLogin,查询数据出错:" + e);
            }
            // Either piece missing means the refund cannot be tied to a verified login.
            if (TextUtils.isEmpty(sessionId) || account == null) {
                googleOrderFailed();
            } else {
                //走verify接口流程
                verifyUi(context, account, "googleRefund");
            }
        } else {
            GtaLog.i("谷歌补单失败:" + object.getString("msg"));
            googleOrderFailed();
        }
    }

    /**
     * Dispatches a login button by type: 0 guest, 1 platform account screen, 2 to 4 third-party
     * OAuth screen, 5 silent verify of the stored session. Only type 5 can return true, and it
     * does so when the verify screen was opened. Every other type returns false even after
     * starting a flow.
     */
    public boolean oauthLogin(Activity activity, LoginCallback callback, int type, boolean permissionCheck) {
        init(activity);
        mCallback = callback;
        // Each case stores mCallback first so that the screens it opens report back to this
        // caller.
        switch (type) {
            // Guest login; the storage permission step depends on config and on whether a guest
            // row already exists.
            case 0:
                // The game config can be null here, and that case is handled by the first
                // condition below.
                GameConfig config = SdkManager.getInstance().getConfig();
                // Without config, when guests are deleted by config, or when the caller asked to
                // skip the permission step, the guest login goes ahead at once with hasCheck true.
                if (config == null || config.isIsdeleteGuest() || !permissionCheck) {
                    guestLogin(activity, true, mCallback, true);
                } else {
                    try {
                        // An existing guest row means its credentials are already local, so no
                        // storage permission is needed to keep them.
                        Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", 0));

                        GtaLog.debugLog("本地数据库游客账号 guestAccount:" + guestAccount);

                        // No local guest row: a new guest is about to be created and its
                        // credentials are kept on external storage, which may need permission.
                        if (null == guestAccount) {
                            //本地没有游客账号则需要存储卡权限
                            if (checkPermission(activity)) {
                                // Permission already granted, or not needed on this API level (see
                                // checkPermission).
                                GtaLog.d("已经有存储权限,直接登录");
                                guestLogin(activity, true, mCallback, true);
                            } else {
                                // Asks for the permission through PermissionActivity. Login does
                                // not continue in this method; request code 8000 identifies the
                                // result in the calling activity's onActivityResult.
                                GtaLog.d("申请获取存储权限");
                                Intent intent = new Intent();
                                intent.setClass(activity, PermissionActivity.class);
                                intent.putExtra("gtarcade_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // Started for a result, so the calling Activity gets the outcome
                                // under request code 8000.
                                activity.startActivityForResult(intent, 8000);
                            }
                        } else {
                            //已经有游客账号则不需要存储卡权限
                            guestLogin(activity, true, mCallback, true);
                        }
                    } catch (Exception e) {
                        //异常直接登录
                        guestLogin(activity, true, mCallback, true);
                        // Any failure above still attempts a guest login before the stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                }

                break;

            // Opens the platform account login screen with its close button shown.
            case 1:
                // Result comes back later through mCallback from that screen's login request.
                loginGtarcade(activity, true);
                break;

            // Types 2, 3 and 4 share one OAuth screen. The type goes along as link_type so the
            // screen knows which provider to use.
            case 2:
            case 3:
            case 4:
                // CLEAR_TOP reuses an existing SdkActivity in the task instead of stacking another
                // one.
                Intent intent = new Intent(activity, SdkActivity.class);
                intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.LoginOauthModel");
                intent.putExtra("link_type", type);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;

            // Silent verify. Returns false without opening any screen when there is no session or
            // no account row.
            case 5:
                // An empty session means there is nothing to verify, so the caller gets false.
                String sessionId = PreferenceTools.getString(activity, "sessionId");
                if (TextUtils.isEmpty(sessionId)) {
                    return false;
                }
                // On a DbException account stays null and false is returned.
                Account account = null;
                try {
                    account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
                } catch (DbException e) {
                }
                // Same rule as accountLogin: verify needs a stored account row.
                if (account == null) {
                    return false;
                }
                // The verify screen was opened; the login result arrives later through mCallback.
                verifyUi(activity, account);
                return true;
            default:
                break;
        }
        // Types 0 to 4 and unknown types all end here.
        return false;
    }

    // 检查权限状态
    private boolean checkPermission(Context context) {
        // Runtime checks apply only from API 23 (M) up to, but not including, API 29 (Q). Below
        // and above that range the method returns true. Example: API 30 returns true; API 26 asks
        // ContextCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // On API 23 to 28 the result depends on the granted state of WRITE_EXTERNAL_STORAGE.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Variant of oauthLogin for switching accounts inside the game. It keeps the current mCallback
     * and supports only type 1 and types 2 to 4; any other type does nothing. Success is then
     * reported through onSwitchSuccess instead of onSuccess.
     */
    public void oauthLoginForSelf(Activity activity, int type) {
        switch (type) {
            case 1:
                loginGtarcadeSelf(activity, true);
                break;

            case 2:
            case 3:
            case 4:
                Intent intent = new Intent(activity, SdkActivity.class);
                intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.LoginOauthModel");
                intent.putExtra("link_type", type);
                // Tells the OAuth screen to report through switchOauthRequest, which sends
                // onSwitchSuccess.
                intent.putExtra("is_self_single_login", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Plain guest login, not started from the OAuth button, so isOauthGuestLogin is false.
     */
    public void guestLogin(Context context, boolean hasCheck, LoginCallback callback) {
        guestLogin(context, hasCheck, callback, false);
    }

    /**
     * Finds guest credentials from the database (type 0) or, failing that, from the copy on
     * external storage. With neither it registers a new guest. hasCheck false sends the
     * credentials through the storage permission step before logging in; true saves them to
     * external storage and logs in at once.
     */
    public void guestLogin(final Context context, final boolean hasCheck, LoginCallback callback, final boolean isOauthGuestLogin) {
        init(context);
        // A null callback keeps the one stored by an earlier entry point.
        if (callback != null) {
            mCallback = callback;
        }

        // Only DbException is caught; the stack trace is printed.
        try {
            // 数据库查询出来的结果
            Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", 0));

            // First source: the guest row in the local database.
            GtaLog.d("guestAccount:" + guestAccount);
            // The database has no guest, so the next source is tried.
            if (guestAccount == null) {
                // Second source: the guest copy kept on external storage, which can still exist
                // when the database has no guest row.
                guestAccount = Tools.getSDGuestAccount(context);
            }
            GtaLog.d("guestAccount:" + guestAccount);

            // No guest anywhere, so a new one must be registered before logging in.
            if (guestAccount == null) {
                // Registration runs through UiManager. isOauthGuestLogin is passed so registration
                // knows it was started from the OAuth guest button.
                UiManager.getInstance().guestRegister(context, isOauthGuestLogin, new OnRequestListener<User>() {
                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        if (mCallback != null) {
                            mCallback.onFailed(code, "GtaSDK游客账号注册失败");
                        }
                    }

                    @Override
                    public void onSuccess(User user) {
                        // Permission not yet checked: checkPermission(context, user) decides
                        // whether the new guest can be saved to external storage before logging
                        // in.
                        if (!hasCheck) {
                            checkPermission(context, user);
                        } else {
                            // Permission already handled by the caller, so the new guest is saved
                            // externally and logged in straight away.
                            Tools.setGuestAccountToSD(context, user);
                            guestLoginRequest(context, user, mCallback);
                        }
                    }
                });
            } else {
                // Existing guest: the same split, using its stored username and password.
                if (!hasCheck) {
                    checkPermission(context, new User(guestAccount.getUsername(), guestAccount.getPassword()));
                } else {
                    // Refreshes the external copy and then logs in with the same credentials.
                    Tools.setGuestAccountToSD(context, new User(guestAccount.getUsername(), guestAccount.getPassword()));
                    guestLoginRequest(context, new User(guestAccount.getUsername(), guestAccount.getPassword()), mCallback);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 有存储卡权限则保存游客账号到SD卡并登录；否则不需要显示权限说明时直接登录，需要时弹出存储卡权限提示框
    private void checkPermission(Context context, User user) {
        // Granted: save the guest externally and log in. Not granted: if the activity should not
        // show a rationale, log in without saving; otherwise close the current SdkActivity and
        // open the PerSDCardExtModel tip, which carries the user.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //获取权限成功
            Tools.setGuestAccountToSD(context, user);
            guestLoginRequest(context, user, mCallback);
        } else {
            // The rationale check needs an SdkActivity. Other contexts skip it and go straight to
            // the tip screen.
            if (context instanceof SdkActivity) {
                // No rationale needed: the login goes ahead without an external copy, and the
                // return stops the tip from opening.
                if (!PermissionUtils.checkShow((SdkActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Login without saving the guest to external storage.
                    guestLoginRequest(context, user, mCallback);
                    return;
                }
                ((SdkActivity) context).finish();
            }
            // The tip screen receives the User so that checkPermissionEnd can be called with the
            // same credentials afterwards.
            showPerSDCardExtTip(context, user);
        }
    }

    /**
     * Completes the permission step with its outcome. Only the external copy depends on the grant;
     * the guest login request is sent either way.
     */
    public void checkPermissionEnd(Context context,User user ,boolean isGranted) {
        // Saves the guest externally only when the permission was granted.
        if (isGranted) {
            Tools.setGuestAccountToSD(context, user);
        }
        // Logs in whether or not the permission was granted.
        guestLoginRequest(context, user, mCallback);
    }

    /**
     * 设置flag
     */
    public void setFlag(Context context, boolean isFlag) {
        // Updates the static field and the stored preference together so newLogin and the field
        // agree.
        flag = isFlag;
        // Persists under "login_flag", the key newLogin reads.
        PreferenceTools.saveBoolean(context, "login_flag", isFlag, true);
    }

    /**
     * 登录请求
     *
     * @param context           上下文
     * @param username          用户名称
     * @param password          用户密码
     * @param captcha           验证码
     * @param captchaKey        验证码标识
     * @param isSelfSingleLogin 是否是自己游戏单独登录
     * @param listener          接口回调
     */
    public void loginRequest(final Context context, final String username, final String password, String captcha, final String captchaKey, final boolean isSelfSingleLogin, final onLoginErrorListener listener) {
        // Platform account login. On success it records the account (type 1), the session and the
        // external copies, then runs the shared success tail. On "account deleted" it opens the
        // restore screen and replays the tail after restore. Any other answer goes to the listener
        // with the status and the captcha key, and its description is shown as a toast.
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // The password is sent as its MD5 hash. The external guest record below is updated with
        // this same hashed form.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        // Device id and OS version go with every login so the server can tie the session to this
        // device.
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("os", Tools.getAndroidVerion());
        //渠道号
        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(captcha)) {
            params.addBodyParameter("captcha", captcha);
        }
        if (!TextUtils.isEmpty(captchaKey)) {
            params.addBodyParameter("captcha_key", captchaKey);
        }
        // Tools.completeRequest finishes the parameter set after all fields are added, so any
        // field added after this line would be left out of what it builds.
        Tools.completeRequest(params);

        // The callback receives method, URL and params so it can resend the same request. The
        // string "gta_logging" is passed to it as well.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/login", params,
                new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context, "gta_logging"), HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/login", params) {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // First-level failure: logged, then handled by the base class.
                        GtaLog.d("loginRequestFailed:" + error.getMessage() + "   msg:" + msg);

                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onFailure2(HttpException error, String msg) {
                        // onFailure2 also reports a failed-login analytics event with status "-1"
                        // and the message.
                        GtaLog.e("loginRequest onFailure2 error:" + error.getMessage());
                        super.onFailure2(error, msg);
                        // No game callback is sent from this failure path; only analytics is
                        // reported.
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta账号登录失败页", "gta", "loginfail", "2", "-1", msg);
                    }

                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        // Success status. The session is read once and used for every save below.
                        if (response != null && response.isSuccess()) {
                            // Assumed non-null on success; a null session would throw outside the
                            // DbException handler.
                            Session session = response.getSession();
                            try {
                                //判断sdcard是否有读写权限
                                if (Tools.checkPermission(context)) {
                                    //保存用户名到SD卡中
                                    SDCardUtils.saveGtaAccount(context, username);
                                    //sd卡中的游客账号判断
                                    Account guestAccount = Tools.getSDGuestAccount(context);
                                    // Only with storage permission: the username is saved
                                    // externally and, when the external guest record has this
                                    // session's uuid, its password is replaced with the MD5 form.
                                    if(guestAccount != null){
                                        // A matching uuid means the stored guest and this platform
                                        // login are the same server account.
                                        if(session.getUuid().equals(guestAccount.getUuid())){
                                            //保存md5处理后的密码
                                            Tools.setUpdateSDGuestAccount(context,new User(guestAccount.getUsername(),CryptUtils.getMD5(password),guestAccount.getUuid()));
                                        }
                                    }
                                }
                                // LogoutManager.logoutOAthAccount runs before the new account is
                                // recorded.
                                LogoutManager.getInstance().logoutOAthAccount();
                                // saveAccount must run before saveSession: saveSession calls
                                // loadLoginAccount, which looks the row up by uuid to set
                                // SdkConfig's login account, and for a brand-new account that row
                                // exists only after this save.
                                saveAccount(session, new User(username), 1);
                                // Replaces the stored session preferences with the new session id,
                                // key, sequence and token.
                                saveSession(context, session);
                                //登录成功后将flag改为false
                                setFlag(context, false);

                                // The login timestamp from the session also goes into AuthInfo.
                                GtaLog.i("GTA登录返回 loginTs : " + session.getLoginTs());
                                // Account type 1 marks a platform account in the AuthInfo given to
                                // the game.
                                AuthInfo authInfo = new AuthInfo(1, session.getToken(), session.getUuid(),session.getLoginTs());

                                // Any Activity context is finished, after the exit markers of the
                                // three platform-account screens are set to 1.
                                if (context instanceof Activity) {
                                    // Exit markers for SecondaryLoginModel, the registration
                                    // screen and GtarcadeLoginModelNew.
                                    Constants.SECONDARY_GTARCADE_LOGIN_EXIT = 1;
                                    Constants.REGISTER_MODEL_NEW_EXIT = 1;
                                    Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
                                    ((Activity) context).finish();
                                }
                                // Server switch: "1" inserts an activation check before success is
                                // reported.
                                InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                                // Only the exact value "1" turns activation on.
                                if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                    //需要激活操作
                                    ifActivationRequest(context, session, new OnCommonListener() {
                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (mCallback != null) {
                                                mCallback.onFailed(code, msg);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            // Code 0 means the account is already activated, so
                                            // success is reported at once.
                                            if (code == 0) {
                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                if (mCallback != null) {
                                                    // Account switch inside the game reports
                                                    // onSwitchSuccess. A normal login reports onSuccess.
                                                    if (isSelfSingleLogin) {
                                                        mCallback.onSwitchSuccess(authInfo);
                                                    } else {
                                                        mCallback.onSuccess(authInfo);
                                                    }
                                                }
                                            } else {
                                                //未激活
                                                activationCode(context, authInfo);
                                                // Any code other than 0 opens the activation code
                                                // screen with authInfo. activationCodeRequest later
                                                // reports success with that same object.
                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                            }
                                        }
                                    });
                                } else {
                                    //不需要激活操作
                                    excuteAction(context, session.getAction(),false);
                                    // No activation needed: the server action (bulletin or
                                    // upgrade) runs first, then success is reported. The analytics
                                    // event is sent only when a callback exists.
                                    if (mCallback != null) {
                                        if (isSelfSingleLogin) {
                                            mCallback.onSwitchSuccess(authInfo);
                                        } else {
                                            mCallback.onSuccess(authInfo);
                                        }
                                        //登陆成功报点
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "点击登录按钮后到达登录成功页", "gta", "loginsuccess", "2", String.valueOf(response.getStatus()), response.getDesc(),session.getUuid());
                                    }
                                }
                            } catch (DbException e) {
                                // saveAccount threw, so the login fails with -1 even though the
                                // server accepted it.
                                if (mCallback != null) {
                                    mCallback.onFailed(-1, "GtaSDK使用Gta账号登录失败,数据存储异常");
                                }
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta账号登录失败页", "gta", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                            }
                        } else if (response != null && response.isAccountDelete()) {
                            //账号删除接入
                            String restoreToken = response.getSession().getRestoreToken();
                            // Deleted account: the restore token and end time from the session go
                            // to the restore screen.
                            String endTime = response.getSession().getEndTime();
                            GtaLog.d("login->verify:restoreToken:" + restoreToken);
                            GtaLog.d("login->verify:EndTime:" + endTime);
                            // The restore screen calls accountRestore, which builds a session from
                            // the restored data and hands it to this callback, which repeats the
                            // success tail above.
                            accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                                @Override
                                public void onSuccess(Session session) {
                                    try {
                                        //判断sdcard是否有读写权限
                                        if (Tools.checkPermission(context)) {
                                            //保存用户名到SD卡中
                                            SDCardUtils.saveGtaAccount(context, username);
                                            //sd卡中的游客账号判断
                                            Account guestAccount = Tools.getSDGuestAccount(context);
                                            if(guestAccount != null){
                                                if(session.getUuid().equals(guestAccount.getUuid())){
                                                    //保存md5处理后的密码
                                                    Tools.setUpdateSDGuestAccount(context,new User(guestAccount.getUsername(),CryptUtils.getMD5(password),guestAccount.getUuid()));
                                                }
                                            }
                                        }
                                        // Same order as the normal path:
                                        // LogoutManager.logoutOAthAccount, then saveAccount, then
                                        // saveSession.
                                        LogoutManager.getInstance().logoutOAthAccount();
                                        // The row must exist before saveSession looks it up by
                                        // uuid.
                                        saveAccount(session, new User(username), 1);
                                        saveSession(context, session);
                                        //登录成功后将flag改为false
                                        setFlag(context, false);

                                        GtaLog.i("GTA登录返回 loginTs : " + session.getLoginTs());
                                        AuthInfo authInfo = new AuthInfo(1, session.getToken(), session.getUuid(),session.getLoginTs());

                                        if (context instanceof Activity) {
                                            Constants.SECONDARY_GTARCADE_LOGIN_EXIT = 1;
                                            Constants.REGISTER_MODEL_NEW_EXIT = 1;
                                            Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
                                            ((Activity) context).finish();
                                        }
                                        InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                                        if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                            //需要激活操作
                                            ifActivationRequest(context, session, new OnCommonListener() {
                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    super.onFailed(code, msg);
                                                    if (mCallback != null) {
                                                        mCallback.onFailed(code, msg);
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(int code, String msg) {
                                                    if (code == 0) {
                                                        GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                        if (mCallback != null) {
                                                            if (isSelfSingleLogin) {
                                                                mCallback.onSwitchSuccess(authInfo);
                                                            } else {
                                                                mCallback.onSuccess(authInfo);
                                                            }
                                                        }
                                                    } else {
                                                        //未激活
                                                        activationCode(context, authInfo);
                                                        GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                    }
                                                }
                                            });
                                        } else {
                                            //不需要激活操作
                                            excuteAction(context, session.getAction(),false);
                                            if (mCallback != null) {
                                                if (isSelfSingleLogin) {
                                                    mCallback.onSwitchSuccess(authInfo);
                                                } else {
                                                    mCallback.onSuccess(authInfo);
                                                }
                                                //登陆成功报点
                                                GtaAnalysisUtils.getInstance().reportLogin(context, "点击登录按钮后到达登录成功页", "gta", "loginsuccess", "2", "-1", "账号删除-取消删除点击登录按钮后到达登录成功页", session.getUuid());
                                            }
                                        }
                                    } catch (DbException e) {
                                        if (mCallback != null) {
                                            mCallback.onFailed(-1, "GtaSDK使用Gta账号登录失败,数据存储异常");
                                        }
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta账号登录失败页", "gta", "loginfail", "2", "-1", "账号删除-取消删除到达Gta账号登录失败页");
                                    }
                                }
                            });
                        } else {
                            // Plain failure. The listener receives the server status and the
                            // captcha key that was sent with this request.
                            if (null != listener && response != null){
                                listener.onError(response.getStatus(), captchaKey);
                            }
                            // The server description is shown to the user when a response exists.
                            if (response != null) {
                                ToastUtils.show(context, response.getDesc());
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta账号登录失败页", "gta", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                            } else {
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta账号登录失败页", "gta", "loginfail", "2", "-1", "Gta账号登录失败,服务端返回数据为空");
                            }
                        }
                    }
                });
    }

    //账号恢复接口
    public void accountRestore(final Context context, String restore_token) {
        // Sends the restore token taken from the "account deleted" response to the restore
        // endpoint.
        RequestParams params = new RequestParams();
        params.addBodyParameter("restore_token", restore_token);
        // completeRequestLang is used here instead of completeRequest, with no session key.
        Tools.completeRequestLang(params);
        GtaLog.i("accountRestore onSuccess response:" + params);
        // Progress callback without retry. A failure is only logged and passed to the base class,
        // so mAccountRestoreCallback is not called then.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/accountRestore", params, new ProgressRequestCallback<AccountRestoreResponse>(context) {
            @Override
            public void onSuccess(AccountRestoreResponse response) {
                super.onSuccess(response);
                // A null response, a failed status or missing login data all end without calling
                // any callback.
                if (response != null) {
                    GtaLog.i("accountRestore onSuccess response:" + response.getData());
                    // Only a success status carries the restored login data.
                    if (response.isSuccess()) {
                        AccountRestore mAccountRestore = response.getData();
                        AccountData data = null;
                        // Login data sits in the login_data field of the response's data.
                        if (mAccountRestore != null) {
                            data = mAccountRestore.getLogin_data();
                        }
                        // Without login data there is no session to hand on.
                        if (null != data) {
                            GtaLog.i("accountRestore onSuccess accountData:" + data.toString());
                            // Builds a Session from the response fields so the restore callbacks
                            // can reuse the normal success tail.
                            Session session = getRestoreSession(data);
                            // Set by the most recent accountDelete call; that callback finishes
                            // the login that the deletion interrupted.
                            mAccountRestoreCallback.onSuccess(session);
                            // Closes the restore screen after the login has been handed on.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Logs the error, then lets the base class handle the failure.
                GtaLog.i("accountRestore onFailure error:" + error.getMessage());
                super.onFailure(error, msg);
            }
        });
    }

    private Session getRestoreSession(AccountData accountData){
        // Returns null for missing data. Callers in this class check for that before calling this
        // method.
        if (null == accountData){
            return null;
        }
        // Only the seven fields below are copied. Callers that read getAction or getSequence from
        // this object get whatever Session holds by default.
        Session session = new Session();
        session.setSessionId(accountData.getSessionId());
        session.setSessionKey(accountData.getSessionKey());
        session.setToken(accountData.getToken());
        session.setUuid(accountData.getUuid());
        session.setLoginTs(accountData.getLoginTs());
        session.setUserName(accountData.getUsername());
        session.setIsResetLock(accountData.getIs_reset_lock());
        return session;
    }

    private void excuteAction(Context context, Action action ,boolean isGuest) {
        // Nothing happens for a null action.
        if (action != null) {
            // Guest logins show the upgrade prompt when the action asks for it, the config's
            // guest-loading flag is set and auto-upgrade is on. In that case the bulletin is not
            // shown even if the action also asks for it.
            if (isGuest && action.showUpgrade() && SdkManager.getInstance().getConfig().isGuestLoginLoading() && isGuestAutoUpgradeStatus()) {
                UiManager.getInstance().guestUpgrade(context);
            }else if (action.showBulletin()) {
                // Opens the bulletin screen with the action attached.
                showBulletin(context, action);
            }
        }
    }


    /**
     * 是否开启游客自动登录时的提前升级检查开关（默认开启）
     */
    private boolean isGuestAutoUpgradeStatus(){
        //默认开启游客自动登录时的提前升级检查
        InitConfig config = SdkConfig.getInstance().getGuestAutoUpgradeStatusConfig();
        // Only an explicit "0" turns the check off. A missing config or any other value keeps it
        // on, e.g. "1" or "" both return true.
        if (config == null || !"0".equals(config.getValue())){
            return true;
        }
        return false;
    }

    /**
     * Guest login from a stored Account, such as the one picked on the account picker. The request
     * sends the row's username and password and reports to mCallback.
     */
    public void guestLoginRequest(Context context, Account account) {
        // The Account is passed as well so its own credentials are the ones sent.
        guestLoginRequest(context, new User(account.getUsername(), account.getPassword()), account, mCallback);
    }

    /**
     * Guest login from User credentials only, with no stored Account.
     */
    private void guestLoginRequest(Context context, User user, LoginCallback callback) {
        // A null account tells the implementation to send the user's credentials.
        guestLoginRequest(context, user, null, callback);
    }

    // 游客登陆实际上的API请求
    private void guestLoginRequest(final Context context, final User user, Account account, final LoginCallback callback) {
        // Guest login request. On success it saves a type 0 row and the session, updates the
        // external guest record and runs the shared tail. On "account deleted" it opens the
        // restore screen. Statuses 201 and 203 delete the local guest and register a new one. Any
        // other failure is reported with Errors.DATA.
        init(context);

        // Credentials come from the Account when given, otherwise from the User. The User is still
        // used later to save the row and the external record.
        RequestParams params = new RequestParams();
        // The Account takes priority as the credential source.
        if (account != null) {
            params.addBodyParameter("username", account.getUsername());
            params.addBodyParameter("password", account.getPassword());
            GtaLog.debugLog("guestLogin = "+ account.getUsername());
        } else {
            params.addBodyParameter("username", user.getUsername());
            params.addBodyParameter("password", user.getPassword());
            GtaLog.debugLog("guestLogin = "+ user.getUsername());
        }
        // OS version is sent with every guest login.
        params.addBodyParameter("os", Tools.getAndroidVerion());
        // Channel id is added only when a game config exists and gives a non-empty value.
        String channelID = null;
        GameConfig mGameConfig = SdkManager.getInstance().getConfig();
        GtaLog.d("config=" + mGameConfig);
        //游客登录接入渠道号
        if (mGameConfig != null){
            // The same config's channel as read by the other requests.
            channelID = SdkManager.getInstance().getConfig().getChannel();
        }
        GtaLog.d("channelID=" + channelID);
        // An empty channel is left out of the request.
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }
        // Must run after all fields are added so that what it builds covers every parameter.
        Tools.completeRequest(params);
        //接口路由
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/tLogin", params, new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context, "gta_logging"), SdkManager.getInstance().getConfig().isGuestLoginLoading(),
                HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/tLogin", params) {
            // The callback also gets the config's guest-loading flag. onFailure2 reports
            // Errors.DATA to the callback and a failed-guest analytics event.
            @Override
            public void onFailure(HttpException error, String msg) {
                GtaLog.d("guestLoginFailed:" + error.getMessage() + "   msg:" + msg);
                super.onFailure(error, msg);
            }

            @Override
            public void onFailure2(HttpException error, String msg) {
                GtaLog.e("guestLogin onFailure2 error:" + error.getMessage());
                super.onFailure2(error, msg);
                // Final network failure reaches the caller here.
                if (null != callback) {
                    callback.onFailed(Errors.DATA, msg);
                }
                GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录失败页", "guest", "loginfail", "2", "-1", msg);
            }

            @Override
            public void onSuccess(SessionResponse response) {
                super.onSuccess(response);
                // Success: LogoutManager.logoutOAthAccount runs, then the guest is recorded as
                // type 0 before saveSession looks it up by uuid.
                if (response != null && response.isSuccess()) {
                    // Runs before the new guest account is saved.
                    LogoutManager.getInstance().logoutOAthAccount();
                    LogUtils.d("guestLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                    GtaLog.d("guestLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                    // The session carries the uuid, token and login timestamp used below.
                    Session session = response.getSession();
                    try {
                        // Saves the row with type 0 (guest).
                        saveAccount(session, user, 0);
                        // Saves the session after the row exists, for the same lookup reason as in
                        // loginRequest.
                        saveSession(context, session);
                        //登录成功后将flag改为false
                        setFlag(context, false);

                        GtaLog.debugLog("guestUuid:" + session.getUuid());
                        GtaLog.debugLog("guestUsername:" + user.getUsername());
                        // External guest record: created when none exists, otherwise updated with
                        // this session's uuid only when the usernames match, so a different guest
                        // stored externally is left as it is.
                        Account guestAccount = Tools.getSDGuestAccount(context);
                        // No external record yet, so one is written with the uuid.
                        if(guestAccount == null){
                            Tools.setUpdateSDGuestAccount(context,new User(user.getUsername(),user.getPassword(),session.getUuid()));
                        }else{
                            // The same guest as the one stored externally: refresh its uuid.
                            if(user.getUsername().equals(guestAccount.getUsername())){
                                Tools.setUpdateSDGuestAccount(context,new User(user.getUsername(),user.getPassword(),session.getUuid()));
                            }
                        }


                        GtaLog.i("游客登录返回 loginTs : " + session.getLoginTs());
                        // Guest AuthInfo, with the account type set to 0 below.
                        AuthInfo authInfo = new AuthInfo(
                                session.getToken(),session.getUuid(),session.getLoginTs()
                        );
                        // Type 0 tells the game this is a guest login.
                        authInfo.setAccountType(0);
                        // Only an SdkActivity is finished here, after the exit markers of the
                        // three guest-capable login screens are set.
                        if (context instanceof SdkActivity) {
                            Constants.LOGIN_MODEL_EXIT = 1;
                            Constants.JA_LOGIN_MODEL_EXIT = 1;
                            Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                            ((SdkActivity) context).finish();
                        }
                        // The same activation switch as the other login paths.
                        InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                        // "1" means the server must confirm activation first.
                        if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                            //需要激活操作
                            ifActivationRequest(context, session, new OnCommonListener() {
                                @Override
                                public void onFailed(int code, String msg) {
                                    super.onFailed(code, msg);
                                    if (callback != null) {
                                        callback.onFailed(code, msg);
                                    }
                                }

                                @Override
                                public void onSuccess(int code, String msg) {
                                    // Code 0 means already activated.
                                    if (code == 0) {
                                        GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                        if (callback != null) {
                                            callback.onSuccess(authInfo);
                                        }
                                    } else {
                                        //未激活
                                        activationCode(context, authInfo);
                                        GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                    }
                                }
                            });
                        } else {
                            //不需要激活操作
                            excuteAction(context, session.getAction(),true);
                            // No activation: excuteAction runs with isGuest true, so the upgrade
                            // prompt can appear, and success is reported.
                            if (callback != null) {
                                callback.onSuccess(authInfo);
                                //登陆成功报点
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录成功页", "guest", "loginsuccess", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            }
                        }
                    } catch (DbException e) {
                        // saveAccount threw, so the guest login fails with -1.
                        if (callback != null) {
                            callback.onFailed(-1, "GtaSDK游客登录失败,数据存储异常");
                        }
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录失败页", "guest", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                    }
                }else if (response != null && response.isAccountDelete()) {
                    //账号删除接入
                    String restoreToken = response.getSession().getRestoreToken();
                    // Restore token and end time go to the restore screen.
                    String endTime = response.getSession().getEndTime();
                    GtaLog.d("login->verify:restoreToken:" + restoreToken);
                    GtaLog.d("login->verify:EndTime:" + endTime);
                    // After restore, the callback repeats the guest success tail with the restored
                    // session.
                    accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                        @Override
                        public void onSuccess(Session session) {
                            // Runs before the restored guest account is saved, in the same order
                            // as the normal success path.
                            LogoutManager.getInstance().logoutOAthAccount();
                            try {
                                // Row saved before the session, for the uuid lookup in
                                // saveSession.
                                saveAccount(session, user, 0);
                                saveSession(context, session);
                                //登录成功后将flag改为false
                                setFlag(context, false);

                                GtaLog.debugLog("guestUuid:" + session.getUuid());
                                GtaLog.debugLog("guestUsername:" + user.getUsername());
                                Account guestAccount = Tools.getSDGuestAccount(context);
                                if(guestAccount == null){
                                    Tools.setUpdateSDGuestAccount(context,new User(user.getUsername(),user.getPassword(),session.getUuid()));
                                }else{
                                    if(user.getUsername().equals(guestAccount.getUsername())){
                                        Tools.setUpdateSDGuestAccount(context,new User(user.getUsername(),user.getPassword(),session.getUuid()));
                                    }
                                }


                                GtaLog.i("游客登录返回 loginTs : " + session.getLoginTs());
                                AuthInfo authInfo = new AuthInfo(
                                        session.getToken(),session.getUuid(),session.getLoginTs()
                                );
                                authInfo.setAccountType(0);
                                if (context instanceof SdkActivity) {
                                    Constants.LOGIN_MODEL_EXIT = 1;
                                    Constants.JA_LOGIN_MODEL_EXIT = 1;
                                    Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                    ((SdkActivity) context).finish();
                                }
                                InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                                if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                    //需要激活操作
                                    ifActivationRequest(context, session, new OnCommonListener() {
                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (callback != null) {
                                                callback.onFailed(code, msg);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            if (code == 0) {
                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                if (callback != null) {
                                                    callback.onSuccess(authInfo);
                                                }
                                            } else {
                                                //未激活
                                                activationCode(context, authInfo);
                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                            }
                                        }
                                    });
                                } else {
                                    //不需要激活操作
                                    excuteAction(context, session.getAction(),true);
                                    if (callback != null) {
                                        callback.onSuccess(authInfo);
                                        //登陆成功报点
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录成功页", "guest", "loginsuccess", "2", "0", "账号删除-取消删除到达游客登录成功页", session.getUuid());
                                    }
                                }
                            } catch (DbException e) {
                                if (callback != null) {
                                    callback.onFailed(-1, "GtaSDK游客登录失败,数据存储异常");
                                }
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录失败页", "guest", "loginfail", "2", "0", "账号删除-取消删除到达游客登录失败页");
                            }
                        }
                    });
                } else {
                    // Statuses 201 and 203 start a fresh guest registration, and then no failure
                    // callback is sent here.
                    boolean register = reRegisterIfAccountExist(context, callback, response, user.getUsername());
                    // Failure is reported only when no re-registration was started.
                    if (callback != null && !register) {
                        callback.onFailed(Errors.DATA, response == null ?
                                "GtaSDK游客登录失败,服务端返回结果为空" : response.getDesc());

                        if (response != null) {
                            ToastUtils.show(context, response.getDesc());
                        }
                    }
                    // The analytics failure event is sent even when a re-registration was started.
                    if (response != null) {
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录失败页", "guest", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                    } else {
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客登录失败页", "guest", "loginfail", "2", "-1", "游客登录失败页,返回数据为空");
                    }
                }
            }
        });
    }

    private void init(Context context) {
        // Created once, on the application context, so the handle is not tied to the activity that
        // first called init.
        if (mDbUtils == null) {
            // The database file name that every query in this class uses.
            mDbUtils = DbUtils.create(context.getApplicationContext(), "yz_grarcade.db");
        }

        // A single client reused by every request in this class except the OAuth one.
        if (mHttpUtils == null) {
            mHttpUtils = new GtarcadeHttp();
        }
    }

    /**
     * 从数据库中根据uuid获取登陆账号信息
     *
     * @param session 会话信息
     */
    private Account loadLoginAccount(Session session) {
        // Looks up the row with the session's uuid and makes it SdkConfig's login account. A
        // missing row sets null. On a DbException SdkConfig is left unchanged and null is
        // returned.
        Account account = null;
        try {
            // The uuid is the key that ties a server session to its local row.
            account = mDbUtils.findFirst(
                    Selector.from(Account.class).where("uuid", "=", session.getUuid()));

            // May set null when no row matches.
            SdkConfig.getInstance().setLoginAccount(account);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return account;
    }

    private boolean reRegisterIfAccountExist(Context context, LoginCallback callback, SessionResponse response, String userName) {
        // Only statuses 201 and 203 trigger re-registration. Example: 201 returns true after
        // starting a new guest login; 500 returns false.
        if (response != null && (response.getStatus() == 201 || response.getStatus() == 203)) {
            try {
                // Deletes every guest row, not only the one that failed, so guestLogin cannot find
                // an old guest and has to register a new one.
                mDbUtils.delete(Account.class, WhereBuilder.b("type", "=", 0));
                // Removes the external guest copy under this username too, for the same reason.
                Tools.deleteGuest(context, userName);
                // hasCheck true: the new guest is saved externally and logged in without another
                // permission step.
                guestLogin(context, true, callback);
                // True tells the caller not to send a failure callback.
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Any other status, or a DbException during deletion, returns false and the caller reports
        // the failure.
        return false;
    }

    private void saveAccount(Session session, User user, int type) throws DbException {
        // A null session saves nothing.
        if (session != null) {
            // Builds a fresh row with the given type (0 guest, 1 platform account).
            Account account = new Account();
            account.setType(type);
            account.setUsername(user.getUsername());
            account.setPassword(user.getPassword());
            account.setUuid(session.getUuid());
            // Stamping the current time makes this row the first one under the descending
            // login_time order.
            account.setLoginTime(System.currentTimeMillis());

            // Reuses the id of an existing row with the same uuid, so saveOrUpdate updates it
            // instead of adding a duplicate.
            Account oldAccount = mDbUtils.findFirst(
                    Selector.from(Account.class).where("uuid", "=", session.getUuid()));
            // Only an existing row passes its id on.
            if (oldAccount != null) {
                account.setId(oldAccount.getId());
            }
            // SdkConfig gets the account before it is written to the database.
            SdkConfig.getInstance().setLoginAccount(account);
            mDbUtils.saveOrUpdate(account);

        }
    }

    private boolean saveAccountToDb(Session session) {
        // Refreshes login_time on the existing row for this session. Returns false when there is
        // no row or the database fails; verify then opens the login screen when atomicBoolean is
        // true.
        try {
            // Also sets SdkConfig's login account as a side effect, possibly to null.
            Account account = loadLoginAccount(session);
            if (account != null) {
                // Makes this account the newest one for later findFirst calls ordered by
                // login_time.
                account.setLoginTime(System.currentTimeMillis());
                mDbUtils.saveOrUpdate(account);
                SdkConfig.getInstance().setLoginAccount(account);
                // True means the row exists and was refreshed.
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // False covers both a missing row and a DbException.
        return false;
    }

    private void saveSession(Context context, Session session) {
        // A null session leaves the stored values as they are.
        if (session != null) {
            // Clears the preference store first, so values left from the previous session are
            // dropped before the new ones are written.
            PreferenceTools.clear(context);
            PreferenceTools.saveString(context, "sessionId", session.getSessionId());
            PreferenceTools.saveString(context, "sessionKey", session.getSessionKey());
            PreferenceTools.saveInt(context, "sequence", session.getSequence());
            PreferenceTools.saveString(context, "token", session.getToken());

            // Runs after the keys are written; relies on the row already being saved by
            // saveAccount or saveOAuthAccount.
            loadLoginAccount(session);
        }
    }

    private void saveVerifySession(Context context, Session session, int newSequence) {
        // Keeps the stored sessionId and sessionKey; only the sequence and token change after a
        // verify.
        if (session != null) {
            // Stores the sequence that the successful verify sent, so the next verify sends the
            // value after it.
            PreferenceTools.saveInt(context, "sequence", newSequence);
            PreferenceTools.saveString(context, "token", session.getToken());
            loadLoginAccount(session);
        }
    }

    private int completeVerifyParams(Context context, RequestParams params) {
        // Reads the stored sequence and sends it plus one. Example: stored 4, so 5 is sent and
        // returned. Only saveVerifySession stores 5, after a success. A failed verify leaves 4, so
        // the next verify sends 5 again.
        int sequence = PreferenceTools.getInt(context, "sequence");
        // Incremented before it is sent.
        sequence++;
        // The stored session id that this verify renews.
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("sequence", String.valueOf(sequence));
        params.addBodyParameter("os", Tools.getAndroidVerion());
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        //渠道号
        String channelID = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }
        String sessionKey = PreferenceTools.getString(context, "sessionKey");
        // The stored sessionKey is passed to completeRequest together with the params.
        Tools.completeRequest(params, sessionKey);
        // Returned so the success path can store exactly the value that was sent.
        return sequence;
    }

    /**
     * 走verify接口流程
     *
     * @param context        上下文
     * @param account        账户信息
     */
    void verify(Context context, Account account, AtomicBoolean atomicBoolean) {
        // Silent verify of the stored session for the given account. atomicBoolean is read when
        // the response arrives, so the caller can change it while the request is running. True
        // lets the new session be saved and failures open the login screen; false skips both.
        init(context);
        RequestParams params = new RequestParams();
        // Adds the session, sequence and device fields, and keeps the sequence for saving later.
        final int sequence = completeVerifyParams(context, params);
        // Uses the application context for the callback. The verify activity itself is finished
        // through dissmissDialog below.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/verify", params, new RetryProgressRequestCallback<SessionResponse>(context.getApplicationContext(),
                HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/verify", params) {
            // When the base class asks to dismiss its dialog, the verify activity (if the context
            // is one) is finished instead, after its exit marker is set.
            @Override
            protected void dissmissDialog() {
                // Only an Activity context can be finished.
                if (context instanceof Activity) {
                    Constants.VERIFY_MODEL_EXIT = 1;
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onSuccess(SessionResponse response) {
                super.onSuccess(response);
                GtaLog.d("login verify callback Success Time: " + System.currentTimeMillis());
                // Success status with a session runs the success tail. A success status without a
                // session reports -1.
                if (response != null && response.isSuccess()) {
                    GtaLog.d("verifyLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                    Session session = response.getSession();
                    // A session is needed for the token, uuid and login timestamp.
                    if (session != null) {
                        // The account type and third-party user id come from the stored Account,
                        // not from the response.
                        AuthInfo authInfo = new AuthInfo(session.getToken(), session.getUuid(),session.getLoginTs());
                        // Type of the account being verified.
                        authInfo.setAccountType(account.getType());
                        authInfo.setUserId(account.getAuthUser());
                        // Refreshes the row's login_time and SdkConfig's login account.
                        boolean result = saveAccountToDb(session);
                        // A missing local row with atomicBoolean true opens the login screen and
                        // reports nothing to the callback.
                        if (!result && atomicBoolean.get()) {
                            loginUi(context);
                        } else {
                            // The new session is stored only when atomicBoolean is true.
                            if (atomicBoolean.get()) {
                                saveVerifySession(context, session, sequence);
                            }
                            //登录成功后将flag改为false
                            setFlag(context, false);

                            //验证游客账号是否绑定过设备id,并且是否开启不删除游客账号开关
                            boolean isGuestAccountBindDeviceId = PreferenceTools.getBoolean(context, "gta_account", "guest_account_bind_deviceid");
                            // Guest device binding runs at most until it succeeds: only when not
                            // yet marked as bound and the config keeps guest accounts.
                            GameConfig config = SdkManager.getInstance().getConfig();
                            // isIsdeleteGuest true, a null config, or an existing binding skips
                            // the bind request.
                            if(!isGuestAccountBindDeviceId && config != null && !config.isIsdeleteGuest()){
                                // The third-party device id; binding needs it to be non-empty.
                                String shumeiId = Tools.getShumeiId(context);
                                if(!TextUtils.isEmpty(shumeiId)){
                                    guestAccountBindDeviceId(context,shumeiId);
                                } else{
                                    GtaLog.d("数美id为空");
                                }
                            } else {
                                GtaLog.d("该设备已绑定过游客账号:" + isGuestAccountBindDeviceId + " ,或者没有开启不删除游客账号的功能");
                            }
                            // Analytics by account type: 2 Facebook, 4 Google, 3 Twitter, 0 guest,
                            // 1 platform account, anything else "other".
                            if (account.getType() == 2) {
                                //自动登陆fb登陆成功
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达facebook账号登录成功页", "auto", "autofb", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            } else if (account.getType() == 4) {
                                //自动登陆google登陆成功
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Google账号登录成功页", "auto", "autogoogle", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            } else if (account.getType() == 3) {
                                //自动登陆twitter登陆成功
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Twitter账号登录成功页", "auto", "autotwitter", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            } else if (account.getType() == 0) {
                                //自动登陆游客登陆成功
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客账号登录成功页", "auto", "autoguest", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            } else if (account.getType() == 1) {
                                //自动登陆Gta账号登陆成功
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达gta账号登录成功页", "auto", "autogta", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            } else {
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达自动登录成功页", "auto", "other", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                            }
                            GtaLog.i("小登返回 loginTs : " + session.getLoginTs());
                            //需要激活点
                            InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                            if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                //需要激活操作
                                session.setSessionId(PreferenceTools.getString(context, "sessionId"));
                                // The sessionId is copied in from preferences just before this
                                // call, because ifActivationRequest sends session.getSessionId()
                                // and the verify response is handled as if it might not carry one.
                                ifActivationRequest(context, session, new OnCommonListener() {
                                    @Override
                                    public void onFailed(int code, String msg) {
                                        super.onFailed(code, msg);
                                        if (mCallback != null) {
                                            mCallback.onFailed(code, msg);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int code, String msg) {
                                        if (code == 0) {
                                            GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                            if (mCallback != null) {
                                                mCallback.onSuccess(authInfo);
                                            }
                                        } else {
                                            //未激活
                                            activationCode(context, authInfo);
                                            GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                        }
                                    }
                                });
                            } else {
                                //不需要激活操作
                                excuteAction(context, session.getAction(),account.isGuest());
                                // No activation: excuteAction gets account.isGuest(), so only
                                // guests can see the upgrade prompt, then success is reported.
                                if (mCallback != null) {
                                    mCallback.onSuccess(authInfo);
                                }
                            }
                        }
                    } else {
                        // The server said success but sent no session.
                        if (mCallback != null) {
                            mCallback.onFailed(-1, "GtaSDK自动登录失败,session为空");
                        }
                        //自动登录失败
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达GtaSDK自动登录失败页", "auto", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                    }
                } else if(response != null && response.isAccountDelete()){
                    //账号删除接入
                    String restoreToken = response.getSession().getRestoreToken();
                    // Deleted account: token and end time go to the restore screen.
                    String endTime = response.getSession().getEndTime();
                    GtaLog.d("login->verify:restoreToken:"+ restoreToken);
                    GtaLog.d("login->verify:EndTime:"+endTime);
                    // After restore, the same success tail runs with the restored session and the
                    // original account's type and user id.
                    accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                        @Override
                        public void onSuccess(Session session) {
                            // A null restored session reports -1 instead of the tail.
                            if (null != session ){
                                AuthInfo authInfo = new AuthInfo(session.getToken(), session.getUuid(),session.getLoginTs());
                                authInfo.setAccountType(account.getType());
                                authInfo.setUserId(account.getAuthUser());
                                // Same row refresh and atomicBoolean rule as the normal success
                                // path.
                                boolean result = saveAccountToDb(session);
                                if (!result && atomicBoolean.get()) {
                                    loginUi(context);
                                } else {
                                    if (atomicBoolean.get()) {
                                        saveVerifySession(context, session, sequence);
                                    }
                                    //登录成功后将flag改为false
                                    setFlag(context, false);

                                    //验证游客账号是否绑定过设备id,并且是否开启不删除游客账号开关
                                    boolean isGuestAccountBindDeviceId = PreferenceTools.getBoolean(context, "gta_account", "guest_account_bind_deviceid");
                                    GameConfig config = SdkManager.getInstance().getConfig();
                                    if(!isGuestAccountBindDeviceId && config != null && !config.isIsdeleteGuest()){
                                        String shumeiId = Tools.getShumeiId(context);
                                        if(!TextUtils.isEmpty(shumeiId)){
                                            guestAccountBindDeviceId(context,shumeiId);
                                        } else{
                                            GtaLog.d("数美id为空");
                                        }
                                    } else {
                                        GtaLog.d("该设备已绑定过游客账号:" + isGuestAccountBindDeviceId + " ,或者没有开启不删除游客账号的功能");
                                    }
                                    if (account.getType() == 2) {
                                        //自动登陆fb登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达facebook账号登录成功页", "auto", "autofb", "2", "0", "账号删除-取消删除到达facebook账号登录成功页", session.getUuid());
                                    } else if (account.getType() == 4) {
                                        //自动登陆google登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Google账号登录成功页", "auto", "autogoogle", "2", "0", "账号删除-取消删除到达Google账号登录成功页", session.getUuid());
                                    } else if (account.getType() == 3) {
                                        //自动登陆twitter登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Twitter账号登录成功页", "auto", "autotwitter", "2", "0", "账号删除-取消删除到达Twitter账号登录成功页", session.getUuid());
                                    } else if (account.getType() == 0) {
                                        //自动登陆游客登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达游客账号登录成功页", "auto", "autoguest", "2", "0", "账号删除-取消删除到达游客账号登录成功页", session.getUuid());
                                    } else if (account.getType() == 1) {
                                        //自动登陆Gta账号登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达gta账号登录成功页", "auto", "autogta", "2", "0", "账号删除-取消删除到达gta账号登录成功页", session.getUuid());
                                    } else {
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达自动登录成功页", "auto", "other", "2", "0", "账号删除-取消删除到达自动登录成功页", session.getUuid());
                                    }
                                    GtaLog.i("小登返回 loginTs : " + session.getLoginTs());
                                    //需要激活点
                                    InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                                    if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                        //需要激活操作
                                        session.setSessionId(PreferenceTools.getString(context, "sessionId"));
                                        ifActivationRequest(context, session, new OnCommonListener() {
                                            @Override
                                            public void onFailed(int code, String msg) {
                                                super.onFailed(code, msg);
                                                if (mCallback != null) {
                                                    mCallback.onFailed(code, msg);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                if (code == 0) {
                                                    GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                    if (mCallback != null) {
                                                        mCallback.onSuccess(authInfo);
                                                    }
                                                } else {
                                                    //未激活
                                                    activationCode(context, authInfo);
                                                    GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                }
                                            }
                                        });
                                    } else {
                                        //不需要激活操作
                                        excuteAction(context, session.getAction(),account.isGuest());
                                        if (mCallback != null) {
                                            mCallback.onSuccess(authInfo);
                                        }
                                    }
                                }
                            } else {
                                if (mCallback != null) {
                                    mCallback.onFailed(-1, "GtaSDK自动登录失败,session为空");
                                }
                                //自动登录失败
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达GtaSDK自动登录失败页", "auto", "loginfail", "2", "-1", "账号删除-取消删除到达GtaSDK自动登录失败页");
                            }
                        }
                    });
                } else if (response != null && response.isAccountDeleting()) {
                    // Account in the middle of deletion: its local row and external copy are
                    // removed and the login screen opens whatever atomicBoolean holds. No game
                    // callback is sent from this branch.
                    try {
                        // Removes this account's row from the database.
                        mDbUtils.delete(account);
                        // Platform accounts (type 1) drop their saved username. Guests (type 0)
                        // drop the external guest record.
                        if (account.getType() == 1) {
                            SDCardUtils.deleteGtaAccount(context, account.getUsername());
                        } else if (account.getType() == 0) {
                            SDCardUtils.deleteGuestNew(context);
                        }
                        // Clears SdkConfig's login account so no other part of the SDK still
                        // treats it as logged in.
                        SdkConfig.getInstance().setLoginAccount(null);
                        ToastUtils.show(context, response.getDesc());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the deletion above threw.
                    loginUi(context);

                } else {
                    // Any other failure opens the login screen only when atomicBoolean is true.
                    if (atomicBoolean.get()) {
                        loginUi(context);
                    }
                    // Analytics is reported whether or not the login screen opened.
                    if (response != null) {
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达GtaSDK自动登录失败页", "auto", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                    } else {
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达GtaSDK自动登录失败页", "auto", "loginfail", "2", "-1", "GtaSDK自动登录失败,服务端返回数据为空");
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                GtaLog.e("login verify onFailure:" + error.getMessage() + "   msg:" + msg);
                super.onFailure(error, msg);
            }

            @Override
            public void onFailure2(HttpException error, String msg) {
                GtaLog.e("login verify onFailure2 error:" + error.getMessage());
                super.onFailure2(error, msg);
                // Final network failure reports -1 with the message.
                if (mCallback != null) {
                    mCallback.onFailed(-1, "GtaSDK自动登录失败, msg = " + msg);
                }
                //自动登录失败
                GtaAnalysisUtils.getInstance().reportLogin(context, "到达GtaSDK自动登录失败页", "auto", "loginfail", "2", "-1", msg);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                // A cancelled request also reports -1 to the game.
                if (mCallback != null) {
                    mCallback.onFailed(-1, "GtaSDK自动登录失败,请求取消");
                }
            }
        });
    }

    private void saveOAuthAccount(Session session, OAuthUser authUser) throws DbException {
        // Saves a third-party login row. The type comes from the OAuth user (2, 3 or 4), and the
        // display name is stored as the username.
        if (session != null) {
            // No password is stored. The provider token and user id take its place.
            Account account = new Account();
            account.setType(authUser.getType());
            account.setAuthToken(authUser.getToken());
            account.setAuthUser(authUser.getUserId());
            // The display name shown on stored-account screens.
            account.setUsername(authUser.getShowName());
            account.setUuid(session.getUuid());
            account.setLoginTime(System.currentTimeMillis());
            // Same uuid upsert as saveAccount, so repeated logins update one row.
            Account oldAccount = mDbUtils.findFirst(
                    Selector.from(Account.class).where("uuid", "=", session.getUuid()));
            // Reusing the id turns saveOrUpdate into an update.
            if (oldAccount != null) {
                account.setId(oldAccount.getId());
            }
            SdkConfig.getInstance().setLoginAccount(account);
            mDbUtils.saveOrUpdate(account);
        }
    }

    public void oauthRequest(Context context, OAuthUser authUser) {
        // Normal third-party login: success is reported with onSuccess.
        oauthRequestImpl(context, false, authUser);
    }

    public void switchOauthRequest(Context context, OAuthUser authUser) {
        // Account switch inside the game: success is reported with onSwitchSuccess.
        oauthRequestImpl(context, true, authUser);
    }

    private void oauthRequestImpl(final Context context, final boolean isSelfSingleLogin, final OAuthUser authUser) {
        // Third-party login request. Success saves the OAuth row and the session and runs the
        // shared tail with provider-specific analytics. "Account deleted" opens the restore
        // screen. "Deleting" shows the description and reports the status. Anything else reports
        // Errors.DATA.
        init(context);
        RequestParams params = new RequestParams();
        // The provider's user id.
        params.addBodyParameter("open_id", authUser.getUserId());
        // "4" is sent as type for every provider; the provider itself is named by open_name.
        params.addBodyParameter("type", "4");
        params.addBodyParameter("open_name", authUser.getOAuthTypeName());
        params.addBodyParameter("other_ext", authUser.getToken());
        // Channel comes from Tools.getChannelId here, not from the game config as in the other
        // requests.
        params.addBodyParameter("channel_id", Tools.getChannelId(context));//渠道号
        // Must be the last change to params before sending.
        Tools.completeRequest(params);
        //第三方登录
        new GtarcadeHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/otherAuth", params, new RetryProgressRequestCallback<SessionResponse>(context, getType(authUser.getOAuthTypeName()),
                Tools.getString(context, "gta_logging"), HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/otherAuth", params) {
            // Sent with a new GtarcadeHttp rather than mHttpUtils. getType maps the provider name
            // for the callback and gives null for unknown names.
            @Override
            public void onSuccess(SessionResponse response) {
                super.onSuccess(response);
                // Success status: a null session reports -1 instead of the tail.
                if (response != null && response.isSuccess()) {
                    LogUtils.d("oauthLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                    GtaLog.d("oauthLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                    Session session = response.getSession();
                    // Session needed for saving and for AuthInfo.
                    if (null != session) {
                        try {
                            // LogoutManager.logoutOAthAccount runs, then the new OAuth row is
                            // saved, then saveSession looks it up by uuid.
                            LogoutManager.getInstance().logoutOAthAccount();
                            saveOAuthAccount(session, authUser);
                            saveSession(context, session);
                            //登录成功后将flag改为false
                            setFlag(context, false);

                            GtaLog.i("第三方登录返回 loginTs : " + session.getLoginTs());
                            // AuthInfo carries the provider type and the provider user id.
                            AuthInfo authInfo = new AuthInfo(authUser.getType(),
                                    session.getToken(),
                                    session.getUuid(),
                                    session.getLoginTs());
                            authInfo.setUserId(authUser.getUserId());
                            // Any Activity context is finished, after the markers for
                            // LoginModelNew and JaLoginModel are set.
                            if (context instanceof Activity) {
                                Constants.LOGIN_MODEL_EXIT = 1;
                                Constants.JA_LOGIN_MODEL_EXIT = 1;
                                ((Activity) context).finish();
                            }
                            // The same activation switch as the other login paths.
                            InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                            if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                //需要激活操作
                                ifActivationRequest(context, session, new OnCommonListener() {
                                    @Override
                                    public void onFailed(int code, String msg) {
                                        super.onFailed(code, msg);
                                        if (mCallback != null) {
                                            mCallback.onFailed(code, msg);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int code, String msg) {
                                        if (code == 0) {
                                            GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                            if (mCallback != null) {
                                                // Account switch reports onSwitchSuccess; a normal
                                                // login reports onSuccess.
                                                if (isSelfSingleLogin) {
                                                    mCallback.onSwitchSuccess(authInfo);
                                                } else {
                                                    mCallback.onSuccess(authInfo);
                                                }
                                            }
                                        } else {
                                            //未激活
                                            activationCode(context, authInfo);
                                            GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                        }
                                    }
                                });
                            } else {
                                //不需要激活操作
                                excuteAction(context, session.getAction(),false);
                                if (mCallback != null) {
                                    if (isSelfSingleLogin) {
                                        mCallback.onSwitchSuccess(authInfo);
                                    } else {
                                        mCallback.onSuccess(authInfo);
                                    }
                                    // Analytics by provider: 2 Facebook, 4 Google, 3 Twitter,
                                    // anything else "other".
                                    if (authUser.getType() == 2) {
                                        //fb登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达FB账号登录成功页", "snc", "loginsuccessfb", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                                    } else if (authUser.getType() == 4) {
                                        //google登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Google账号登录成功页", "snc", "loginsuccessfgoogle", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                                    } else if (authUser.getType() == 3) {
                                        //Twitter登陆成功
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Twitter账号登录成功页", "snc", "loginsuccesstwitter", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                                    } else {
                                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达第三方账号登录成功页", "snc", "other", "2", String.valueOf(response.getStatus()), response.getDesc(), session.getUuid());
                                    }
                                }
                            }
                        } catch (DbException e) {
                            // saveOAuthAccount threw, so the login fails with -1.
                            if (mCallback != null) {
                                mCallback.onFailed(-1, "Gta第三方授权失败,数据存储异常");
                            }
                            GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                        }
                    } else {
                        // A success status without a session fails with -1.
                        if (mCallback != null) {
                            mCallback.onFailed(-1, "Gta第三方授权失败,session为空");
                        }
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                    }
                } else if (response != null && response.isAccountDelete()){
                    //账号删除接入
                    String restoreToken = response.getSession().getRestoreToken();
                    // Deleted account: end time and restore token go to the restore screen.
                    String endTime = response.getSession().getEndTime();
                    GtaLog.d("login->verify:restoreToken:"+ restoreToken);
                    GtaLog.d("login->verify:EndTime:"+endTime);
                    // The restore callback replays the OAuth success tail with the restored
                    // session.
                    accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                        @Override
                        public void onSuccess(Session session) {
                            // A null restored session reports -1.
                            if (null != session ){
                                try {
                                    LogoutManager.getInstance().logoutOAthAccount();
                                    saveOAuthAccount(session, authUser);
                                    saveSession(context, session);
                                    //登录成功后将flag改为false
                                    setFlag(context, false);

                                    GtaLog.i("第三方登录返回 loginTs : " + session.getLoginTs());
                                    AuthInfo authInfo = new AuthInfo(authUser.getType(),
                                            session.getToken(),
                                            session.getUuid(),
                                            session.getLoginTs());
                                    authInfo.setUserId(authUser.getUserId());
                                    if (context instanceof Activity) {
                                        Constants.LOGIN_MODEL_EXIT = 1;
                                        Constants.JA_LOGIN_MODEL_EXIT = 1;
                                        ((Activity) context).finish();
                                    }
                                    InitConfig activationCodeConfig = SdkConfig.getInstance().getIsOpenActivationCode();
                                    if (activationCodeConfig != null && activationCodeConfig.getValue().equals("1")) {
                                        //需要激活操作
                                        ifActivationRequest(context, session, new OnCommonListener() {
                                            @Override
                                            public void onFailed(int code, String msg) {
                                                super.onFailed(code, msg);
                                                if (mCallback != null) {
                                                    mCallback.onFailed(code, msg);
                                                }
                                            }

                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                if (code == 0) {
                                                    GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                    if (mCallback != null) {
                                                        if (isSelfSingleLogin) {
                                                            mCallback.onSwitchSuccess(authInfo);
                                                        } else {
                                                            mCallback.onSuccess(authInfo);
                                                        }
                                                    }
                                                } else {
                                                    //未激活
                                                    activationCode(context, authInfo);
                                                    GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                }
                                            }
                                        });
                                    } else {
                                        //不需要激活操作
                                        excuteAction(context, session.getAction(),false);
                                        if (mCallback != null) {
                                            if (isSelfSingleLogin) {
                                                mCallback.onSwitchSuccess(authInfo);
                                            } else {
                                                mCallback.onSuccess(authInfo);
                                            }
                                            if (authUser.getType() == 2) {
                                                //fb登陆成功
                                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达FB账号登录成功页", "snc", "loginsuccessfb", "2", "0", "账号删除-取消删除到达FB账号登录成功页", session.getUuid());
                                            } else if (authUser.getType() == 4) {
                                                //google登陆成功
                                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Google账号登录成功页", "snc", "loginsuccessfgoogle", "2", "0", "账号删除-取消删除到达Google账号登录成功页", session.getUuid());
                                            } else if (authUser.getType() == 3) {
                                                //Twitter登陆成功
                                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Twitter账号登录成功页", "snc", "loginsuccesstwitter", "2", "0", "账号删除-取消删除到达Twitter账号登录成功页", session.getUuid());
                                            } else {
                                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达第三方账号登录成功页", "snc", "other", "2", "0", "账号删除-取消删除到达第三方账号登录成功页", session.getUuid());
                                            }
                                        }
                                    }
                                } catch (DbException e) {
                                    if (mCallback != null) {
                                        mCallback.onFailed(-1, "Gta第三方授权失败,数据存储异常");
                                    }
                                    GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", "0", "账号删除-取消删除到达Gta第三方授权失败页");
                                }
                            } else {
                                if (mCallback != null) {
                                    mCallback.onFailed(-1, "Gta第三方授权失败,session为空");
                                }
                                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", "0", "账号删除-取消删除到达Gta第三方授权失败页");
                            }
                        }
                    });
                } else if (response != null && response.isAccountDeleting()){
                    // Account being deleted: shows the server description.
                    ToastUtils.show(context, response.getDesc());
                    // Reports the server status itself as the failure code.
                    if (mCallback != null) {
                        mCallback.onFailed(response.getStatus(), response.getDesc());
                    }
                } else {
                    // Covers a null response and any other failing status.
                    GtaLog.d("Gta第三方授权请求成功,返回值为空");
                    if (mCallback != null) {
                        mCallback.onFailed(Errors.DATA, "Gta第三方授权失败,GTA服务端返回结果失败");
                    }
                    if (response != null) {
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
                    } else {
                        GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", "-1", "Gta第三方授权失败,服务端返回数据为空");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("oauthLoginonFailure:" + error.getMessage() + "   msg:" + msg);
                GtaLog.d("oauthLoginonFailure:" + error.getMessage() + "   msg:" + msg);
                super.onFailure(error, msg);
            }

            @Override
            public void onFailure2(HttpException error, String msg) {
                GtaLog.e("oauthRequest onFailure2 error:" + error.getMessage());
                super.onFailure2(error, msg);
                // Final network failure reports Errors.DATA with the message.
                if (mCallback != null) {
                    mCallback.onFailed(Errors.DATA, msg);
                }
                GtaAnalysisUtils.getInstance().reportLogin(context, "到达Gta第三方授权失败页", "snc", "loginfail", "2", "-1", msg);
            }
        });
    }


    /**
     * 判断是否需要激活接口
     */
    private void ifActivationRequest(final Context context, Session session, final OnCommonListener listener) {
        // Asks the server whether the logged-in account is activated and maps the answer onto the
        // listener: status 0 with data.isOk gives onSuccess(0); status 0 otherwise gives
        // onSuccess(-1); another status gives onFailed(status); a null body or a network error
        // gives onFailed(Errors.DATA).
        init(context);
        RequestParams params = new RequestParams();
        // Callers set or save the session id before calling, since it comes from the Session
        // object.
        params.addBodyParameter("sessionId", session.getSessionId());
        // Uses the sessionKey in preferences, so saveSession must run before this call on a fresh
        // login. Every login path above saves first.
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        // Plain RequestCallBack, with no retry or progress.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/checkActivation", params, new RequestCallBack<ActivationCodeResponse>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                GtaLog.d("请求判断是否激活接口失败,Failed error:" + error.getMessage() + ", msg:" + msg);
                // Network failure goes to the listener's onFailed with Errors.DATA.
                listener.onFailed(Errors.DATA, "请求判断是否激活接口失败,Failed error:" + error.getMessage() + ", msg:" + msg);
            }

            @Override
            public void onSuccess(ActivationCodeResponse response) {
                super.onSuccess(response);
                //                    服务器返回结果 元数据
                if (response != null) {
                    GtaLog.d("请求判断是否激活接口成功,返回code:" + response.getStatus() + "|" + response.getDesc());
                    // Status 0 means the check itself worked; the data says whether the account is
                    // activated.
                    if (response.getStatus() == 0) {
                        // Activated: code 0, which callers treat as "report success now".
                        if (response.getData() != null && response.getData().isOk()) {
                            GtaLog.d("请求判断是否激活接口成功,是否已激活:" + response.getData().isOk());
                            listener.onSuccess(0, response.getDesc());
                        } else {
                            GtaLog.d("请求判断是否激活接口成功,data数据返回为:" + response.getData());
                            // Not activated: code -1, which callers treat as "open the activation
                            // screen".
                            listener.onSuccess(-1, response.getDesc());
                        }
                    } else {
                        // A non-zero status is passed on as the failure code.
                        listener.onFailed(response.getStatus(), "请求判断是否激活接口成功,返回code:" + response.getStatus() + "|" + response.getDesc());
                    }
                } else {
                    //                    服务器返回结果为空
                    GtaLog.d("请求判断是否激活接口成功,服务端返回结果为空");
                    // An empty body counts as a data error.
                    listener.onFailed(Errors.DATA, "请求判断是否激活接口成功,服务端返回结果为空");
                }
            }
        });
    }

    /**
     * 激活码登录请求
     *
     * @param authInfo
     * @param code
     */
    public void activationCodeRequest(final Context context, final AuthInfo authInfo, String code) {
        // Sends the code typed on the activation screen. A good code (status 0 and data.isOk)
        // finishes the SdkActivity and reports the original authInfo as success. A wrong code only
        // shows a toast and keeps the screen open. Another status or an empty body reports a
        // failure.
        init(context);
        RequestParams params = new RequestParams();
        // Uses the session stored by the login that asked for activation.
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("code", code);
        // Signed with the stored sessionKey, as in ifActivationRequest.
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/useActivationCode", params, new RequestCallBack<ActivationCodeResponse>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (mCallback != null) {
                    mCallback.onFailed(Errors.DATA, msg);
                }
            }

            @Override
            public void onSuccess(ActivationCodeResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    GtaLog.d("activationCodeRequest Success:" + response.getStatus() + "|" + response.getDesc());
                    // Status 0 means the code was checked; data.isOk says whether it was accepted.
                    if (response.getStatus() == 0) {
                        // Accepted code: the login finishes now.
                        if (response.getData() != null && response.getData().isOk()) {
                            // Only an SdkActivity is finished, after its activation exit marker is
                            // set.
                            if (context instanceof SdkActivity) {
                                Constants.ACTIVATION_CODE_MODEL_EXIT = 1;
                                ((SdkActivity) context).finish();
                            }
                            // Success goes to the game with the AuthInfo built at login time.
                            if (mCallback != null) {
                                mCallback.onSuccess(authInfo);
                                ToastUtils.show(context, Tools.getString(context, "activation_success"));
                            } else {
                                GtaLog.d("登录失败, LoginCallback is null");
                            }
                        } else {
                            // Rejected code: only a toast is shown, so the user can try again
                            // without the login failing.
                            GtaLog.d("确认激活码接口返回结果,激活状态:" + (response.getData() == null ? "null" : response.getData().isOk()));
                            ToastUtils.show(context, Tools.getString(context, "activation_code_error"));
                        }
                    } else {
                        // Another status ends the login with Errors.DATA and shows the server
                        // description.
                        if (mCallback != null) {
                            mCallback.onFailed(Errors.DATA, "登录失败,确认激活码接口返回结果为,code = " + response.getStatus() + "|" + response.getDesc());
                        }
                        ToastUtils.show(context, response.getDesc());
                    }
                } else {
                    // Empty body ends the login with Errors.DATA.
                    GtaLog.d("登录失败,确认激活码接口返回结果为空");
                    //                    服务器返回结果为空
                    if (mCallback != null) {
                        mCallback.onFailed(Errors.DATA, "登录失败,确认激活码接口返回结果为空");
                    } else {
                        GtaLog.d("登录失败, LoginCallback is null");
                    }
                }
            }
        });
    }

    private void queryGuestByUuid(Context context, String uuid) {
        try {
            Account account = mDbUtils.findFirst(
                    Selector.from(Account.class).where("uuid", "=", uuid));
            if (account != null && account.isGuest()) {
                Tools.deleteGuest(context, account.getUsername());
            }
        } catch (DbException e) {
            mCallback.onFailed(-1, "DbException");
            e.printStackTrace();
        }

    }


    private RetryProgressRequestCallback.OtherLoginType getType(String name) {
        // Maps provider names to callback login types: "facebook", "googlenew" and "twitter". Any
        // other name returns null.
        if (name.equals("facebook")) {
            return RetryProgressRequestCallback.OtherLoginType.FACEBOOK;
        } else if (name.equals("googlenew")) {
            return RetryProgressRequestCallback.OtherLoginType.GOOGLE;
        } else if (name.equals("twitter")) {
            return RetryProgressRequestCallback.OtherLoginType.TWITTER;
        }
        // Unknown providers give null to the callback constructor.
        return null;
    }


    public String getDataForTX(Context context) {
        // Builds a JSON string from the newest account. The provider id fields are filled by type
        // (2 Facebook with nickname, 3 Twitter, 4 Google), gtaId is the uuid for any type, and
        // locale and ANDROID_ID are added. Example: a type 3 row fills twitterId and gtaId and
        // leaves the others "". With no row every account field is "".
        init(context);
        // Built from scratch on every call and returned as a string.
        JSONObject person = new JSONObject();

        String fbId, nickName,twitterId,googleCode,gtaId;
        // On a query error account stays null and every account field stays "".
        Account account = null;
        try {
            //从数据库获取最近登录的账号
            account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
        } catch (Exception e) {
            GtaLog.debugLog("getDataForTX,查询本地数据出错:" + e);
        }
        // 平台写入 fb/twitter/谷歌账号+昵称
        fbId = "";
        // Defaults keep each key present even when the newest account does not match its type.
        nickName = "";
        twitterId = "";
        googleCode = "";
        gtaId = "";
        // The provider field follows the type; gtaId is set for every type.
        if (account != null) {
            // Only Facebook rows also carry a nickname, taken from the stored display name.
            if (account.getType() == 2) {
                fbId = account.getAuthUser();
                nickName = account.getUsername();
            } else if (account.getType() == 3) {
                twitterId = account.getAuthUser();
            } else if (account.getType() == 4) {
                googleCode = account.getAuthUser();
            }
            // The server uuid of the account, set for any account type.
            gtaId = account.getUuid();
        }
        person.put("fbId", fbId);
        person.put("nickName", nickName);
        person.put("twitterId",twitterId);
        person.put("googleCode",googleCode);
        person.put("gtaId",gtaId);
        // 平台写入 国家/语言/广告标识符
        person.put("countryCode", Locale.getDefault().getCountry());
        // Country and language come from the default locale, not from the account.
        person.put("languageCode",Locale.getDefault().getLanguage());
        // Read from Settings.System under the ANDROID_ID name and sent as advertising_id.
        String ANDROID_ID = Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
        person.put("advertising_id",ANDROID_ID);

        GtaLog.debugLog("getDataForTX,腾讯需要数据 = " + person.toString());
        // Returned as a string; the caller parses it if needed.
        return person.toString();
    }

    public String getCheckedCountry(Context context) {
        // The region mode saved in the "gta_eu_data" store. This class only reads it.
        String checkedCountry = PreferenceTools.getSaveString(context,"gta_eu_data","gta_eu_saved_countay_mode");

        return checkedCountry;
    }

    /** The game's login callback, for the login screen's own logins. */
    LoginCallback getCallback() {
        // May be null when no entry point has stored a callback yet.
        return mCallback;
    }

    public void loginCancel(String msg) {
        // Code 230 marks a user cancel. The caller's message gets a cancel suffix.
        if (mCallback != null) {
            // The game receives 230 and the extended message.
            mCallback.onFailed(230, msg + ",取消登录");
        }
    }

    public void loginFailed(String msg) {
        // Generic failure with code -1 and a failure suffix on the message.
        if (mCallback != null) {
            mCallback.onFailed(-1, msg + ",登录失败");
        }
    }

    public void googleOrderFailed(){
        // Code 430 marks a failed Google refund re-delivery, used by googleOrder.
        if (mCallback != null) {
            mCallback.onFailed(430,"谷歌补单失败");
        }
    }

    /**
     * Gta-SDK更新谷歌补单的接口
     */
    public void googleRefundOrder(GoogleOrderInfo info) {
        // Passes the refund order info to the game's googleOrder callback, if one is set.
        if (null != mCallback) {
            mCallback.googleOrder(info);
        }
    }

    public void loginSuccess(AuthInfo authinfo) {
        // Lets screens report a login they finished themselves through the same game callback.
        if (mCallback != null) {
            mCallback.onSuccess(authinfo);
        }
    }

    public void euSelectSuccess(){
        // Reports agreement (code 0) only when the region picker was opened with a callback.
        if (null != mEUCallback) {
                mEUCallback.onSuccess(0,"同意欧盟用户协议");
        }
    }

    private void showBulletin(Context context, Action action) {
        // Opens BulletinModel, carrying the server action.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.BulletinModel");
        // The whole Action goes along as an extra for the bulletin screen to read.
        intent.putExtra("login_action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void showPerSDCardTip(Activity activity, int requestCode) {
        // Storage tip with type 0.
        showPerSDCardTip(activity, requestCode, 0);
    }

    public void showPerSDCardTip(Activity activity, int requestCode, int type) {
        // The result comes back to the activity under the caller's requestCode.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerSDCardModel");
        // Here "gtarcade_permission" holds an int type, while oauthLogin puts a permission name
        // string under the same key for PermissionActivity.
        intent.putExtra("gtarcade_permission", type);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showSDConfirmTip(Activity activity, int requestCode, int type) {
        // Confirmation step for the storage permission, also started for a result.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PermissionsSDConfirmModel");
        intent.putExtra("gtarcade_permission", type);
        // SINGLE_TOP reuses the screen when it is already on top instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 存储卡权限提示框(注册接口请求用)
     *
     * @param context
     * @param user
     */
    public void showPerSDCardExtTip(Context context,User user) {
        // Opens the storage tip used during guest registration; see checkPermission(context,
        // user).
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerSDCardExtModel");
        // Carries the guest credentials so the login can go on after the tip.
        intent.putExtra("account", user);
        context.startActivity(intent);
    }

    public void showPerAccountGuide(Activity activity) {
        // Opens the account guide screen.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerAccountGuideModel");
        activity.startActivity(intent);
    }

    public void showPerAccountTip(Activity activity) {
        // Opens the account permission screen.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerAccountModel");
        activity.startActivity(intent);
    }

    public void loginUi(Context context) {
        // Shows the main login screen. Config value 1 selects JaLoginModel; any other value or a
        // null config selects LoginModelNew.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);

        // Read each time, so a config change takes effect on the next call.
        GameConfig config = SdkManager.getInstance().getConfig();
        //配置为1时显示JaLoginModel,否则显示LoginModelNew
        if(config != null && config.getIsLoginModel() == 1){
            // Config value 1 chooses the JA layout.
            intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.JaLoginModel");
        } else {
            // Default login screen.
            intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.LoginModelNew");
        }
        // CLEAR_TOP returns to an existing SdkActivity instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    public void accountDelete(Context context, String restoreToken, String endTime, AccountRestoreCallback callback) {
        // Opens the restore screen for a deleted account. A null callback keeps the one from an
        // earlier call, which accountRestore then calls.
        init(context);
        // Only a non-null callback replaces the stored one.
        if (callback != null) {
            mAccountRestoreCallback = callback;
        }
        // AccountDeleteModel receives the token and end time from the server response.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.AccountDeleteModel");
        // Passed on to accountRestore by the screen.
        intent.putExtra("restore_token", restoreToken);
        intent.putExtra("end_time", endTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void accountDeleteDetails(Context context, String restoreToken, String endTime) {
        // Details view of the deleted account. It does not change the restore callback.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.AccountDeleteDetailsModel");
        intent.putExtra("restore_token", restoreToken);
        intent.putExtra("end_time", endTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void jaLoginUi(Context context) {
        // Opens the JA login screen directly, without the config check in loginUi.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        // Same screen that loginUi picks for config value 1.
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.JaLoginModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
    *@Description: 二次登录界面
    **/

    public void secondaryLoginUi(Context context) {
        // Opens the stored-account picker used by showLoginMenu and oldLogin.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.SecondaryLoginModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 提供外部调用选择地区接口
     * @param context
     */
    public void selectRegion(Context context){
        // Called from the SDK's own flows: not marked as game-called, and the null callback clears
        // any EU callback set earlier.
        selectRegion(context,false,null);
    }
    /**
     * 提供外部调用选择地区接口
     * @param context
     * @param isGameCalled 是否是游戏调取
     * @param callback  欧盟合规回调接口
     */
    public void selectRegion(Context context,boolean isGameCalled, EUSelectcallback callback){
        // Opens the EU region picker. The "is_game_called" preference is saved for the screen to
        // read, and mEUCallback is replaced even when the new value is null.
        init(context);
        // euSelectSuccess reports to this value.
        mEUCallback = callback;
        //是否是游戏调取,同意后回调游戏
        PreferenceTools.createSaveBoolean(context, "gta_eu_data", "is_game_called", isGameCalled);
        // Screen that starts the EU compliance steps.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuSelectRegionModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }


    /**
     * 出生日期
     */
    public void dateBirth(Context context){
        // Date-of-birth step of the EU flow.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuDateBirthModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 监护人许可
     */
    public void guardianPermission(Context context){
        // Guardian permission step of the EU flow.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuWhetherPermissionModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    /**
     * 不能玩耍提示
     */
    public void cannotService(Context context){
        // Screen shown when the EU flow ends without service.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuCannotServiceModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     *  谷歌补单界面
     */
    public void googleRefundOrder(Context context, Session googleOrderInfo) {
        // Google refund screen with the refund session attached. Unlike the GoogleOrderInfo
        // overload, it does not call the game.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.GoogleRefundOrderModel");
        // The Session goes along as an extra under "googleRefundOrderInfo".
        intent.putExtra("googleRefundOrderInfo", googleOrderInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }



    /**
     * 激活码界面
     *
     * @param context
     */
    public void activationCode(Context context, AuthInfo authInfo) {
        // Activation code screen. The authInfo it carries is handed back to activationCodeRequest,
        // which reports it as success.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.ActivationCodeModel");
        // The AuthInfo built by the login that needs activation.
        intent.putExtra("authInfo", authInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 数据收集
     *
     * @param context
     * @param stepKey 跳转页面的key值
     */
    public void dataCollectioon(Context context,String stepKey){
        // EU data collection screen; stepKey tells it which page to open.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuDataCollectionModel");
        // Read by the screen to pick its first page.
        intent.putExtra("go_to_page", stepKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 拒绝后提示页面
     */
    public void refuesHint(Context context,String stepKey){
        // Screen shown after the user refuses; stepKey goes along as go_to_page.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuRefuseHintModel");
        intent.putExtra("go_to_page", stepKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     *
     * 欧盟用户、韩国用户协议展示
     *
     * @param context
     *
     */
    public void euUserAgreement(Context context) {
        // Agreement screen for EU and Korean users.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuUserAgreementModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void loginGtarcade(Context context, boolean isShowClose) {
        // Normal platform login with an empty step key.
        loginGtarcadeImpl(context, isShowClose, false, "");
    }

    public void loginGtarcade(Context context, boolean isShowClose, String stepKey) {
        // Same, with a page to open first.
        loginGtarcadeImpl(context, isShowClose, false, stepKey);
    }

    public void loginGtarcadeSelf(Context context, boolean isShowClose) {
        // Account switch variant; the screen then reports through onSwitchSuccess.
        loginGtarcadeImpl(context, isShowClose, true, "");
    }

    private void loginGtarcadeImpl(Context context, boolean isShowClose, boolean isSelfSingleLogin, String stepKey) {
        // Opens GtarcadeLoginModelNew with the close button, start page and switch flag as extras.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew");
        // An empty stepKey comes from the two-argument overloads.
        intent.putExtra("go_to_page", stepKey);
        intent.putExtra("show_close", isShowClose);
        // Read by the screen and passed back to loginRequest as isSelfSingleLogin.
        intent.putExtra("is_self_single_login", isSelfSingleLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void verifyUi(Context context, Account account) {
        // Normal verify, with no refund marker.
        verifyUi(context, account, null);
    }

    private void verifyUi(Context context, Account account, String googleRefundOrder) {
        // Opens VerifyModel for the given account. It does not call init; callers have already
        // done so.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.VerifyModel");
        // The stored Account goes to the verify screen, which needs its type and third-party user
        // id.
        intent.putExtra("account", account);
        //专门留给谷歌补单使用！
        intent.putExtra("googleRefundOrder", googleRefundOrder);
        // CLEAR_TOP, like the other SDK screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * 游客账号绑定(数美id)设备id
     * @param context
     * @param shumeiId
     */
    private void guestAccountBindDeviceId(Context context , String shumeiId){
        // Binds the local guest account to the third-party device id. Success, or status 11, sets
        // the "guest_account_bind_deviceid" marker so verify stops asking. Any failure leaves it
        // unset, so the next verify tries again.
        GtaLog.d("绑定设备id");
        // Any exception ends the bind quietly with a log line.
        try {
            // 数据库查询出来的游客id的结果
            Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", 0));
            GtaLog.d("应用内存中的guestAccount:" +guestAccount);
            // Nothing to bind without a guest row.
            if(guestAccount == null){
                GtaLog.d("未查询到guestAccount");
                return;
            } else {
                // Kept for the success log inside the callback.
                final String userName = guestAccount.getUsername();
                init(context);
                RequestParams params = new RequestParams();
                params.addBodyParameter("username", guestAccount.getUsername());
                params.addBodyParameter("password", guestAccount.getPassword());
                // The id given by verify, already checked to be non-empty.
                params.addBodyParameter("third_device_id", shumeiId);
                params.addBodyParameter("device_id", Tools.getDeviceId(context));
                // Also sends the id saved under the "elvano_id" key of the yzid_sp_name store.
                params.addBodyParameter("elvano_id",PreferenceTools.getSaveString(context,"yzid_sp_name","elvano_id"));
                params.addBodyParameter("os", Tools.getAndroidVerion());
                // Must be the last change to params before sending.
                Tools.completeRequest(params);

                // false is passed to the callback constructor as its flag argument.
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceGuest", params,
                        new RetryProgressRequestCallback<BaseResponse>(context,false,HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceGuest", params) {

                            @Override
                            public void onSuccess(BaseResponse response) {
                                super.onSuccess(response);
                                //                    服务器返回结果 元数据
                                if (response != null) {
                                    GtaLog.i("guestAccountBindDeviceId onSuccess:" + response.getStatus() + "|" + response.getDesc());
                                    // Status 11 is treated the same as success, so the marker is
                                    // set and the bind is not retried.
                                    if (response.isSuccess() || (response.getStatus() == 11)) {
                                        GtaLog.i("游客账号绑定设备成功 userName: " + userName + " ,shumeiId: " + shumeiId);
                                        // Marker read by verify before calling this again.
                                        PreferenceTools.createSaveBoolean(context, "gta_account", "guest_account_bind_deviceid", true);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A failure only logs and leaves the marker unset.
                                GtaLog.i("guestAccountBindDeviceId onFailure error:" + error.getMessage());
                                super.onFailure(error, msg);
                            }

                            @Override
                            public void onFailure2(HttpException error, String msg) {
                                GtaLog.i("guestAccountBindDeviceId onFailure2 error:" + error.getMessage());
                                super.onFailure2(error, msg);
                            }
                        });
            }
        } catch (Exception e){
            // Covers database errors and errors while building the request.
            GtaLog.d("游客账号绑定设备id" + "(数美id)" + "异常");
        }

    }

    /**
     * 设备id登录
     * @param context
     * @param shumeiId 数美id
     */
    public void deviceIdLogin(final Context context, final String shumeiId){
        // Logs in as a guest by third-party device id. An empty id returns at once without any
        // callback. Success clears the login flag, runs the action as a guest and reports a type 0
        // AuthInfo; no account row, session preferences or activation check are handled here.
        GtaLog.d("设备id登录");
        try {
            // An empty id cannot identify a device, so nothing is sent.
            if(TextUtils.isEmpty(shumeiId)){
                GtaLog.d("数美id为空,登录失败");
                return;
            }
            // Sets up the HTTP client before it is used.
            init(context);
            RequestParams params = new RequestParams();
            params.addBodyParameter("third_device_id", shumeiId);
            params.addBodyParameter("device_id", Tools.getDeviceId(context));
            params.addBodyParameter("elvano_id",PreferenceTools.getSaveString(context,"yzid_sp_name","elvano_id"));
            params.addBodyParameter("os", Tools.getAndroidVerion());
            Tools.completeRequest(params);

            // Same fields as the bind request except the credentials; false goes to the callback
            // constructor.
            mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceLogin", params, new RetryProgressRequestCallback<SessionResponse>(context,false,HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceLogin", params) {
                @Override
                public void onSuccess(SessionResponse response) {
                    super.onSuccess(response);
                    // Success status. A missing session reports -1.
                    if (response != null && response.isSuccess()) {
                        GtaLog.d("设备id登录: "+ response.getStatus() + "|" + response.getDesc());
                        GtaLog.i("通过设备id登录成功,登录的shumeiId: " + shumeiId);
                        Session session = response.getSession();
                        // Session needed for the AuthInfo fields.
                        if (null != session) {
                            AuthInfo authInfo = new AuthInfo(
                                    session.getToken(),session.getUuid(),session.getLoginTs()
                            );
                            // Device logins are reported as guest logins (type 0).
                            authInfo.setAccountType(0);
                            //登录成功后将flag改为false
                            setFlag(context, false);
                            GtaLog.i("设备id登录返回 loginTs : " + session.getLoginTs() + " ,uuid: " + session.getUuid() + " ,sessionId: " + session.getSessionId());
                            // Runs as a guest, so the upgrade prompt can appear.
                            excuteAction(context, session.getAction(),true);
                            if (mCallback != null) {
                                mCallback.onSuccess(authInfo);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onFailed(-1, "GtaSDK自动登录失败,session为空");
                            }
                        }
                    } else if (response != null && response.isAccountDelete()) {
                        //账号删除接入
                        String restoreToken = response.getSession().getRestoreToken();
                        String endTime = response.getSession().getEndTime();
                        GtaLog.d("login->verify:restoreToken:" + restoreToken);
                        GtaLog.d("login->verify:EndTime:" + endTime);
                        // After restore, the same reporting runs with the restored session.
                        accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                            @Override
                            public void onSuccess(Session session) {
                                if (null != session) {
                                    AuthInfo authInfo = new AuthInfo(
                                            session.getToken(),session.getUuid(),session.getLoginTs()
                                    );
                                    authInfo.setAccountType(0);
                                    //登录成功后将flag改为false
                                    setFlag(context, false);
                                    GtaLog.i("设备id登录返回 loginTs : " + session.getLoginTs()+ " ,uuid: " + session.getUuid() + " ,sessionId: " + session.getSessionId());
                                    excuteAction(context, session.getAction(),true);
                                    if (mCallback != null) {
                                        mCallback.onSuccess(authInfo);
                                    }
                                } else {
                                    if (mCallback != null) {
                                        mCallback.onFailed(-1, "GtaSDK自动登录失败,session为空");
                                    }
                                }
                            }
                        });
                    } else if (mCallback != null) {
                        // Any other status, or an empty body, reports Errors.DATA with the
                        // description.
                        mCallback.onFailed(Errors.DATA, response == null ? "GtaSDK设备id登录失败,服务端返回数据为空" : response.getDesc());
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    GtaLog.i("设备id登录 onFailure error:" + error.getMessage());
                    super.onFailure(error, msg);
                }
                @Override
                public void onFailure2(HttpException error, String msg) {
                    GtaLog.i("设备id登录 onFailure2 error:" + error.getMessage());
                    super.onFailure2(error, msg);
                    // Final network failure reports -1 with the message.
                    if (mCallback != null) {
                        mCallback.onFailed(-1, "GtaSDK设备id登录失败, msg = " + msg);
                    }
                }
                @Override
                public void onCancelled() {
                    super.onCancelled();
                    // A cancelled request also reports -1.
                    if (mCallback != null) {
                        mCallback.onFailed(-1, "GtaSDK设备id登录失败,请求取消");
                    }
                }
            });

        } catch (Exception error){
            // Errors while building or sending the request report -1 before the stack trace is
            // printed.
            if (mCallback != null) {
                mCallback.onFailed(-1, "GtaSDK设备id登录失败,请求异常");
            }
            GtaLog.d("通过设备id进行登录(数美id)异常");
            error.printStackTrace();
        }
    }

}
