/*
 * Registration flows are run by one lazily created instance. Screen changes start SdkActivity with
 * a "model" extra naming the class to show: the register screen, the risk-control screen, or the
 * password-setting screen. Guest registration and account-name checks are POSTed through the one
 * shared GtarcadeHttp after Tools.completeRequest adds common parameters. Their results go to the
 * caller's OnRequestListener, to toasts and to GtaAnalysisUtils reports. A guest registration
 * rejected with status 312 or 313 is sent on to registerRisk.
 */
package com.elvano.sdk.gtarcade.module.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.RetryProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

/**
 * 注册管理器
 * 
 */
public final class RegisterManager {
	/**
	 * Created on first use inside the synchronized getInstance, so concurrent first calls still
	 * share one instance.
	 */
	private static RegisterManager registerManager;
	/**
	 * The single HTTP client shared by every request this manager sends.
	 */
	private GtarcadeHttp mHttpUtils;

	private RegisterManager() {
		mHttpUtils = new GtarcadeHttp();
	}

	public static synchronized RegisterManager getInstance() {
		if (registerManager == null) {
			registerManager = new RegisterManager();
		}
		return registerManager;
	}

	/**
	 * 注册新账号
	 *
	 * @param goToPager
	 *            跳转的页面
	 */
	public void register(Context context, String goToPager){
		// SdkActivity loads the class named in "model"; go_to_page is passed through unchanged.
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.gtarcade.module.register.RegisterModelNew");
		intent.putExtra("go_to_page", goToPager);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 跳转提交风控资料
	 * @param context
	 * @param status
	 */
	public void registerRisk(Context context, int status) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", "com.elvano.sdk.gtarcade.module.register.RiskControlModel");
		intent.putExtra("register_risk_type", status);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * 获取游客账号
	 */
	public void registerGuestAccount(final Context context, final boolean isGuestLogin, final OnRequestListener<User> listener) {
		// The fixed type value and the device id are always sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "6");
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channel = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channel)) {
			params.addBodyParameter("channel_id", channel);
		}

		String opId = SdkManager.getInstance().getConfig().getOpId();
		if (!TextUtils.isEmpty(opId)) {
			params.addBodyParameter("op_id", opId);
		}
		// 添加又族id的值
		String elvanoId = Tools.getElvanoId(context);
		// A missing elvano_id or third_device_id is sent as "0". channel_id and op_id are left out
		// when empty.
		if (TextUtils.isEmpty(elvanoId)) {
			elvanoId = "0";
		}
		params.addBodyParameter("elvano_id", elvanoId);

		// 添加第三方设备id的值
		String thirdDeviceId = Tools.getShumeiId(context);
		if (TextUtils.isEmpty(thirdDeviceId)) {
			thirdDeviceId = "0";
		}
		params.addBodyParameter("third_device_id", thirdDeviceId);

