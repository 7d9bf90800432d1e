/*
 * Shared constants for the SDK plugins and the Unity bridge: permission lists, photo request codes
 * and the temp file name, event keys (EventKey_), notification names (Action_), result values
 * (Arg_), handler message codes and dynamic permission request keys. Values are matched by string
 * or int equality, as CommonSDK does with the request codes and Arg_True. A constant's name can
 * change, but a changed value must also change wherever it is sent or expected.
 */
package com.zenvorio.gamety;

public class Defines {

    ///////////////////////////////////// Permission begin ///////////////////////////////////////////////////
    // 持久申请的Permission列表
    public final static String[] App_ForcePermissions = new String[]{};

    // 可用到， 但可以由用户选择放弃的
    public final static String[] App_OptionalPermissions = new String[]{};

    ///////////////////////////////////// Permission end ///////////////////////////////////////////////////

    public static final String PHOTO_TMP_NAME = "zone_temp.jpg";
    /**
     * Activity request codes that CommonSDK.onActivityResult switches on. They must differ from
     * each other and from any other request code the same activity uses, or a result would reach
     * the wrong branch.
     */
    public static final int CHOOSE_PHOTO_CODE = 41111;
    public static final int TAKE_PHOTO_CODE = 41112;
    // 相册图片返回时， 作为返回值，回传给unity的方法名
    public static final String Action_OpenAlbumCallBack = "OnOpenAlbumCallBack";
    public static final String PHOTO_CROP_SIZE = "ImageCropSize";

    /**
     * Log tag for DefinedUnityPlayer's Log.i calls, so filtering logcat on SDK shows its
     * construction and listener lines.
     */
    public static final String SDK_LOG_TAG = "SDK";


    /////////////////////////////////////////////////////////////////sdk common /////////////////////////////////////
    // 随应用版本更新同步更新的标志
    public final static String PrefKey_VersionCode = "PrefKeyVersionCode";
    public final static String Preferences_Name = "Zenvorio";
    public final static String EventKey_SetAppInfo = "EventSetAppInfo";
    public final static String EventKey_GetAppInfo = "EventGetAppInfo";
    public final static String EventKey_OnAutoLogin = "EventOnAutoLogin"; // 回传U3D登录结果，在U3D登录
    /**
     * Unlike most keys here, this value and those of GuestUpgrade, RechargeSuc,
     * IsMatchAntiAddictionCondition, HasInstallFacebook and OpenFacebook carry no Event prefix. A
     * sender must use the literal value and not build it from the pattern of the other keys.
     */
    public final static String EventKey_HasGuest = "HasGuest"; // 是否支持游客
    public final static String EventKey_OnLoginGuest = "EventLoginGuest";
    public final static String EventKey_OnLoginFacebook = "EventLoginFacebook";
    public final static String EventKey_OnLoginGoogle = "EventLoginGoogle";
    public final static String EventKey_OnLoginNaver = "EventLoginNaver";
    public final static String EventKey_GuestBind_Facebook = "EventGuestBindFacebook";
    public final static String EventKey_GuestBind_Google = "EventGuestBindGoogle";
    public final static String EventKey_GuestBind_Naver = "EventGuestBindNaver";
    public final static String EventKey_GuestUpgrade = "GuestUpgrade";   //升级为正式帐号
    public final static String EventKey_RefreshToken = "EventRefreshToken"; //刷新用户token
    public final static String EventKey_IsTokenInvalid = "EventIsTokenInvalid";  //当前用户token是否过期
    public final static String EventKey_IsGuestUser = "EventIsGuestUser";   //当前是否游客账号
    public final static String EventKey_IsNewAccount = "EventIsNewAccount";  // 当前账号是否为新建账号
    public final static String EventKey_HasCustomerService = "EventKeyHasCustomerService"; // 支持联系客服
    public final static String EventKey_OpenForum = "EventKeyOpenForum";  //是否打开论坛
    public final static String EventKey_HasForum = "EventKeyHasForum"; //是否打开论坛
    public final static String EventKey_OpenUserCenter = "EventKeyOpenUserCenter"; //是否打开渠道用户中心
    public final static String EventKey_ChangePassword = "EventKeyChangePassword"; //修改密码
    public final static String EventKey_EnterCustomerService = "EventKeyEnterCustomerService"; // 联系客服
    public final static String EventKey_OnUJoyAccountDestroy = "EventKeyOnUJoyAccountDestroy";  //是否开启Ujoy注销
    public final static String EventKey_GetUjoyAccountDestroyWaitTime = "EventKeyGetUjoyAccountDestroyWaitTime";  // Ujoy注销时间
    public final static String EventKey_GetIsUjoyAccountDestroy = "EventKeyGetIsUjoyAccountDestroy";  //Ujoy是否处于冻结状态
    public final static String EventKey_RechargeSuc = "RechargeSuc";  // 充值成功回调
    public final static String EventKey_AntiAddictionQueryResult = "EventKeyAntiAddictionQueryResult";
    public final static String EventKey_AntiAddictionQuery = "EventKeyAntiAddictionQuery";
    public final static String EventKey_AntiAddiction = "IsMatchAntiAddictionCondition"; // 是否符合防沉迷条件
    public final static String EventKey_CreateRole = "EventKeyCreateRole";  // 是否需要创建角色数据
    public final static String EventKey_SetNotShowVerifiedChannels = "EventKeySetNotShowVerifiedChannels";
    public final static String EventKey_VerifiedInfo = "EventKeyVerifiedInfo";
    public final static String EventKey_VerifiedInfoResult = "EventKeyVerifiedInfoResult";
    public final static String EventKey_OnSDKHandlerReady = "EventKeyOnSDKHandlerReady";
    public final static String EventKey_SetCanntSwitchAccountChannels = "EventKeySetCanntSwitchAccountChannels"; //不支持切换帐号列表
    public final static String EventKey_SetCanntResumeLoginFailedChannels = "EventKeySetCanntResumeLoginFailedChannels"; //不支持登录失败列表
    public final static String EventKey_GetAutoLoginChannel = "EventGetAutoLoginChannel";
    public final static String EventKey_HasPublisherLogoutWindow= "EventKeyHasPublisherLogoutWindow"; //打开渠道 登出窗口
    public final static String EventKey_IsSDKCanntSwitchAccount= "EventKeyIsSDKCanntSwitchAccount"; //当前SDK是否支持切换帐号
    public final static String EventKey_OpenPublisherLogoutWindow= "EventKeyOpenPublisherLogoutWindow";  //打开渠道 登出窗口
    public final static String EventKey_HasInstallFacebook="HasInstallFacebook";
    public final static String EventKey_OpenFacebook = "OpenFacebook";
    public final static String EventKey_OpenNaverSDK= "EventKeyOpenNaverSDK";  //打开naver

