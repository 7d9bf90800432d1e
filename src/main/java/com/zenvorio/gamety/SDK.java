/*
 * Connects the game to the MelleRel SDK: it starts the SDK, handles login, logout and payment,
 * reports game data and ad-tracking events, and answers string-keyed queries from the game.
 * Requests go out through MelleRel.invoke (or invokeString/invokeBool) with a module name, a
 * function name and a string map. Asynchronous answers come back to the single mMelleRelListener,
 * which was passed in at init, and it routes them by module and function to the onSdk* handlers.
 * Those handlers report to SDKBase callbacks such as initSuccess and loginSuccess, or send
 * messages through Utils.unitySendMessage. onEvent is the game's entry point for every other
 * command, and its results are always strings. The Android lifecycle overrides pass each event on
 * to MelleRel.lifecycle after the base class has handled it.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellerel.openapi.OnMelleRelListener;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two pieces of mutable state: a pending create-role flag and the time of the last login. It
 * also reads the base class fields mActivity, mUserId and mUserToken.
 */
public class SDK extends SDKBase {
    /**
     * Prefix for every log line written by this class.
     */
    private static final String TAG = "[YOOZOO_SEA_SDK]";

    /**
     * Function name sent by sendGetProductsInfo. The listener matches the same text as its own
     * literal, so the two must stay equal or product results fall through to the "other listener"
     * branch.
     */
    private static final String getProductsInfo = "getProductsInfo";//获取单个商品信息


    /**
     * Set only by the EventKeyCreateRole event. The next "Login" upload consumes it, sending
     * createRole once and clearing it, so a later login does not repeat the create-role report.
     */
    boolean m_IsCreateRole = false;
    /**
     * Milliseconds of the last login that was passed to the SDK. It starts at 0, so the first
     * login always clears the 2000 ms guard.
     */
    long m_LastLoginTime = 0;
    /**
     * Levels for which ad_levelup also sends an "ad_onlevel<N>" event. The list is only ever
     * checked with contains, so neither order nor repeated entries change the result.
     */
    private static final List<Integer> ad_LevelList = new ArrayList<Integer>(){
        {add(21);add(30);add(37);add(40);add(50);add(4);add(9);add(16);add(18);add(25);add(31);add(33);add(35);add(37);add(40);add(45);add(50);add(55);add(60);}
    };

