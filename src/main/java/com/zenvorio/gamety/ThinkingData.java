/*
 * At application start, creates a ThinkingAnalytics instance from the manifest meta-data
 * THINKING_APP_ID and THINKING_SERVER_URL and identifies it with the device id. onEvent tracks
 * only events named with the "ThinkD_" prefix, turning "key=value;key=value" text into a JSON
 * object. If setup fails, m_ThinkingSDK stays null and every event is dropped.
 */
package com.zenvorio.gamety;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingData extends ThinkingBase {
    /*
     ***ThinkingData实现类
     */
    ThinkingAnalyticsSDK m_ThinkingSDK = null;

    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
        initThingking(app);
    }

    void initThingking(Application app){
        Utils.log("initThingking");
        try {
            PackageManager pm = app.getPackageManager();
            Bundle metaData = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if(metaData != null){
                String appId = metaData.getString("THINKING_APP_ID");
                String thinkServerUrl = metaData.getString("THINKING_SERVER_URL");
                Utils.log("ThinkingData appId=="+appId + " thinkServerUrl==" + thinkServerUrl);
                // Both values must be present and non-empty; otherwise no instance is created.
                if(appId != null && thinkServerUrl != null && !appId.equals("") && !thinkServerUrl.equals(""))
                {
                    m_ThinkingSDK = ThinkingAnalyticsSDK.sharedInstance(app, appId, thinkServerUrl);
                    String deviceId = getDeviceId();
                    // Identification is skipped when getDeviceId finds no id, though tracking
                    // still works.
                    if(!deviceId.equals(""))
                    {
                        m_ThinkingSDK.identify(deviceId);
                    }
                    else
                    {
                        Utils.log("ThinkingData deviceId is null.");
                    }
                }
                else
                {
                    Utils.log("ThinkingData appId null");
                }
            }
            else
            {
                Utils.log("metaData is null.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String eventName, String parameter) {
        // The prefix is kept in the name passed to track.
        if(!eventName.startsWith("ThinkD_"))
        {
            return;
        }

        try {
            if(m_ThinkingSDK != null){
                // 拆分keys参数,存放json,适合多参数
                String[] tmpParams = parameter.split(";");
                if(tmpParams == null || tmpParams.length < 1)
                {
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < tmpParams.length; i++) {
                    String param = tmpParams[i];
                    if(param.equals("")) continue;
                    // Only the first two parts are used: "a=b=c" stores a="b", while "a=" splits
                    // to one part and is skipped.
                    String[] str = param.split("=");
                    if(str.length > 1){
                        String tmpKey = str[0];
                        if(tmpKey.equals("Content")){
                            // Content 取其后的全部内容
                            // The offset of this "Content=" pair, not of an earlier "Content" text
                            int end = (";" + parameter).indexOf(";" + tmpKey + "=")+ tmpKey.length()+1;
                            if(end < parameter.length())
                            {
                                jsonObject.put(tmpKey, parameter.substring(end));
                                // The pairs after Content belong to its value, so the loop stops
                                // here.
                                break;
                            }
                        }
                        jsonObject.put(str[0], str[1]);
                    }
                }

                // Tracked even if no pair was usable and the object is empty.
                m_ThinkingSDK.track(eventName, jsonObject);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
