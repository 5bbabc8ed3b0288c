package com.braletia.maoguanjia.utils;

/**
 * 常量类
 * 
 */
public class Constants {

    /**
     * ShareSDK's app key and secret (placeholders) and the country code of the phone numbers.
     */
    public static final String SHARE_SDK_APPKEY = "YOUR_SHARE_SDK_APPKEY";
    public static final String SHARE_SDK_APPSECRET = "YOUR_SHARE_SDK_APPSECRET"; 
    public static final String SHARE_SDK_CODE = "86";

    // 屏幕宽度
    public static int SCREEN_WIDTH = 640;

    // 屏幕高度
    public static int SCREEN_HEIGHT = 800;

    public static final String DIR = "dir";

    public static final String FIRST_LAUNCHER = "first_launcher";

    // 完全退出
    public static int LOGOUT = 1;

}
