package com.zenvorio.gamety;

/**
 * 说明：第三方分享模块
 * - base方法，只打印日志。
 */
public class ShareBase extends PluginBase {
    /**
     * 说明：分享图片
     * @param platform 分享的平台
     * @param imagePath 图片路径
     */
    public void sharePhoto(int platform, String imagePath){
        log("[ShareBase:sharePhoto] platform: " + platform);
        log("[ShareBase:sharePhoto] image path: " + imagePath);
    }

    /**
     * 说明：分享文本
     * @param platform 分享的平台
     * @param text 分享的文本
     */
    public void shareText(int platform, String text){
        log("[ShareBase:shareText] platform: " + platform);
        log("[ShareBase:shareText] text: " + text);
    }

    /**
     * Plain logger for subclasses. Share uses its own static Log, which adds the "MobShareSDK "
     * prefix.
     */
    protected void log(String msg) {
        Utils.log(msg);
    }
}