    @Override
    public void init() {
        log(TAG + "init");
        // Retries only after an attempt has completed without success. This avoids a second
        // MelleRel.init while one is still pending or after one has succeeded.
        if(isInitFinish() && !isInitSuccess()){
            yooZooSDKInit();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        log(TAG + "onCreate");
        // The base onCreate runs first, and only then does yooZooSDKInit hand mActivity to
        // MelleRel.init.
        super.onCreate(activity, savedInstanceState);
        // Icon resource id stored in the base field mAppIcon.
        mAppIcon = R.drawable.app_icon; // 应用图标

        // 初始化SDK
        yooZooSDKInit();
    }

    // 初始化SDK
    void yooZooSDKInit(){
        // startInit is called before MelleRel.init, whose result arrives through mMelleRelListener
        // into onSdkInit. Every call, including a retry from init(), also sends the ad_open event
        // again.
        log(TAG + "yooZooSDKInit, begin");
        startInit();
        MelleRel.init(mActivity, mMelleRelListener);

        ad_Open();

        log(TAG + "yooZooSDKInit, end");
    }

    // 外部接口实现

    // 登录
    @Override
    public void login() {
        log(TAG + "login begin");
        // 2000 毫秒内重复调用登录时直接按登录失败处理
        if ((System.currentTimeMillis() - m_LastLoginTime) < 2000) {
            log(TAG + "login 1");
            // startLogin comes before loginFailed so the base always sees a start paired with an
            // outcome, even on this rejected path.
            startLogin();
            loginFailed();
        } else {
            log(TAG + "login 2");
            // The timestamp moves only on accepted calls, so rejected calls never push the window
            // forward.
            m_LastLoginTime = System.currentTimeMillis();
            startLogin();
            // Returns without an outcome. The result reaches onSdkLogin through the listener.
            MelleRel.invoke("platform", "login", null);
        }
        log(TAG + "login end");

    }

    // 登出
    @Override
    public void logout() {
        log(TAG + "logout begin");
        // Finishes the logout locally without contacting the SDK. A platform-side logout is only
        // started by the EventKeyOpenPublisherLogoutWindow event.
        startLogout();
        logoutSuccess();
        log(TAG + "logout end");
    }

    // 支付
    @Override
    public void pay(String jsonObject)
    {
        log(TAG + "pay begin. data = " + jsonObject);
        String productId;
        String orderId;
        String productName;
        int price;
        try {
            // All four fields are required. If any one is missing or of the wrong type, the method
            // logs and returns, and no pay request is sent.
            JSONObject object = new JSONObject(jsonObject);

            productId = object.getString("ProductId");
            orderId = object.getString("OrderId");
            productName = object.getString("ProductName");
            price = object.getInt("Price");
        }
        catch (JSONException e) {
            log(TAG + "JSONException pay error " + e.getMessage());
            return;
        }

        Map<String,String> dataMap = new HashMap<String, String>();
        // Price arrives in hundredths and is sent as a decimal string. For example, 12800 becomes
        // 128.0f, giving "128.0", and 99 gives "0.99".
        dataMap.put("price", "" + (float)price / 100);
        dataMap.put("productId", productId);
        dataMap.put("productName", productName);
        // The product name fills the description, point name and order title as well.
        dataMap.put("productDesc", productName);
        dataMap.put("pointRate", "10");
        dataMap.put("pointName", productName);
        dataMap.put("orderTitle", productName);
        // The game's order id travels in payExtra. The SDK's answers arrive later in onSdkPay and
        // onSdkPayOrderId.
        dataMap.put("payExtra", orderId);

        MelleRel.invoke("platform", "pay", dataMap);
        log(TAG + "pay end.");
    }

    // 增加透传参数
    @Override
    public String getPayExtraData(String jsonObject){
        // Always returns an empty string, so no extra pass-through data is added.
        return "";
    }

    // 上报游戏内数据
    @Override
    public void uploadInfo(String data) {

        log(TAG + "uploadInfo begin. data = " + data);
        Map<String, String> dataMap = toMap(data);
        // A null map means the JSON did not parse. An empty map means the object had no keys. Both
        // stop here without reporting anything.
        if(dataMap == null || dataMap.size() <= 0) {
            log(TAG + "uploadInfo Convert to dictionary error. data = " + data);
            return;
        }

        String action = dataMap.get("Action");
        // For "Login", the order is fixed: enterGame, then createRole if a role was just made,
        // then openHomePage, then the retention event.
        if (action.equals("Login")){
            log( TAG + "uploadInfo Login");
            Map<String, String> dataSendMap = getYooZooGameInfoMap(dataMap);
            MelleRel.invoke("platform", "enterGame", dataSendMap);
            if (m_IsCreateRole) {
                m_IsCreateRole = false;
                // Reuses the same converted map that was sent with enterGame, so both reports
                // carry identical role data.
                createRole(dataSendMap);
            }
            MelleRel.invoke("platform", "openHomePage", null);

            String TotalLoginDays = GetMapStr(dataMap,"TotalLoginDays");
            // GetMapStr turns a missing key into "", so no retention event is sent when
            // TotalLoginDays is absent.
            if (!TotalLoginDays.equals("")) {
                ad_7retention(Integer.parseInt(TotalLoginDays));
            }
        }else if(action.equals("LevelChanged")) { //玩家角色升级或降级
            log(TAG + "uploadInfo LevelChanged");
            Map<String, String> dataSendMap = getYooZooGameInfoMap(dataMap);
            MelleRel.invoke("platform", "levelUp", dataSendMap);
            // The platform receives levelUp first, and then the ad-tracking events for the new
            // level are sent.
            ad_levelup(Integer.parseInt(GetMapStr(dataMap,"RoleLv")));
        }else if(action.equals("GuildUidChanged")){ //玩家加入公会或退出公会
            String GuildID = GetMapStr(dataMap, "GuildID");
            // Sends ad_1stGuild on every GuildUidChanged that carries a non-empty GuildID. Nothing
            // here records that the event was already sent.
            if (GuildID != null && !GuildID.equals("")) {
                ad_1stGuild();
            }
        }

        log(TAG + "uploadInfo end.");
    }

    // JSON 字符串转为键值表, 解析失败返回 null
    Map<String, String> toMap(String data) {
        log(TAG + "toMap begin. data = " + data);
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(data);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        }
        catch (JSONException e) {
            log(TAG + "JSONException toMap error " + e.getMessage());
            // Returns null rather than a partial map, so callers see either everything or nothing.
            return null;
        }
        log(TAG + "toMap end. map = " + map);
        return map;
    }

    /**
     * Never returns null: a null map or a missing key both give "". Callers can therefore call
     * equals on the result directly.
     */
    String GetMapStr(Map<String, String> data, String field)
    {
        if (data == null)
        {
            return "";
        }

        String result = data.get(field);
        if (result == null) {
            return "";
        }
        return result;
    }

