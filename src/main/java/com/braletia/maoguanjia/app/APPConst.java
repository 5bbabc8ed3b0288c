/*
 * Mutable static settings that MaoGuanJiaApplication copies into its AppConfig at start-up, so
 * changing them later does not alter the stored config.
 */
package com.braletia.maoguanjia.app;

public class APPConst {
    public static boolean DEBUG=false; // 是否调试模式
    public static String BUILD_AT="";
    public static String IP="aHR0cDovL2FwaS56Z21nai5jb20vbWdq";
    public static String UMENG_KEY="YOUR_UMENG_APP_KEY";
    public static int NOTIFICATION_COUNT=1;
    public static int NOTIFICATION_ICON=-1;
    //可以在里面设置其他常量。
}
