/*
 * An analytics base whose onEvent ignores every event.
 */
package com.zenvorio.gamety;

public class ThinkingBase extends PluginBase{
    /*
    * 描述: onEvent，事件上报
    * parameter: 英文分号分隔的 key=value 参数
    */
    public void onEvent(String eventName, String parameter){
    }

    /**
     * Returns the native platform's UUID, or "" when the manager or the platform is absent.
     */
    String getDeviceId() {
        PluginManager fpm = PluginManager.getInstance();
        if(fpm == null)
        {
            return "";
        }
        NativePlatform platform = fpm.getNativePlatform();
        if(platform == null)
        {
            return "";
        }

        return platform.getUUID();
    }
}
