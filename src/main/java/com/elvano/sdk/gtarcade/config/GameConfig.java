/*
 * Holds the game's settings for the SDK in one mutable object: identity values given at setup,
 * login-dialog and compliance flags, payment and permission switches, and the current role's
 * details for reporting. The setup setters return this so they can be chained, while the other
 * setters return nothing. The guest flag and the four login-button visibility flags start true
 * here, and SdkConfig.parse may later overwrite them from the server's configuration. Role fields
 * are filled one at a time through their setters, or six at once by enterGame or levelUp.
 */
package com.elvano.sdk.gtarcade.config;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.callback.GuestUpgradeCallback;

/**
 * 游戏配置信息
 */
public final class GameConfig {
	/**
	 * Stored as a plain int with no range check, and stays 0 until setOrientation is called.
	 */
	private int orientation;// 屏幕方向

	private String appId = "";// 应用程序ID：首次登录接口 </br>对其他接口无效

	private String appKey = "";// 应用程序密钥：首次登录接口 </br>对其他接口无效

	private String game = ""; // 游戏标识
	
	private String channel = ""; // 渠道标识

	/**
	 * Only setDebug writes this field, and it also copies the value into the static
	 * LogUtils.allowE switch.
	 */
	private boolean isDebug;// 是否为Debug模式

	private boolean isForceLogin = false;// 是否强制游客账号绑定到正常账号
	
	/**
	 * Stays null until setGuestUpgradeCallback is called, and the getter returns whatever was
	 * stored, null included.
	 */
	private GuestUpgradeCallback guestUpgradeCallback;

	
	private String appName = ""; // 游戏名称
	private String roleName = "";  //游戏角色名称
	private String serverName = "";//区服名称
	private String gtaFonts = "";
	/**
	 * Public, so it can be read or changed directly as well as through getIsWebPay and
	 * setIsWebPay, and nothing limits it to the three values the comment lists.
	 */
	public String isWebPay = "mapy"; // 支付方式 true ：原生支付，mapy:Web支付(海外)，web:Web支付(国内)
	private String meetPoliticalRegisterUrl = ""; // 远程注册合约

	/**
	 * A boxed Boolean that defaults to true; the setter also accepts null, so code that unboxes
	 * the getter's result must allow for that case.
	 */
	private Boolean facebook_user_friends_flag = true;	//是否开启facebook的user_friends这个权限，开启后 facebook 好友相关功能才能用

	private boolean isOpenAnalysis = false; // 和区域有关的埋点是否开启。false：关闭。ture：开启

	private boolean isShowEUCompliance = false; //登录Dialog展示欧盟合规协议
	private boolean isShowJACompliance = false;//登录Dialog展示日本协议判断是否需要支付时弹框点击下单需要检测合规
	/**
	 * This class gives these three public flags no getters or setters, so they are read and
	 * written directly on the instance.
	 */
	public boolean isGooglePay = false;
	public boolean isJapanPayRestrain = false;
	public boolean isReadStorage = true; // 读取设备的存储空间权限
	public boolean applyPermissionDialog = false; // 申请权限时是否展示对话框
	public boolean isSAMeetPolitical = false; // 是否展示韩国地区政策
	private boolean showDialogFlag = false; //接口查询地区id成功后的判断是否弹框

	private boolean isGuestLoginLoading = true;	//游客登陆成功后，dialog是否展示“登陆中...”;
	
	/**
	 * SdkConfig.parse resets each of these five flags when the server sends a nonempty value for
	 * its key (guestVisibility, gtarcadeVisibility, facebokVisibility, twitterVisibility or
	 * googleVisibility): "1" stores false and any other value stores true.
	 */
	private boolean enableGuest = true;	//Dialog上是否显示游客登陆按钮
	private boolean isGtarcadeVisibility = true;	//Dialog上是否显示gtarcade 第三方登陆方式
	private boolean isFacebokVisibility = true;	//Dialog上是否显示Facebook 第三方登陆方式
	private boolean isTwitterVisibility = true;	//Dialog上是否显示twitter 第三方登陆方式
	private boolean isGoogleVisibility = true;	//Dialog上是否显示google 第三方登陆方式
	/**
	 * setIsLoginModel stores any int; only 0 and 1 are described.
	 */
	private int isLoginModel = 0;		//是否开启隐藏式登录保护，默认不开启。0:未开启。1:开启
	private boolean isdeleteGuest = true; //游客切换账号是否切换到临时账号逻辑。true :以前切换逻辑，false:游戏客户端切换到临时账号逻辑。

	//角色信息上报参数
	private String serverId = "";
	private String roleId = "";
	private String gameId = "";
	private String opId = "";
	/**
	 * Both grades start at -1 and keep that value until setGrade, setVipGrade, enterGame or
	 * levelUp replaces them.
	 */
	private int grade = -1;
	private int vipGrade = -1;

