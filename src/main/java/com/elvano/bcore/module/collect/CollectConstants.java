/*
 * Holds the module's name and version strings and three endpoint URLs for each of two regions.
 * CollectHandler.initConfig picks one set of URLs by whether BCoreUrls reports a foreign setup,
 * and CollectModule returns the name and version.
 */
package com.elvano.bcore.module.collect;

public class CollectConstants {

    /**
     * SDK信息
     */
    public static final String MODULE_NAME = "collectsdk";
    public static final String MODULE_VERSION = "1.0.2";


    /**
     * 海内外url
     */
    public static final String GET_DEVICE_ID_CHINA = "https://saas-api.collect-cn.example/api/get-device-id/report_device_info"; //获取指纹id
    /**
     * Both regions use the same three endpoints: device id, report and token.
     */
    public static final String REPORT_INFO_CHINA = "https://saas-api.collect-cn.example/api/report/report_device_info"; //上报接口
    public static final String GET_TOKEN_CHINA = "https://saas-api.collect-cn.example/api/get-token/report_device_info"; //获取token
    public static final String GET_DEVICE_ID_FOREIGN = "https://saas-api.collect-global.example/api/get-device-id/report_device_info"; //获取指纹id
    public static final String REPORT_INFO_FOREIGN = "https://saas-api.collect-global.example/api/report/report_device_info"; //上报接口
    public static final String GET_TOKEN_FOREIGN = "https://saas-api.collect-global.example/api/get-token/report_device_info"; //获取token


}
