package com.braletia.maoguanjia.utils;

/**
 * Activity返回码
 *
 */
public class ActivityRequestCode {

    //预览大图返回码
    public static final int ACTIVITY_PREVIEW_IMAGE = 1;

    //选择宠物品种
    public static final int ACTIVITY_CAT_VARIETY = 2;

    //选择区域
    public static final int ACTIVITY_AREA_SELECT = 3;

}