    //yoozoo数美SDk操作id
    public final static String EventKey_YooZoo_GetGameOpID = "YooZoo_GetGameOpID";
    /**
     * The YooZoo keys share the YooZoo_ value prefix rather than Event. A startsWith check like
     * CommonSDK's ThinkD_ test could therefore route them as one group.
     */
    public final static String EventKey_YooZoo_GetOpID = "YooZoo_GetOpID";
    public final static String EventKey_YooZoo_TryGuestLogin = "YooZoo_TryGuestLogin";

    /**
     * Anti-addiction results exchanged as plain strings. A caller compares against these exact
     * values, and NotRealName is a separate outcome from NotMatch.
     */
    public final static String Arg_AntiAddiction_NotRealName = "NotRealName";
    public final static String Arg_AntiAddiction_NotMatch = "NotMatch";
    public final static String Arg_AntiAddiction_Match = "Match";

    /**
     * Action_ values are notification names. The one CommonSDK uses, Action_OpenAlbumCallBack,
     * goes to Utils.unitySendMessage as its first argument, so a value here must equal the name
     * the receiver listens for.
     */
    public final static String Action_AccountChanged = "ActionAccountChanged"; // 切换账号事件
    public final static String Action_AccountInValied = "ActionAccountInValied"; // 需要重新登录的通知
    public final static String Action_DeepLink = "ActionDeepLink";
    public final static String Action_MobShare = "ActionMobShare";
    public final static String Action_UJoyPay="ActionUJoyPay";   //Ujoy充值界面的
    public final static String Action_UJoyDestroyAccountResult="ActionUJoyDestroyAccountResult"; //Ujoy注销结果回调的
    public final static String Action_UJoyTransaction = "ActionUJoyTransaction"; //Ujoy交易码校验结果回调的
    public final static String Action_UJoyLoginResult = "ActionUJoyLoginResult"; //Ujoy登录结果回调的
    public final static String Action_UJoyNaverSDKLink="ActionUJoyNaverSDKLink";  //Ujoy委托Naver链接的
    public final static String Action_OnXiaoMiPushRegisterCompleted = "ActionOnXiaoMiPushRegisterCompleted";
    public final static String Action_OnUserRealState = "ActionOnUserRealState"; // 返回的用户实名状态

    public final static String Action_SingalStrenthChanged = "ActionSingalStrenthChanged"; // 信号强度变
    public final static String Action_BatteryChanged = "ActionBatteryChanged"; // 电池电量变化
    public final static String Action_LoginFinish = "ActionLoginFinish";//登录完成
    public final static String Action_LogoutFinish = "ActionLogoutFinish";//登出完成
    public final static String Action_PayFinish = "ActionPayFinish";//支付完成
    public final static String Action_CloseWaitPanel = "ActionCloseWaitPanel";//关闭等待界面
    public final static String Action_QuickPay = "ActionQuickPay"; // 快捷支付
    public final static String Action_GuestBind = "ActionGuestBind"; //游客绑定结果


    /**
     * Handler message codes 1 to 3. They must stay unique within any Handler that switches on
     * them, since the message code is what tells them apart.
     */
    public final static int HANDLER_MSG_DOWNLOAD_SODAT_PROGRESS = 1; //下载sodat
    public final static int HANDLER_MSG_SODAT_ERROR = 2;
    public final static int HANDLER_MSG_SDK_PRIVACY = 3;//隐私协议

    /**
     * CommonSDK.onEvent returns this for the three video server keys. Every other key gets an
     * empty string from that method, never Arg_False, so a caller testing for False will not see
     * it there.
     */
    public final static String Arg_True = "True";
    public final static String Arg_False = "False";
    public final static String Method_GetSubChannelID="getSubChannelID"; // sdk自行获取子渠道号

    /**
     * Keys for one dynamic permission request: the permission array, a title, an array of tips, a
     * force flag and a path value.
     */
    public final static String KEY_DYN_PER_REQ_ARRAY = "KeyDynPerReqArray";
    public final static String KEY_DYN_PER_REQ_TITLE = "KeyDynPerReqTitle";
    public final static String KEY_DYN_PER_REQ_TIPS_ARRAY = "KeyDynPerReqTipsArray";
    public final static String KEY_DYN_PER_REQ_IS_FORCE = "KeyDynPerReqIsForce";
    public final static String KEY_DYN_PER_REQ_SHOT_PATH = "KeyDynPerReqShotPath";

    public final static String SDK_Handler = "SDKHandler";
}
