/*
 * Holds the configuration the SDK receives from its server, in one lazily created shared instance.
 * parse walks the config entries of a successful ConfigResponse. It stores single entries by key,
 * collects contract and compliance URLs into region lists, and writes login-button visibility
 * straight into the GameConfig that SdkManager holds. The logged-in Account, the EU country result
 * and a list of host/DNS pairs are stored beside them for other code to read. The getters return
 * the stored lists themselves, so a later parse or clearHostDNS changes what earlier callers hold.
 */
package com.elvano.sdk.gtarcade.config;

import android.text.TextUtils;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.ConfigResponse;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.HttpHostDns;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

import java.util.ArrayList;
import java.util.List;

public final class SdkConfig {
	private static SdkConfig sSdkConfig;

	private Account mAccount;

	private InitConfig mForgetPswConfig;// 忘记密码
	private InitConfig mRegisterProtocalConfig;// 注册协议
	private InitConfig mSupportConfig;// 客服
	private InitConfig mWebPayConfig;// Web支付
	private InitConfig mAccountRestore;// 账户找回
	/**
	 * Each accepted parse empties the region lists and refills them in response order, and the
	 * same entry can end up in more than one list.
	 */
	private List<InitConfig> mKoreaUrlConfig = new ArrayList<>();
	private List<InitConfig> mJapanUrlConfig = new ArrayList<>();
	/**
	 * parse never touches this list: it grows only through setHostDNS and empties only through
	 * clearHostDNS.
	 */
	private List<HttpHostDns> mHttpHostDns = new ArrayList<>();
	private List<InitConfig> mEuUrlConfig = new ArrayList<>();
	private List<InitConfig> mToolbarList = new ArrayList<>();

	private InitConfig mIsOpenActivationCode;// 注册激活码
	private InitConfig mIsOpenGdpr;//是否开启合规
	private InitConfig mGdprVersion;//合规版本号
	private InitConfig mGdprUrlTerms;//合规 Terms
	private InitConfig mGdprUrlPrivacy;//合规 Privacy
	
	private InitConfig guestAutoUpgradeStatusConfig;	//游客自动升级开关

	private CountryResponse.InitCountry euCountry;

	private SdkConfig() {
	}

	/**
	 * Synchronized so that concurrent first calls still create just one instance; every later call
	 * returns that same object.
	 */
	public static final synchronized SdkConfig getInstance() {
		if (sSdkConfig == null) {
			sSdkConfig = new SdkConfig();
		}
		return sSdkConfig;
	}