	/**
	 * Chainable; because LogUtils.allowE is static, the value from the latest setDebug call on any
	 * GameConfig instance is the one LogUtils uses.
	 */
	public GameConfig setDebug(boolean value) {
		isDebug = value;
		LogUtils.allowE = isDebug;
		return this;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Chainable like the other setup setters, and stores the value as given, so passing null
	 * replaces the empty-string default with null.
	 */
	public GameConfig setAppId(String value) {
		this.appId = value;
		return this;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public GameConfig setAppKey(String value) {
		this.appKey = value;
		return this;
	}

	public String getGame() {
		return this.game;
	}

	public GameConfig setGame(String game) {
		this.game = game;
		return this;
	}

	public String getChannel() {
		return channel;
	}

	public GameConfig setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public int getOrientation() {
		return orientation;
	}

	public GameConfig setOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public GuestUpgradeCallback getGuestUpgradeCallback() {
		return guestUpgradeCallback;
	}

	public void setGuestUpgradeCallback(GuestUpgradeCallback guestUpgradeCallback) {
		this.guestUpgradeCallback = guestUpgradeCallback;
	}

	public boolean isForceLogin() {
		return isForceLogin;
	}

	public void setForceLogin(boolean isForceLogin) {
		this.isForceLogin = isForceLogin;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getVipGrade() {
		return vipGrade;
	}

	public void setVipGrade(int vipGrade) {
		this.vipGrade = vipGrade;
	}
	
	/**
	 * Records the role on entering the game, with exactly the same effect as levelUp: server id,
	 * role id, grade, VIP grade, role name and server name are all overwritten in one call.
	 */
	public void enterGame(String serverid,String roleid,int grade,int vgrade,String rolename,String servername){
		setRoleMsg(serverid,roleid,grade,vgrade,rolename,servername);
	}
	
	/**
	 * Same effect as enterGame; for example levelUp("s1","r9",12,3,"hero","East") leaves grade at
	 * 12 and vipGrade at 3, while gameId and opId stay as they were.
	 */
	public void levelUp(String serverid,String roleid,int grade,int vgrade,String rolename,String servername){
		setRoleMsg(serverid,roleid,grade,vgrade,rolename,servername);
	}
	
	/**
	 * Writes all six fields without any checks, so a null string argument replaces that field's
	 * empty-string default with null.
	 */
	private void setRoleMsg(String serverid,String roleid,int grade,int vgrade,String rolename,String servername){
		serverId = serverid;
		roleId = roleid;
		this.grade = grade;
		vipGrade = vgrade;
		roleName = rolename;
		serverName = servername;
	}

	public Boolean getFacebook_user_friends_flag() {
		return facebook_user_friends_flag;
	}

	public void setFacebook_user_friends_flag(Boolean facebook_user_friends_flag) {
		this.facebook_user_friends_flag = facebook_user_friends_flag;
	}

	public String getGtaFonts() {
		return gtaFonts;
	}

	public void setGtaFonts(String gtaFonts) {
		this.gtaFonts = gtaFonts;
	}

	public boolean getShowDialogFlag() {
		return showDialogFlag;
	}

	public void setShowDialogFlag(boolean showDialogFlag) {
		this.showDialogFlag = showDialogFlag;
	}

	public boolean isShowEUCompliance() {
		return isShowEUCompliance;
	}

	public void setShowEUCompliance(boolean showEUCompliance) {
		isShowEUCompliance = showEUCompliance;
	}

	public boolean isShowJACompliance() {
		return isShowJACompliance;
	}

	public void setShowJACompliance(boolean showJACompliance) {
		isShowJACompliance = showJACompliance;
	}


	public boolean isGuestLoginLoading() {
		return isGuestLoginLoading;
	}

	public void setGuestLoginLoading(boolean guestLoginLoading) {
		isGuestLoginLoading = guestLoginLoading;
	}

	public boolean isOpenAnalysis() {
		return isOpenAnalysis;
	}

	public void setOpenAnalysis(boolean openAnalysis) {
		isOpenAnalysis = openAnalysis;
	}

	public String getMeetPoliticalRegisterUrl() {
		return meetPoliticalRegisterUrl;
	}

	public void setMeetPoliticalRegisterUrl(String meetPoliticalRegisterUrl) {
		this.meetPoliticalRegisterUrl = meetPoliticalRegisterUrl;
	}

	public boolean isEnableGuest() {
		return enableGuest;
	}

	public void setEnableGuest(boolean enbleGuest) {
		this.enableGuest = enbleGuest;
	}

	public boolean isGtarcadeVisibility() {
		return isGtarcadeVisibility;
	}

	public void setGtarcadeVisibility(boolean isGtarcadeVisibility) {
		this.isGtarcadeVisibility = isGtarcadeVisibility;
	}

	public boolean isFacebokVisibility() {
		return isFacebokVisibility;
	}

	public void setFacebokVisibility(boolean facebokVisibility) {
		isFacebokVisibility = facebokVisibility;
	}

	public boolean isTwitterVisibility() {
		return isTwitterVisibility;
	}

	public void setTwitterVisibility(boolean twitterVisibility) {
		isTwitterVisibility = twitterVisibility;
	}

	public boolean isGoogleVisibility() {
		return isGoogleVisibility;
	}

	public void setGoogleVisibility(boolean googleVisibility) {
		isGoogleVisibility = googleVisibility;
	}

	public int getIsLoginModel() {
		return isLoginModel;
	}

	public void setIsLoginModel(int isLoginModel) {
		this.isLoginModel = isLoginModel;
	}

	public boolean isIsdeleteGuest() {
		return isdeleteGuest;
	}

	public void setIsdeleteGuest(boolean isdeleteGuest) {
		this.isdeleteGuest = isdeleteGuest;
	}

	public String getIsWebPay() {
		return isWebPay;
	}

	public void setIsWebPay(String isWebPay) {
		this.isWebPay = isWebPay;
	}

	public boolean isReadStorage() {
		return isReadStorage;
	}

	public void setReadStorage(boolean readStorage) {
		isReadStorage = readStorage;
	}

	public boolean isApplyPermissionDialog() {
		return applyPermissionDialog;
	}

	public void setApplyPermissionDialog(boolean applyPermissionDialog) {
		this.applyPermissionDialog = applyPermissionDialog;
	}
}