    /**
     * Returns 0 for a null map or a missing CreateRoleTime. Otherwise it parses the value as a
     * long.
     */
    long GetCreateRoleTime(Map<String, String> data) {
        if (data == null)
        {
            return 0L;
        }
        String result = data.get("CreateRoleTime");
        if (result == null) {
            return 0L;
        }
        return Long.parseLong(result);
    }

    /**
     * Renames the game's field names to the SDK's keys. A missing source field becomes "", so
     * every key is always present. friendlist and isNewPlayer are fixed values and are never read
     * from the input.
     */
    Map<String, String> getYooZooGameInfoMap(Map<String, String> map){
        log(TAG + "toMap begin. map = " + map);

        Map<String, String> gameInfoMap = new HashMap<String, String>();
        gameInfoMap.put("role_id",    GetMapStr(map,"DigitRoleId"));
        gameInfoMap.put("role_name",  GetMapStr(map,"RoleName"));
        gameInfoMap.put("level",      GetMapStr(map,"RoleLv"));
        gameInfoMap.put("vip_grade",  GetMapStr(map,"VipLv"));
        gameInfoMap.put("server_id",  GetMapStr(map,"PublisherServerId"));
        gameInfoMap.put("server_name", GetMapStr(map,"ServerName"));
        gameInfoMap.put("opSid",      GetMapStr(map,"ServerId"));
        gameInfoMap.put("roleCreateTime", GetMapStr(map,"CreateRoleTime"));
        gameInfoMap.put("professionid", GetMapStr(map,"ProfessionID"));
        gameInfoMap.put("profession", GetMapStr(map,"ProfessionName"));
        gameInfoMap.put("gender",     GetMapStr(map,"Gender"));
        gameInfoMap.put("power",      GetMapStr(map,"CombatPower"));
        gameInfoMap.put("balance",    GetMapStr(map,"BalanceNum"));
        gameInfoMap.put("partyid",    GetMapStr(map,"GuildID"));
        gameInfoMap.put("partyname",  GetMapStr(map,"GuildName"));
        gameInfoMap.put("partyroleid",  GetMapStr(map,"GuildTitleID"));
        gameInfoMap.put("partyrolename", GetMapStr(map,"GuildTitleName"));
        gameInfoMap.put("friendlist", "无");
        gameInfoMap.put("isNewPlayer", "false");

        log(TAG + "toMap end. map = " + gameInfoMap);

        return gameInfoMap;
    }

