/*
 * Connects the collection module to the BCore module framework. It reads the app id from the
 * channel JSON at attach time and starts CollectHandler.report at most once per singleton. In a
 * foreign setup the report starts from init; otherwise it waits for a checkPAStatus callback with
 * code 1. Both paths share the isReport lock, and named function calls are routed to the
 * CollectHandler singleton.
 */
package com.elvano.bcore.module.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectModule extends BCoreModule {

    private String appId;
    /**
     * Set just before report starts and never cleared here, so a later init or consent callback
     * does not start another report, even after a failed one.
     */
    private Boolean isReport = false; //是否上报锁，防止重复上报

    private static class InstanceImpl {
        private static final CollectModule mInstance = new CollectModule();
    }

    public static final CollectModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application app, Context context, String oChannel) {
        BCoreLog.e("DeviceInfo attachBaseContext==");
        BCoreLog.d("attachBaseContext" + oChannel);

        try {
            //获取渠道参数
            JSONObject param = new JSONObject(oChannel);
            //获取插件列表
            JSONArray plugins = param.getJSONArray("sdk_list");
            //获取第一个插件
            JSONObject plugin = plugins.getJSONObject(0);
            //获取扩展参数
            JSONObject extr = plugin.getJSONObject("extr");
            //获取app_id
            appId = extr.getString("app_id");
            BCoreLog.d("DeviceInfo appId==" + appId);
        } catch (JSONException e) {
            BCoreLog.d("DeviceInfo 获取参数失败");
            e.printStackTrace();
        }
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("appOnCreate");
    }

    @Override
    public Object callFunction(String name, Map<String, Object> map) {
        BCoreLog.d("DeviceInfo:callFunction|方法名为：" + name);
        // Hands the function name, the map and this module's name to ClassUtils.invoke, with the
        // CollectHandler singleton as the target.
        return ClassUtils.invoke(CollectHandler.getInstance(), getModuleName(), name, map);
    }

    @Override
    public void init(Activity activity, Map<String, String> map, OnModuleListener listener) {
        super.init(activity, map, listener);

        //海内外隐私合规有区别，海外直接上报，国内需等待隐私合规检查回调
        boolean isForeign = BCoreUrls.getInstance().isForeign();
        if (isForeign) {
            BCoreLog.d("DeviceInfo 海外无需判断隐私合规，直接开始初始化");

            //游戏可能多次调用init，则需要判断是否已上报，防止重复调用
            if (isReport) {
                BCoreLog.d("DeviceInfo 已调用一次上报，防止重复调用");
                return;
            }

            isReport = true;
            CollectHandler.getInstance().report(appId);
        }
    }

    @Override
    public void onModuleCallback(String name, String info) {
        super.onModuleCallback(name, info);

        BCoreLog.d("DeviceInfo onModuleCallback funcName:" + name + ",result:" + info);

        // Callbacks with any other name are only logged.
        switch (name) {
            case "checkPAStatus":
                //隐私合规检查结果
                try {
                    JSONObject paStatus = new JSONObject(info);
                    // getInt throws when code is missing or not numeric; the catch below logs this
                    // and no report starts. Any code other than 1 means consent was not given.
                    if (paStatus.getInt("code") == 1) {

                        BCoreLog.d("DeviceInfo onModuleCallback  隐私合规通过，开始初始化");
                        //游戏可能多次调用init，则需要判断是否已上报，防止重复调用
                        if (isReport) {
                            BCoreLog.d("DeviceInfo 已调用一次上报，防止重复调用");
                            return;
                        }

                        isReport = true;
                        CollectHandler.getInstance().report(appId);
                    } else {
                        BCoreLog.d("DeviceInfo onModuleCallback 不同意隐私合规。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BCoreLog.d("DeviceInfo onModuleCallback 隐私合规报错了");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the handler release its battery receiver when the module is destroyed.
        CollectHandler.getInstance().onDestroy();
    }

    @Override
    public String getModuleName() {
        // The module name is also passed to ClassUtils.invoke in callFunction.
        return CollectConstants.MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return CollectConstants.MODULE_VERSION;
    }
}