	/**
	 * A null response, a failed one or a null config list returns before anything is cleared, so
	 * all earlier values stay. Single-entry fields are never reset here: a key missing from a new
	 * response keeps the entry from an earlier one, and a key sent twice keeps its later entry.
	 */
	public void parse(ConfigResponse response) {
		if (response == null || !response.isSuccess())
			return;
		List<InitConfig> list = response.getConfig();
		if (list == null)
			return;
		mToolbarList.clear();
		mKoreaUrlConfig.clear();
		mJapanUrlConfig.clear();
		mEuUrlConfig.clear();
		for (InitConfig config : list) {
			if ("isOpenGdpr".equals(config.getKey())) {
				mIsOpenGdpr = config;
			} else if ("guestVisibility".equals(config.getKey())) {
				// An empty value leaves the flag as it was; "1" hides the guest button by storing
				// false, and "0" or any other value stores true.
				if (!TextUtils.isEmpty(config.getValue())) {
					SdkManager.getInstance().getConfig().setEnableGuest(!config.getValue().equals("1"));
				}
			}else if ("gtarcadeVisibility".equals(config.getKey())) {
				if (!TextUtils.isEmpty(config.getValue())) {
					SdkManager.getInstance().getConfig().setGtarcadeVisibility(!config.getValue().equals("1"));
				}
			}else if ("facebokVisibility".equals(config.getKey())) {
				if (!TextUtils.isEmpty(config.getValue())) {
					SdkManager.getInstance().getConfig().setFacebokVisibility(!config.getValue().equals("1"));
				}
			}else if ("twitterVisibility".equals(config.getKey())) {
				if (!TextUtils.isEmpty(config.getValue())) {
					SdkManager.getInstance().getConfig().setTwitterVisibility(!config.getValue().equals("1"));
				}
			}else if ("googleVisibility".equals(config.getKey())) {
				if (!TextUtils.isEmpty(config.getValue())) {
					SdkManager.getInstance().getConfig().setGoogleVisibility(!config.getValue().equals("1"));
				}
			}else if ("useActivationCode".equals(config.getKey())) {
				mIsOpenActivationCode = config;
			} else if ("gdprVersion".equals(config.getKey())) {
				mGdprVersion = config;
			} else if ("gdprUrlTerms".equals(config.getKey())) {
				// Terms and privacy entries are stored in their own fields and are also appended
				// to the Japan list, in the order the server sends them.
				mGdprUrlTerms = config;
				mJapanUrlConfig.add(config);
			} else if ("gdprUrlPrivacy".equals(config.getKey())) {
				mGdprUrlPrivacy = config;
				mJapanUrlConfig.add(config);
			} else if ("forgotpwdUrl".equals(config.getKey())) {
				mForgetPswConfig = config;
			} else if ("DelAccountInstructions".equals(config.getKey())) {
				mAccountRestore = config;
			} else if ("contractUrl".equals(config.getKey())) {
				mRegisterProtocalConfig = config;
			} else if ("supportUrl".equals(config.getKey())) {
				mSupportConfig = config;
			} else if ("webPayUrl".equals(config.getKey())) {
				mWebPayConfig = config;
			}else if("newContractUrl".equals(config.getKey())){
				// Each of the five contract keys, newContractUrl through newContractUrl_4, is
				// added to both the Korea and EU lists, so after a parse the two lists hold the
				// same entries in response order.
				mKoreaUrlConfig.add(config);
				mEuUrlConfig.add(config);
			}else if("newContractUrl_1".equals(config.getKey())){
				mKoreaUrlConfig.add(config);
				mEuUrlConfig.add(config);
			}else if("newContractUrl_2".equals(config.getKey())){
				mKoreaUrlConfig.add(config);
				mEuUrlConfig.add(config);
			}else if("newContractUrl_3".equals(config.getKey())){
				mKoreaUrlConfig.add(config);
				mEuUrlConfig.add(config);
			}else if("newContractUrl_4".equals(config.getKey())){
				mKoreaUrlConfig.add(config);
				mEuUrlConfig.add(config);
			}else if ("guestAutoUpgradeStatus".equals(config.getKey())){
				guestAutoUpgradeStatusConfig = config;
			}
			// This check runs apart from the key chain, so any entry marked as a menu item is also
			// added to the toolbar list, whether or not its key matched above.
			if (config.isMenu()) {
				mToolbarList.add(config);
			}
		}
	}

	public void setEuCountry(CountryResponse.InitCountry response) {
		euCountry = response;
	}
	
	public void setLoginAccount(Account account) {
		mAccount = account;
	}

	public Account getAccount() {
		return mAccount;
	}

	public InitConfig getForgetPswConfig() {
		return mForgetPswConfig;
	}

	public InitConfig getRegisterProtocalConfig() {
		return mRegisterProtocalConfig;
	}

	public InitConfig getSupportConfig() {
		return mSupportConfig;
	}

	public InitConfig getWebPayConfig() {
		return mWebPayConfig;
	}

	public List<InitConfig> getKoreaUrlConfig() {
		return mKoreaUrlConfig;
	}

	public List<InitConfig> getJapanUrlConfig() {
		return mJapanUrlConfig;
	}

	public List<InitConfig> getEuUrlConfig() {
		return mEuUrlConfig;
	}

	public InitConfig getIsOpenGdpr() {
		return mIsOpenGdpr;
	}

	public InitConfig getIsOpenActivationCode() {
		return mIsOpenActivationCode;
	}

	public InitConfig getGdprVersion() {
		return mGdprVersion;
	}

	public InitConfig getGdprUrlTerms() {
		return mGdprUrlTerms;
	}

	public InitConfig getGdprUrlPrivacy() {
		return mGdprUrlPrivacy;
	}



	public CountryResponse.InitCountry getEuCountry() {
		return euCountry;
	}

	public InitConfig getGuestAutoUpgradeStatusConfig() {
		return guestAutoUpgradeStatusConfig;
	}

	/**
	 * Appends without checking for duplicates, so two calls with the same host leave two entries;
	 * the log line reports the new size.
	 */
	public void setHostDNS(HttpHostDns httpHostDns) {
		mHttpHostDns.add(httpHostDns);
		GtaLog.d("host:"+httpHostDns.getHost()+" ,dns:"+httpHostDns.getDns() + " ,mHttpHostDns size:"+mHttpHostDns.size());
	}

	public InitConfig getAccountRestore() {
		return mAccountRestore;
	}

	public void clearHostDNS() {
		mHttpHostDns.clear();
	}

	/**
	 * Returns the live list, so callers see later additions and clears.
	 */
	public List<HttpHostDns> getHostDNS() {
		GtaLog.d("mHttpHostDns size:"+mHttpHostDns.size());
		return mHttpHostDns;
	}
}