		Tools.completeRequest(params); // 添加公共参数
		// isGuestLoginLoading from the config decides whether the progress UI is shown. The
		// method, URL and params are passed to the callback a second time so it has the same
		// request available for a retry.
		final GameConfig mGameConfig = SdkManager.getInstance().getConfig();
		mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.vendor.example/sdk/v6/register", params, new RetryProgressRequestCallback<RegisterResponse>(context, Tools.getString(context, "gta_registering"), mGameConfig.isGuestLoginLoading(), HttpRequest.HttpMethod.POST,
				"https://sdk.vendor.example/sdk/v6/register", params) {
			@Override
			public void onSuccess(RegisterResponse response) {
				super.onSuccess(response);
				if (response == null) {
					ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
					GtaAnalysisUtils.getInstance().reportRegister(context, "\u5230\u8fbe\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25\u9875", "guest", "registerfail", "2", "-1", "\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25,\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");

				} else {
					// The username is logged only when a user object is present.
					if (response.getUser() != null) {
						LogUtils.d("registerGuest:" + response.getUser().getUsername() + "|desc:" + response.getDesc());
						GtaLog.d("registerGuest:" + response.getUser().getUsername() + "|desc:" + response.getDesc());
					}
					// A successful response reaches the caller only if a listener was given. With
					// a null listener, even a success falls into the failure branch below and is
					// reported as a failed registration.
					if (response.isSuccess() && null != listener) {
						listener.onSuccess(response.getUser());
					} else {
						GtaAnalysisUtils.getInstance().reportRegister(context, "\u5230\u8fbe\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25\u9875", "guest", "registerfail", "2", String.valueOf(response.getStatus()), response.getDesc());

						// Statuses 312 and 313 both open the risk-control screen with the status.
						// loginFailed is then called for 312 always, and for 313 only when
						// isGuestLogin is true. Example: status 313 with isGuestLogin false opens
						// the risk screen only, and the current activity stays open.
						if (response.getStatus() == 312 || response.getStatus() == 313) {
							registerRisk(context, response.getStatus());
							if (response.getStatus() == 312 || isGuestLogin) {
								LoginManager.getInstance().loginFailed("注册游客账号被风控，注册失败," +"游客注册接口返回 status = "  + response.getStatus());
							}
							// For 312 from an SdkActivity, the three exit flags are set to 1
							// before the activity finishes. For other contexts, nothing more
							// happens.
							if (response.getStatus() == 312) {
								if (context instanceof SdkActivity) {
									GtaLog.d("response.getStatus() == 312");
									Constants.LOGIN_MODEL_EXIT = 1;
									Constants.JA_LOGIN_MODEL_EXIT = 1;
									Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
									((SdkActivity)context).finish();
								}
							}
						} else {
							// Any other failure status shows the server's desc text and does not
							// call the listener.
							ToastUtils.show(context, response.getDesc());
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				GtaLog.e("registerGuest onFailure error:" + error.getMessage());
				// This override only logs before delegating, so the listener hears nothing here;
				// it is notified only from onFailure2.
				super.onFailure(error, msg);
			}

			@Override
			public void onFailure2(HttpException error, String msg) {
				GtaLog.e("registerGuest onFailure2 error:" + error.getMessage());
				super.onFailure2(error, msg);
				if (listener != null) {
					// The listener receives -1 as the failure code, matching the code in the
					// analytics report below.
					listener.onFailed(-1);
				}
				GtaAnalysisUtils.getInstance().reportRegister(context, "\u5230\u8fbe\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25\u9875", "guest", "registerfail", "2", "-1", msg);
			}
		});
	}

	/**
	 * 检测账户是否可以注册
	 */
	public void checkAccount(final Context context, String account, final OnRequestListener<AccountStatus> listener) {

		// Only the username and the common parameters make up the request body.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", account);
		Tools.completeRequest(requestParams); // 添加公共参数

		mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://sdk.vendor.example/sdk/v4/checkAccount", requestParams, new ProgressRequestCallback<CheckAccountResponse>(context, Tools.getString(context, "gta_detecting")) {
			@Override
			public void onSuccess(CheckAccountResponse response) {
				super.onSuccess(response);
				if (response == null) {
					ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
					GtaAnalysisUtils.getInstance().reportRegister(context, "\u5230\u8fbe\u68c0\u6d4b\u8d26\u53f7\u662f\u5426\u5b58\u5728\u5931\u8d25\u9875", "gta", "registerfail", "2", "-1", "\u68c0\u6d4b\u8d26\u53f7\u662f\u5426\u5b58\u5728\u5931\u8d25,\u670d\u52a1\u7aef\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");

				} else {
					// On success, the parsed AccountStatus is handed to the listener, which may be
					// null. On a failure status, the desc is shown and the result goes through
					// reportLogin rather than reportRegister.
					if (response.isSuccess()) {
						AccountStatus accountStatus = response.getAccountStatus();
						if (null != listener) {
							listener.onSuccess(accountStatus);
						}
					} else {
						ToastUtils.show(context, response.getDesc());
						GtaAnalysisUtils.getInstance().reportLogin(context, "\u5230\u8fbe\u68c0\u6d4b\u8d26\u53f7\u662f\u5426\u5b58\u5728\u5931\u8d25\u9875", "gta", "loginfail", "2", String.valueOf(response.getStatus()), response.getDesc());
					}
				}
			}
		});
	}

	/**
	 * 到达密码设置
	 *
	 */
	public void newPasswordSettings(Context context, String mobile,
			String mobileCodeKey) {
		// 未注册，设置密码
		Intent intent = new Intent(context, SdkActivity.class);
		// The mobile number and code key are passed to the password screen as extras; unlike the
		// other screen starts, no task flag is set.
		intent.putExtra("model", "com.elvano.sdk.gtarcade.module.register.PasswordSettingsModel");
		intent.putExtra("mobile", mobile);
		intent.putExtra("mobile_code_key", mobileCodeKey);
		context.startActivity(intent);
		// When started from an Activity, that Activity is finished so the password screen replaces
		// it; other contexts only start the new screen.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