    // 点击退出游戏 或 需要退出游戏的时候
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        log(TAG + "DEF onBackPressed");
        // Only asks the SDK to exit. The game closes only if onSdkExitGame later receives code 1.
        MelleRel.invoke("platform", "exit", null);
    }

    //接受SDK事件
    @Override
    public String onEvent(String key,String data) {
        log(TAG + "onEvent begin. data = " + data);
        if(key.equals("EventKeyOpenUserCenter")) {
            openUserCenter();
        }
        else if(key.equals("EventKeyOpenForum")) {
            openForum();
        }
        else if(key.equals("EventKeyEnterCustomerService")) {
            enterCustomerService();
        }
        else if(key.equals("EventKeyHasForum")) {
            if(hasForum()) {
                log(TAG + "onEvent hasForum true");
                return "True";
            }
            log(TAG + "onEvent hasForum false");
        }
        else if(key.equals("EventKeyHasCustomerService")) {
            if(hasCustomerService()) {
                log(TAG + "onEvent hasCustomerService true");
                return "True";
            }
            log(TAG + "onEvent hasCustomerService false");
        }
        else if(key.equals("EventKeyCreateRole")) {
            // Only marks the role as new. The createRole report waits for the next "Login" upload,
            // which carries the role data.
            m_IsCreateRole = true;
        }
        else if(key.equals("HasInstallFacebook")) {
            // Checks whether the package with this name is installed. If it is not, the key falls
            // through to "".
            if (isApplicationAvilible(mActivity, "com.facebook.katana")) {
                log(TAG + "onEvent Has Install Facebook. true");
                return "True";
            }
        }
        else if(key.equals("OpenFacebook")) {
            log(TAG + "onEvent EventKey_OpenFacebook");
            // The activity name passed here is replaced by the package's launcher activity
            // whenever one is found.
            launchAPK3(mActivity, "com.facebook.katana", "com.facebook.katana.LoginActivity");
        }

        else if(key.equals("EventKeyHasPublisherLogoutWindow")) {//查询是否具有登出窗口
            log(TAG + "onEvent hasPublisherLogoutWindow true");
            // Always answers "True", without asking the SDK.
            return "True";
        }
        else if(key.equals("EventKeyOpenPublisherLogoutWindow")) {//打开登出窗口
            // The outcome arrives in onSdkLogout, which calls accountChanged on success.
            MelleRel.invoke("platform", "logout", null);
            log(TAG + "onEvent OpenPublisherLogoutWindow");
        }

        else if(key.equals("YooZoo_RechargeSuc")) {//充值成功
            com.elvano.android.framework.json.JSONObject object = JsonUtils.parseObject(data);
            // The order id is read but its value is not used.
            object.getString("OrderId");
            // Price is in hundredths. For example, 9900 gives 99.0.
            float price = (float)object.getIntValue("Price") / 100;
            // Only the value 1 counts as a first recharge. Any other value, absent included, means
            // false.
            boolean isFirstRecharge = object.getIntValue("IsFirstRecharge") == 1 ? true:false;
            // Trace: a TotalRechargeCount of 18000 gives 200.0. That passes the 199.99 high-pay
            // threshold in ad_pay when ReportRMBType is below 3.
            float totalRechargeCount = (float)object.getLongValue("TotalRechargeCount") / 90;
            int ReportRMBType = object.getIntValue("ReportRMBType");

            if (isFirstRecharge) {//首次充值调用
                ad_firstpay();
            }
            // ad_pay runs for every recharge, whether or not it is the first.
            ad_pay(price,totalRechargeCount,ReportRMBType);
        }

        else if(key.equals("HasGuest")) {//查询是否是游客账号
            if (hasGuest()) {
                log(TAG + "onEvent EventKey_HasGuest true");
                return "True";
            }
        }
        else if(key.equals("GuestUpgrade")) {//打开游客账户转正界面
            guestUpgrade();
        }
        else if(key.equals("YooZoo_TryGuestLogin")) {//玩家尝试游客模式登录
            com.elvano.android.framework.json.JSONObject object = JsonUtils.parseObject(data);
            String IsFirstLogin = object.getString("IsFirstLogin");
            // Only the exact string "True" triggers the guest login call. The "false" log line
            // below is written in both cases.
            if (IsFirstLogin.equals("True")) {//首次游客登录调用
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("otherFuncName", "GuestLogin");
                MelleRel.invoke("platform","otherFunction", dataMap);
                log(TAG + "EventKey_YooZoo_TryGuestLogin true");
            }
            log(TAG + "EventKey_YooZoo_TryGuestLogin false");
        }


        else if (key.equals("YooZoo_GetOpID"))
        {//查询opid
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("key", "opid");
            // Reads a stored value by key from the "elvano" module and returns it to the game
            // without change.
            String opid = MelleRel.invokeString("elvano", "getValue", dataMap);
            log(TAG + "EventKey_YooZoo_GetOpID opid = " + opid);
            return opid;
        }
        else if (key.equals("YooZoo_GetGameOpID"))
        {//查询gameopid
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("key", "opgameid");
            String gameOPID = MelleRel.invokeString("elvano", "getValue", dataMap);
            log(TAG + "EventKey_YooZoo_GetGameOpID gameOPID = " + gameOPID);
            return gameOPID;
        }

        else if(key.equals("SendGetProductsInfo")) {//获取单个商品信息
            log(TAG + "SendGetProductsInfo data = " + data);
            // Sends the request and returns "" at once. The product details arrive later through
            // the listener and are forwarded as OnGetProductDetails.
            sendGetProductsInfo(data);
        }

        else if(key.equals("GetYooZooDeviceId")) {//获取设备id
            log(TAG + "OnEvent:GetYooZooDeviceId: start");
            // Prefers the IMSI value. It falls back to getNewDeviceId when that value is null,
            // empty or "0".
            String deviceIdNew = MelleRel.invokeString("tools", "getIMSIValue", null);
            log(TAG + "OnEvent:GetYooZooDeviceId: IMSIValue=" + deviceIdNew);
            if (deviceIdNew == null || deviceIdNew.isEmpty() || deviceIdNew.equals("0")){
                deviceIdNew = MelleRel.invokeString("tools", "getNewDeviceId", null);
                log(TAG + "OnEvent:GetYooZooDeviceId: deviceIdNew=" + deviceIdNew);
            }
            log(TAG + "OnEvent:GetYooZooDeviceId: end. result=" + deviceIdNew);
            return deviceIdNew;
        }
        else if(key.equals("MarkEvent")) {
            log(TAG + "MarkEvent. data:" + data);
            Map<String, String> dataMap = new HashMap<String, String>();
            // The caller's data string is used as the event_id, without any change.
            dataMap.put("event_id", data);
            MelleRel.invoke("advert","track",dataMap);
        }

        return "";
    }


    @Override
    public boolean hasUserCenter() {
        log(TAG + "hasUserCenter begin.");
        boolean hasUserCenter = MelleRel.invokeBool("platform","hasUserCenter", null);
        log(TAG + "hasUserCenter end. hasUserCenter = " + hasUserCenter);
        return hasUserCenter;
    }

    boolean hasForum() {
        log(TAG + "hasForum begin.");
        boolean hasForum = MelleRel.invokeBool("platform","hasForum", null);
        log(TAG + "hasForum end. hasForum = " + hasForum);
        return hasForum;
    }

    boolean hasCustomerService() {
        log(TAG + "hasCustomerService begin.");
        boolean hasCustomerService = MelleRel.invokeBool("platform","hasCustomerService", null);
        log(TAG + "hasCustomerService end. hasCustomServer = " + hasCustomerService);
        return hasCustomerService;
    }

    public boolean hasGuest() {
        log(TAG + "hasGuest begin.");
        boolean hasGuest = MelleRel.invokeBool("platform","hasGuest", null);
        log(TAG + "hasGuest end. hasGuest = " + hasGuest);
        return hasGuest;
    }

    /**
     * Opens the user center only if the SDK reports one. Otherwise it just logs. The forum,
     * customer service and guest upgrade openers below follow the same pattern.
     */
    void openUserCenter() {
        log(TAG + "openUserCenter begin.");
        if (hasUserCenter())
        {
            log(TAG + "openUserCenter open.");
            MelleRel.invoke("platform","openUserCenter", null);
        } else {
            log(TAG + "openUserCenter. not user center.");
        }
        log(TAG + "openUserCenter end.");
    }

    void openForum() {
        log(TAG + "openForum begin.");
        if (hasForum())
        {
            log(TAG + "openForum open.");
            MelleRel.invoke("platform","openForum", null);
        } else {
            log(TAG + "openForum. not Forum.");
        }
        log(TAG + "openForum end.");
    }

    void enterCustomerService() {
        log(TAG + "enterCustomerService begin.");
        if (hasCustomerService())
        {
            log(TAG + "enterCustomerService open.");
            MelleRel.invoke("platform","openCustomerService", null);
        } else {
            log(TAG + "enterCustomerService. not customer service.");
        }
        log(TAG + "enterCustomerService end.");
    }

    /**
     * Sends the guest upgrade request. Its result comes back through the listener to the
     * guestUpgrade(String) overload.
     */
    void guestUpgrade() {
        log(TAG + "guestUpgrade begin.");
        if (hasGuest())
        {
            log(TAG + "guestUpgrade open.");
            MelleRel.invoke("platform","guestUpgrade", null);
        } else {
            log(TAG + "guestUpgrade. not guest.");
        }
        log(TAG + "guestUpgrade end.");
    }

    /**
     * mUserId is the uid stored by the most recent successful onSdkLogin, and it is sent as the
     * event value for ad_createrole.
     */
    void createRole(Map<String, String> dataMap) {
        log(TAG + "createRole begin. dataMap = " + dataMap);

        MelleRel.invoke("platform","createRole", dataMap);
        ad_createrole(mUserId);

        log(TAG + "createRole end.");
    }

    /**
     * Routes every asynchronous SDK answer by module name and function name. The names are
     * compared with the literal first, so a null name simply fails to match. Unknown pairs are
     * only logged.
     */
    OnMelleRelListener mMelleRelListener = new OnMelleRelListener() {
        @Override
        public void onMelleRel(String moduleName, String funcName, String result) {
            log(TAG + "OnMelleRelListener begin\nmoduleName：" + moduleName + "\nfuncName：" + funcName + "\nresult：" + result);

            if("platform".equals(moduleName) && "init".equals(funcName)) {
                onSdkInit(result);
            } else if("platform".equals(moduleName) && "login".equals(funcName)) {
                onSdkLogin(result);
            } else if("platform".equals(moduleName) && "logout".equals(funcName)) {
                onSdkLogout(result);
            } else if("platform".equals(moduleName) && "pay".equals(funcName)) {
                onSdkPay(result);
            } else if("platform".equals(moduleName) && "payOrderId".equals(funcName)) {
                onSdkPayOrderId(result);
            } else if("platform".equals(moduleName) && "exit".equals(funcName)) {
                onSdkExitGame(result);
            } else if("platform".equals(moduleName) && "guestUpgrade".equals(funcName)) {
                guestUpgrade(result);
            } else if("tools".equals(moduleName) && "alert".equals(funcName)) {
                onSdkAlert(result);
            } else if("tools".equals(moduleName) && "getClientIPInfo".equals(funcName)) {
                onSdkGetClientIPInfo(result);
            } else if("platform".equals(moduleName) && "getProductsInfo".equals(funcName)) {
                log(TAG + getProductsInfo + " result = " + result);
                // Forwards the raw result string to the game unchanged.
                Utils.unitySendMessage("OnGetProductDetails",result);
            }
            else {
                log(TAG + "OnMelleRelListener other listener");
            }
            log(TAG + "OnMelleRelListener end");
        }
    };

    // init回调
    void onSdkInit(String result) {
        log(TAG + "onSdkInit begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        // Only code 1 counts as success. Any other code is logged together with msg and reported
        // through initFailed.
        if(code == 1) {
            log(TAG + "onSdkInit initSuccess");

            // Asks the SDK to show its login page before initSuccess tells the base that
            // initialization is complete.
            MelleRel.invoke("platform", "openLoginPage", null);
            initSuccess();
        } else {
            log(TAG + "onSdkInit initFailed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
            initFailed();
        }

        log(TAG + "onSdkInit end");
    }

    // login回调
    void onSdkLogin(String result) {
        log(TAG + "onSdkLogin begin result=" + result);
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        if(1 == code) {
            // On success, the ticket is read from data.osdk_ticket and the uid from
            // data.userinfo.user_id.
            com.elvano.android.framework.json.JSONObject dataObj = obj.getJSONObject("data");
            String token = dataObj.getString("osdk_ticket");
            com.elvano.android.framework.json.JSONObject userInfoObj = dataObj.getJSONObject("userinfo");
            String uid = userInfoObj.getString("user_id");
            // Both fields are stored before loginSuccess, so anything the base does on success
            // already sees the new token and uid.
            mUserToken = token;
            mUserId = uid;
            log(TAG + "onSdkLogin loginSuccess mUserId=" + mUserId);
            loginSuccess();
            // Sent after mUserId is set, so the ad_login event carries the new uid.
            ad_Login();
        } else {
            log(TAG + "onSdkLogin loginFailed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
            loginFailed();
        }

        log(TAG + "onSdkLogin end");
    }

    // logout回调
    void onSdkLogout(String result) {
        log(TAG + "onSdkLogout begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        if(1 == code) {
            log(TAG + "onSdkLogout logoutSuccess");
            // Only a successful logout reaches the base, as accountChanged. A failure is just
            // logged, and the current account stays as it is.
            accountChanged();
        } else {
            log(TAG + "onSdkLogout logoutFailed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
        }

        log(TAG + "onSdkLogout end");
    }

    // pay回调
    void onSdkPay(String result) {
        log(TAG + "onSdkPay begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        // Only logs the payment result. No base callback is made for either outcome.
        if(1 == code) {
            log(TAG + "onSdkPay Success");
        } else {
            log(TAG + "onSdkPay Failed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
        }

        log(TAG + "onSdkPay end");
    }

    // payOrderId回调
    void onSdkPayOrderId(String result) {
        log(TAG + "onSdkPayOrderId begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);
        // The order id is read from data and only logged.
        String orderid = obj.getString("data");
        log(TAG + "onSdkPayOrderId end. orderId=" + orderid);
    }

    // 退出回调
    void onSdkExitGame(String result) {
        log(TAG + "onSdkExitGame begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        if(1 == code) {
            log(TAG + "onSdkExitGame Success");
            // 退出游戏
            mActivity.finish();
            System.exit(0);
        } else {
            log(TAG + "onSdkExitGame Failed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
        }

        log(TAG + "onSdkExitGame end");
    }

    // 游客账号账号转正回调
    void guestUpgrade(String result) {
        log(TAG + "guestUpgrade begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        if(1 == code) {
            // The game receives the string "True" or "False" under OnGuestAccountTypeChanged,
            // depending on whether the code is 1.
            Utils.unitySendMessage("OnGuestAccountTypeChanged","True");
            log(TAG + "guestUpgrade Success");
        } else {
            Utils.unitySendMessage("OnGuestAccountTypeChanged","False");
            log(TAG + "guestUpgrade Failed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
        }

        log(TAG + "guestUpgrade end");
    }

    // 获取单个商品信息
    void sendGetProductsInfo(String productids) {
        log(TAG + "sendGetProductsInfo begin，" + " productids = " + productids);
        Map<String, String> map = new HashMap<String, String>();
        // The caller's string goes into "products" as is. This method does not parse or split it.
        map.put("products", productids);
        MelleRel.invoke("platform",getProductsInfo, map);
        log(TAG + "sendGetProductsInfo end");
    }


    // alert回调
    void onSdkAlert(String result) {
        log(TAG + "onSdkAlert begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        if(1 == code) {
            String returnCode = obj.getString("data");
            log(TAG + "onSdkAlert Success. result=" + returnCode);

            // Compares data with two fixed strings. Both matches, and any other value, only
            // produce a log line.
            if ("确认".equals(returnCode)) {
                log(TAG + "onSdkAlert Success. confirm");
            }
            else if ("取消".equals(returnCode)) {
                log(TAG + "onSdkAlert Success. cancel");
            }

        } else {
            log(TAG + "onSdkAlert Failed"
                    + "\ncode=" + code
                    + "\nmsg=" + obj.getString("msg"));
        }

        log(TAG + "onSdkAlert end");
    }

    // 获取IP回调
    void onSdkGetClientIPInfo(String result) {
        log(TAG + "onSdkGetClientIPInfo begin");
        com.elvano.android.framework.json.JSONObject obj = JsonUtils.parseObject(result);

        int code = obj.getIntValue("code");
        // msg is read before the branch because both outcomes log it. data is only logged on
        // success.
        String msg = obj.getString("msg");
        if(1 == code) {
            log(TAG + "onSdkGetClientIPInfo Success. " +
                    "\ncode=" + code +
                    "\nmsg=" + msg +
                    "\ndata=" + obj.getString("data")
            );
        } else {
            log(TAG + "onSdkGetClientIPInfo Failed"
                    + "\ncode=" + code
                    + "\nmsg=" + msg);
        }

        log(TAG + "onSdkGetClientIPInfo end");
    }

    /////////////////////////////////////////////////////////////////////////
    ///////////////////// 以下改写 android 事件方法 /////////////////////////
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onStart() {
        // Each lifecycle override calls the base first and then forwards the same event to
        // MelleRel.lifecycle.
        super.onStart();

        log(TAG + "DEF onStart");
        MelleRel.lifecycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        log(TAG + "DEF onResume");
        MelleRel.lifecycle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        log(TAG + "DEF onPause");
        MelleRel.lifecycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        log(TAG + "DEF onStop");
        MelleRel.lifecycle.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        log(TAG + "DEF onRestart");
        MelleRel.lifecycle.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        log(TAG + "DEF onNewIntent");
        MelleRel.lifecycle.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        log(TAG + "DEF onActivityResult");
        MelleRel.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        log(TAG + "DEF onSaveInstanceState");
        MelleRel.lifecycle.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        log(TAG + "DEF onConfigurationChanged");
        MelleRel.lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        log(TAG + "DEF onDestroy");
        MelleRel.lifecycle.onDestroy();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////// 以下部分 是AD 专用区域     ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void ad_Open(){
        // The open event carries only an event_id and no value.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("event_id", "ad_open");
        MelleRel.invoke("advert","track",dataMap);
    }

    void ad_Login(){
        log(TAG + "ad_Login.");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("event_id", "ad_login");
        // Uses the uid stored just before by onSdkLogin.
        dataMap.put("event_value", mUserId);
        MelleRel.invoke("advert","track",dataMap);
    }

    void ad_createrole(String playerAccountID){
        log(TAG + "ad_createrole. playerAccountID = " + playerAccountID);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("event_id", "ad_createrole");
        dataMap.put("event_value", playerAccountID);//uid
        MelleRel.invoke("advert","track",dataMap);
    }

    void ad_levelup(int curLevel){
        log(TAG + "ad_levelup. curLevel = " + curLevel);
        Map<String, String> dataMap1 = new HashMap<String, String>();
        dataMap1.put("event_id", "ad_levelup");
        dataMap1.put("event_value", "" + curLevel);
        MelleRel.invoke("advert","track",dataMap1);

        // Example: level 21 sends ad_levelup with value "21" and also "ad_onlevel21". Level 22
        // sends only ad_levelup.
        if (ad_LevelList.contains(curLevel)) {
            Map<String, String> dataMap2= new HashMap<String, String>();
            dataMap2.put("event_id", "ad_onlevel" + curLevel);
            MelleRel.invoke("advert","track",dataMap2);
        }
    }

    void ad_7retention(int day){
        log(TAG + "ad_7retention. day = " + day);

        // Only login-day counts of exactly 7 or 2 produce an event. Every other count sends
        // nothing.
        if (day == 7)
        {
            Map<String, String> dataMap1= new HashMap<String, String>();
            dataMap1.put("event_id", "ad_7retention");
            MelleRel.invoke("advert","track",dataMap1);
        }

        if (day == 2)
        {
            Map<String, String> dataMap2= new HashMap<String, String>();
            dataMap2.put("event_id", "ad_2retention");
            MelleRel.invoke("advert","track",dataMap2);
        }
    }

    void ad_firstpay(){
        log(TAG + "ad_firstpay.");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("event_id", "ad_firstpay");
        // The value is always "1".
        dataMap.put("event_value", "1");
        MelleRel.invoke("advert","track",dataMap);
    }

    void ad_pay(float price, float totalPrice, int ReportRMBType){
        log(TAG + "ad_pay. prict=" + price + ", totalPrict=" + totalPrice + ", reportRMBType=" + ReportRMBType);
        Map<String, String> dataMap1 = new HashMap<String, String>();
        dataMap1.put("event_id", "ad_pay");
        dataMap1.put("event_value", "" + price);
        MelleRel.invoke("advert","track",dataMap1);

        // The three tiers are independent checks, not else-if. With totalPrice 200.0, type 0 sends
        // the high, middle and small events; type 1 sends high and middle; type 2 sends high only;
        // type 3 or above sends none of them.
        if (totalPrice >= 199.99f && ReportRMBType < 3)
        {
            Map<String, String> dataMap2 = new HashMap<String, String>();
            dataMap2.put("event_id", "ad_highpay");
            dataMap2.put("event_value", "" + totalPrice);
            log(TAG + "ad_pay. ad_highpay prict=" + price + ", totalPrict=" + totalPrice + ", reportRMBType=" + ReportRMBType);
            MelleRel.invoke("advert","track",dataMap2);
        }

        // Example: a total of 60.0 with type 0 or 1 sends ad_middlepay. With type 0 it also sends
        // ad_smallpay below.
        if (totalPrice >= 49.99f && ReportRMBType < 2)
        {
            Map<String, String> dataMap3 = new HashMap<String, String>();
            dataMap3.put("event_id", "ad_middlepay");
            dataMap3.put("event_value", "" + totalPrice);
            log(TAG + "ad_pay. ad_middlepay prict=" + price + ", totalPrict=" + totalPrice + ", reportRMBType=" + ReportRMBType);
            MelleRel.invoke("advert","track",dataMap3);
        }

        if (totalPrice >= 9.99f && ReportRMBType < 1)
        {
            Map<String, String> dataMap4 = new HashMap<String, String>();
            dataMap4.put("event_id", "ad_smallpay");
            dataMap4.put("event_value", "" + totalPrice);
            log(TAG + "ad_pay. ad_smallpay prict=" + price + ", totalPrict=" + totalPrice + ", reportRMBType=" + ReportRMBType);
            MelleRel.invoke("advert","track",dataMap4);
        }
    }

    void ad_1stGuild(){
        log(TAG + "ad_1stGuild.");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("event_id", "ad_1stGuild");
        MelleRel.invoke("advert","track",dataMap);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////// 以上部分 是AD 专用区域     ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////



    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (appPackageName.equals(pn))
                    return true;
            }
        }
        return false;
    }

    public static void launchAPK3(Context context, String packageName, String activityName) {

        // With an invalid argument, it logs and does nothing, so no activity is started.
        if (context == null || packageName == null || packageName.equals("") || activityName == null || activityName.equals("")) {
            Utils.log("[YOOZOO_SEA_SDK] launchAPK3 data is error");
        }
        else {
            Intent intent = getAppOpenIntentByPackageName(context, packageName, activityName);
            context.startActivity(intent);

            Utils.log("[YOOZOO_SEA_SDK] launchAPK3 end");
        }
    }

    /**
     * Returns null when an argument is invalid. Otherwise it returns a launcher intent aimed at
     * the given package.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName, String activityName) {
        if (context == null || packageName == null || packageName.equals("") || activityName == null || activityName.equals("")) {
            Utils.log("[YOOZOO_SEA_SDK] getAppOpenIntentByPackageName data error 1");
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK is set because startActivity needs it when the context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ResolveInfo> resolveInfos;

        // Lists every launcher activity on the device. The first one whose package matches
        // replaces the name the caller passed in.
        resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                //找到了相同的名字
                activityName = resolveInfo.activityInfo.name;
                break;
            }
        }
        // When no launcher activity matches, the caller's activity name is kept. It was already
        // checked to be non-empty above.
        if (TextUtils.isEmpty(activityName)==false) {
            intent.setComponent(new ComponentName(packageName, activityName));

            Utils.log("[YOOZOO_SEA_SDK] getAppOpenIntentByPackageName end");
            return intent;
        }
        else {
            Utils.log("[YOOZOO_SEA_SDK] getAppOpenIntentByPackageName data error 2");
            return null;
        }
    }
}
