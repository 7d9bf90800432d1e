/*
 * Runs the device-data reporting flow as a singleton. report loads a cached token and its expiry,
 * and initConfig picks the regional endpoints and reads the channel and game ids. A valid token
 * leads straight to reportInfo, while a missing or expired one goes through getToken first.
 * reportInfo posts a delayed message to a background looper, which collects device data, signs it
 * with MD5 over the sorted parameters plus the token, and posts it. The report response then
 * either asks for a fingerprint id or, on code 507, fetches a new token once, which reports again.
 * Fields set by initConfig and getToken are shared by every later step, so initConfig must run
 * before any of them.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.mellerel.framework.util.StringUtil;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.collect.utils.BatInfoReceiver;
import com.elvano.bcore.module.collect.utils.CollectCallBack;
import com.elvano.bcore.module.collect.utils.CollectHttp;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.elvano.bcore.module.collect.utils.SPTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectHandler {

    private Activity mActivity;
    private BatInfoReceiver receiver;
    private OnModuleListener listener;


    private String app_id;
    private String op_id;
    private String game_id;
    private String token;
    private long beginTime = 0;
    /**
     * No shown code resets this flag, so after the first 507 any later 507 ends the flow for the
     * life of the singleton.
     */
    private boolean flag = false; //本次生命周期中，定义变量flag为true时，为已过期一次，防止死循环

    private String url_token;
    private String url_report;
    private String url_device_id;


    /**
     * The background handler acts only on this message code and ignores all others.
     */
    private final int BEGIN = 0x0001;
    /**
     * Counts 5 s retries scheduled while the smid is empty. The handler stops at 3, so there are
     * at most three retries per reportInfo.
     */
    private int reportCount = 0;
    /**
     * The thread is kept across calls, while collectHandler is replaced by a new Handler on the
     * same looper each time reportInfo runs.
     */
    private HandlerThread handlerThread;
    private Handler collectHandler;


    private static class InstanceImpl {
        private static final CollectHandler mInstance = new CollectHandler();
    }

    /**
     * The nested holder class is loaded on the first call, so the JVM creates the instance then,
     * once.
     */
    public static final CollectHandler getInstance() {
        return InstanceImpl.mInstance;
    }


    /**
     * 获取设备指纹id
     */
    public String getFingerprintId(Map<String, Object> map){
        // Returns what DeviceInfoUtil gives for the current activity, without sending any request,
        // unlike the private overload. The map argument is not read.
        String fingerprintId = DeviceInfoUtil.getFingerprintId(mActivity);
        BCoreLog.d("DeviceInfo getFingerprintId == " + fingerprintId);
        return fingerprintId;
    }


    /**
     * 获取客户端id
     */
    public String getClientId(Map<String, Object> map) {
        // The map argument is not read; the id comes only from DeviceInfoUtil.
        String yzId = DeviceInfoUtil.getYzid(mActivity);
        BCoreLog.d("DeviceInfo getClientId == " + yzId);
        return yzId;
    }


    /**
     * Data Collection主入口.
     */
    public void report(String mAppId) {
        // Stored first because getToken, signInfo and getFingerprintId all put app_id into signed
        // parameters.
        this.app_id = mAppId;
        // initConfig must run before the token read, because it sets mActivity, which SPTools uses
        // here, along with the URLs and ids that later requests need.
        initConfig();
        token = SPTools.getString(mActivity, "token");
        long expiredTime = SPTools.getLong(mActivity, "expired");

        BCoreLog.d("DeviceInfo expiredTime==" + expiredTime);

        if (TextUtils.isEmpty(token)) {
            BCoreLog.d("DeviceInfo " + "本地token为空，重新获取token");
            getToken();
        } else {
            BCoreLog.d("DeviceInfo currentTimeMillis==" + (System.currentTimeMillis() / 1000));
            // The expiry is compared in whole seconds. With expired 500, a time of 499 s reuses
            // the token, while 500 s or later fetches a new one.
            if ((System.currentTimeMillis() / 1000) < expiredTime) {
                BCoreLog.d("DeviceInfo token未失效，直接上报");
                reportInfo();
            } else {
                BCoreLog.d("DeviceInfo token已失效，重新获取token");
                getToken();
            }
        }
    }


    /**
     * 初始化
     */
    public void initConfig() {

        BCoreLog.d("DeviceInfo initConfig==");

        // A receiver from an earlier report is released from its own activity before a new one
        // is registered.
        DeviceInfoUtil.unRegisterBattery(mActivity, receiver);
        // Listener and activity are read from CollectModule on each call, so a later report uses
        // the module's current activity.
        listener = CollectModule.getInstance().getModuleListener();
        mActivity = CollectModule.getInstance().getActivity();

        boolean isForeign = BCoreUrls.getInstance().isForeign();
        if (isForeign) {
            url_token = CollectConstants.GET_TOKEN_FOREIGN; //海外token获取
            url_report = CollectConstants.REPORT_INFO_FOREIGN; //海外上报
            url_device_id = CollectConstants.GET_DEVICE_ID_FOREIGN;
        } else {
            url_token = CollectConstants.GET_TOKEN_CHINA; //国内token获取
            url_report = CollectConstants.REPORT_INFO_CHINA; //国内上报
            url_device_id = CollectConstants.GET_DEVICE_ID_CHINA;
        }

        /**
         * 注册广播
         */
        receiver = new BatInfoReceiver();
        DeviceInfoUtil.registerBattery(mActivity, receiver);
        DeviceInfoUtil.getGlInfo(mActivity);

        /**
         * 获取渠道id以及游戏id
         */
        Map<String, Object> map = new HashMap<>();
        // One map is reused, and the second put replaces the value under the same key, so each
        // lookup sends a single key entry.
        map.put("key", "opid");
        op_id = MelleRel.invokeString("elvano", "getValue", map);

        map.put("key", "yz_game_id");
        game_id = MelleRel.invokeString("config", "getValue", map);
    }

    /**
     * 签名方法
     *
     * @param deviceObj
     * @return
     */
    private Map<String, String> signInfo(JSONObject deviceObj) {
        // Time is in whole seconds, and data carries the device JSON as a string, so the signature
        // covers the body even though data is later dropped from the query. On any exception the
        // method returns null.
        Map<String, String> signMap = new HashMap<>();

        try {
            signMap.put("app_id", app_id);
            signMap.put("op_id", op_id);
            signMap.put("game_id", game_id);
            signMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            signMap.put("data", deviceObj.toString());
            return signMap;
        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("DeviceInfo " + " collectInfo==" + "采集信息出错");
            return null;
        }
    }

    /**
     * 1.获取token
     */
    public void getToken() {
        Map<String, String> getTokenMap = new HashMap<>();
        getTokenMap.put("app_id", app_id);
        getTokenMap.put("game_id", game_id);
        getTokenMap.put("op_id", op_id);
        // The signature is MD5 over the three ids in sorted form, with no token. sign is added
        // after hashing, so it is not part of its own input.
        getTokenMap.put("sign", Md5.getMD5(StringUtil.sortParamMap(getTokenMap)));

        BCoreLog.d("DeviceInfo " + "getTokenParam=" + getTokenMap.toString());

        CollectHttp.getToken(url_token, getTokenMap, new CollectCallBack() {
            @Override
            public void callBack(JSONObject tokenObj) {
                // With org.json, optInt returns 0 when code is absent. On code 0 with no data
                // object, nothing is saved and no report follows.
                int rt = tokenObj.optInt("code");
                //如果成功，则保存token以及失效时间
                if (rt == 0) {
                    JSONObject dataObj = tokenObj.optJSONObject("data");
                    if (dataObj != null) {
                        BCoreLog.d("DeviceInfo " + "rt success==");
                        token = dataObj.optString("token");
                        long expiredTime = dataObj.optLong("expired");

                        //进行token持久化
                        SPTools.saveString(mActivity, "token", token);
                        SPTools.saveLong(mActivity, "expired", expiredTime);
                        reportInfo();
                    }
                } else {
                    BCoreLog.d("DeviceInfo " + "getToken 请求失败");
                }
            }
        });
    }


    /**
     * 2.进行上报
     */
    public void reportInfo() {

        // Resets the retry budget for this run.
        reportCount = 0;
        try {
            // One looper thread, started by the first call, so collection and signing run off
            // the caller's thread.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("ReportHandler");
                handlerThread.start();
            }
            collectHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == BEGIN) {
                        if (reportCount < 3){
                            // With an empty smid, another BEGIN is queued 5 s later and the count
                            // rises, yet this pass still collects and posts. With reportCount at
                            // 0, 1 and 2, three retries are queued, and the fourth message only
                            // logs.
                            if (TextUtils.isEmpty(DeviceInfoUtil.getSmid(mActivity))) {
                                BCoreLog.d("DeviceInfo 数美id为空 reportCount==" + reportCount);
                                collectHandler.sendEmptyMessageDelayed(BEGIN, 5000);
                                reportCount++;
                            }
                            // beginTime is passed into the collected device data as this pass's
                            // start time in milliseconds.
                            beginTime = System.currentTimeMillis();
                            JSONObject deviceObj = DeviceInfoUtil.deviceInfo(mActivity, beginTime, op_id, game_id);

                            if (deviceObj == null) {
                                BCoreLog.d("DeviceInfo deviceObj为空=");
                                return;
                            } else {
                                //采集信息
                                Map<String, String> map = signInfo(deviceObj);
                                BCoreLog.d("DeviceInfo 签名参数=" + StringUtil.sortParamMap(map));
                                //签名
                                map.put("sign", Md5.getMD5(StringUtil.sortParamMap(map) + token));
                                // Calls the private two-argument report, not the public entry
                                // point. The signed parameters go into the URL, and the device
                                // JSON goes as the POST body.
                                report(url_report + buildParamString(map), deviceObj.toString());
                            }
                        }else {
                            BCoreLog.d("DeviceInfo 上报次数上限已触发 reportCount==" + reportCount);
                        }

                    }
                }
            };

            // The first collection starts 3 s after the call.
            collectHandler.sendEmptyMessageDelayed(BEGIN, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            BCoreLog.d("DeviceInfo 采集数据时崩溃为空=");
        }
    }

    private void report(String url, String info) {

        CollectHttp.httpPost(url, info, new CollectCallBack() {
            @Override
            public void callBack(JSONObject sdObj) {
                // Code 0 and any code other than 507 both go on to the fingerprint step; only 507
                // renews the token.
                int sd = sdObj.optInt("code");

                //请求成功
                if (sd == 0) {
                    BCoreLog.d("DeviceInfo " + "sd success==" + sdObj);
                    getFingerprintId();

                    //token无效或者已过期
                } else if (sd == 507) {

                    if (flag) {
                        BCoreLog.d("DeviceInfo token已过期一次，疑似触发死循环，直接return");
                        return;
                    }

                    flag = true;
                    // getToken's success path calls reportInfo, so one 507 leads to one more full
                    // report with a fresh token.
                    getToken();
                    BCoreLog.d("DeviceInfo token无效或者已过期" + sdObj);
                }
                //其它情况
                else {
                    BCoreLog.d("DeviceInfo " + "上报失败");
                    getFingerprintId();
                }
            }
        });
    }

    /**
     * 3.获取设备指纹id
     */
    private void getFingerprintId() {

        // A request is sent only while no fingerprint id is stored locally.
        String fpId = DeviceInfoUtil.getFingerprintId(mActivity);

        if (!TextUtils.isEmpty(fpId)) {
            BCoreLog.d("DeviceInfo " + "getFingerprintId 本地设备指纹不为空==" + fpId);
            return;
        }

        //采集信息
        Map<String, String> fpParam = new HashMap<>();
        fpParam.put("app_id", app_id);
        fpParam.put("op_id", op_id);
        fpParam.put("game_id", game_id);
        fpParam.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        // On a JSONException, data stays an empty object and the request is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("client_id", DeviceInfoUtil.getYzid(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fpParam.put("data", data.toString());

        //签名
        BCoreLog.d("DeviceInfo " + "getFingerprintId 签名参数==" + StringUtil.sortParamMap(fpParam));

        // Same scheme as the device report: MD5 of the sorted parameters, including data, with the
        // token appended.
        fpParam.put("sign", Md5.getMD5(StringUtil.sortParamMap(fpParam) + token));

        CollectHttp.httpPost(url_device_id + buildParamString(fpParam), data.toString(), new CollectCallBack() {
            @Override
            public void callBack(JSONObject fpObj) {
                int fpResult = fpObj.optInt("code");
                if (fpResult == 0) {
                    BCoreLog.d("DeviceInfo " + "getFingerprintId 获取成功" + fpObj);

                    BCoreLog.d("DeviceInfo fp success==");
                    // Read from the top level of the response, not from a data object. With
                    // org.json, optString gives an empty string when the field is absent, and that
                    // is what gets saved.
                    String fpId = fpObj.optString("yoozoo_id");

                    SPTools.saveString(mActivity, "fingerprint_id", fpId);
                    BCoreLog.d("DeviceInfo save success==");

                } else {
                    BCoreLog.d("DeviceInfo " + "getFingerprintId 获取失败" + fpObj);
                }
            }
        });

    }


    private RequestParams buildParamString(Map<String, String> map) {
        // Changes the caller's map in place. data travels as the POST body instead, so callers
        // must sign before calling this, and the remaining entries become query parameters.
        map.remove("data");
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        BCoreLog.d("DeviceInfo " + "request string = " + params);
        return params;
    }


    //注销广播
    public void onDestroy() {
        // Releases the receiver registered by the latest initConfig; each initConfig also makes
        // this same call before registering a new one.
        DeviceInfoUtil.unRegisterBattery(mActivity, receiver);
    }
}
