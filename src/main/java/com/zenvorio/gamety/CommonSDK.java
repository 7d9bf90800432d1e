/*
 * Plugin that starts Bugly crash reporting when the application is created, and routes
 * string-keyed game events to the local video server or to the Thinking plugin. It forwards
 * push-topic calls to the PluginManager push SDK and sends camera or gallery image paths back to
 * Unity. onApplicationCreate must run before a gallery result arrives, since that path reads
 * mApplication. onCreate sets the inherited mActivity, which the camera path reads.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import com.zenvorio.thirdparty.localvideoserver.LocalVideoServerControl;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class CommonSDK extends PluginBase {

    /**
     * Set by onApplicationCreate and used only to get the application context when resolving a
     * chosen image URI; it is null until then.
     */
    Application mApplication = null;

    @Override
    public void onApplicationCreate(Application application)
    {
        mApplication = application;
        initBugly(application);
    }

    void initBugly(Application application)
    {
        Utils.log("initBugly");
        CrashReport.initCrashReport(application.getApplicationContext());
    }

    /**
     * Keys are matched exactly, except for the ThinkD_ prefix. The three video server keys return
     * Defines.Arg_True, and IsExistLocalVideoServer does so without querying the server. Any other
     * key, including the forwarded ThinkD_ ones, falls through and returns an empty string.
     */
    public String onEvent(String eventKey, String eventData)
    {
        Utils.log("\nCommonSDK::onEvent: eventKey=" + eventKey + ", data=" + eventData + "\n");

        if (eventKey.equals("StartLocalVideoServer"))
        {
            Utils.log("\nCommonSDK::onEvent::StartLocalVideoServer data=" + eventData);

            // eventData is handed over unparsed as the port string.
            LocalVideoServerControl.StartByStrPort(eventData);
            return Defines.Arg_True;
        }
        else if (eventKey.equals("StopLocalVideoServer"))
        {
            Utils.log("\nCommonSDK::onEvent::StopLocalVideoServer data=" + eventData);

            LocalVideoServerControl.Stop();
            return Defines.Arg_True;
        }
        else if (eventKey.equals("IsExistLocalVideoServer"))
        {
            Utils.log("\nCommonSDK::onEvent::IsExistLocalVideoServer data=" + eventData);

            return Defines.Arg_True;
        }
        else if (eventKey.startsWith("ThinkD_"))
        {
            // The Thinking plugin may be absent; when the getter returns null, the event is
            // dropped.
            ThinkingBase thinkingSDK =  PluginManager.getInstance().getThinkingSDK();
            if (null != thinkingSDK) {
                thinkingSDK.onEvent(eventKey,eventData);
            }
        }

        return "";
    }

    /**
     * Returns an empty string when either the manager or its native platform is null, and the
     * platform's UUID otherwise.
     */
    String getDeviceId()
    {
        PluginManager pluginManager = PluginManager.getInstance();
        if(pluginManager == null)
        {
            return "";
        }

        NativePlatform nativePlatform = pluginManager.getNativePlatform();

        if(nativePlatform == null)
        {
            return "";
        }
        return nativePlatform.getUUID();
    }

    public void subscribe(String thirdId, String plat) {

        PluginManager.getInstance().getPushSDK().subscribe(thirdId,plat);
    }

    public void unsubscribe(String thirdId, String plat) {

        PluginManager.getInstance().getPushSDK().unsubscribe(thirdId,plat);
    }

    public String getAllTopic() {

        return PluginManager.getInstance().getPushSDK().getAllTopic();
    }

    public String getRegId() {

        return PluginManager.getInstance().getPushSDK().getRegId();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.mActivity = activity;

        // Installs a VM policy built from a fresh builder, which replaces any VmPolicy set earlier
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.log("CommonSDK - onActivityResult requestCode == " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than the two photo codes get only the superclass handling above.
        switch (requestCode) {
            case Defines.TAKE_PHOTO_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (mActivity == null){
                        Utils.log("TAKE_PHOTO_CODE mActivity  null");
                        return;
                    }
                    // 拍照后， 要把在cache里缓存的图片提取并回调给U3D
                    String photoPath = mActivity.getExternalCacheDir().getAbsolutePath() + File.separator + Defines.PHOTO_TMP_NAME;
                    Utils.log("TAKE_PHOTO_CODE uilPath ==" + photoPath);
                    Utils.unitySendMessage(Defines.Action_OpenAlbumCallBack, photoPath);
                }

                break;
            }
            case Defines.CHOOSE_PHOTO_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImageUri = data.getData();

                    // The gallery content URI is converted to a file path; if the conversion
                    // yields null, nothing is sent to Unity.
                    String uilPath = LRFileUtils.getFilePathByUri(mApplication.getApplicationContext(), selectedImageUri);
                    Utils.log("CHOOSE_PHOTO_CODE uilPath ==" + uilPath);

                    if (uilPath != null) {
                        Utils.unitySendMessage(Defines.Action_OpenAlbumCallBack, uilPath);
                    }
                }

                break;
            }
        }
    }
}
