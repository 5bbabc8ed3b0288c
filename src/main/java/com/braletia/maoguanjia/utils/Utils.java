/*
 * Static display helpers. They cache the screen size into Constants, turn a timestamp in seconds
 * into a relative or dated Chinese label, format a distance given in metres, and pick a random
 * background colour resource.
 */
package com.braletia.maoguanjia.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.braletia.maoguanjia.R;

import java.text.SimpleDateFormat;

public class Utils {

    /**
     * 获取屏幕尺寸
     * 
     * @param context
     */
    public static void getScreenSize(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Overwrites the 640x800 defaults in Constants; code that reads those fields sees the
        // defaults until this has run.
        Constants.SCREEN_WIDTH = dm.widthPixels;
        Constants.SCREEN_HEIGHT = dm.heightPixels;
    }

    /**
     * 获取与当前时间的差值
     * 
     * @param time
     *            时间（秒）
     * @return 差值（刚刚、x分钟前、x小时前、x天前、x月前、x年前）
     */
    public static String getDiffTime(long time) {
        // 计算两个时间的差值
        long diffTime = System.currentTimeMillis() - (time * 1000);
        // Example: a timestamp 90 minutes old gives diffTime 5,400,000 ms, which is at least an
        // hour and under a day, so 5,400,000 / 3,600,000 = 1 gives "1小时前".
        String diffStrTime;
        long minute = 60 * 1000;
        long hour = 60 * minute;
        long day = 24 * hour;
        long month = 30 * day;
        // Months are fixed at 30 days and years at 365 days, so 45 days gives 45/30 = 1 month.
        long year = 365 * day;
        // A timestamp in the future makes diffTime negative and also lands here.
        if (diffTime <= minute) {
            diffStrTime = "刚刚";
        } else if (diffTime < hour) {
            diffStrTime = (diffTime / minute) + "分钟前";
        } else if (diffTime < day) {
            diffStrTime = (diffTime / hour) + "小时前";
        } else if (diffTime < month) {
            diffStrTime = (diffTime / day) + "天前";
        } else if (diffTime < year) {
            diffStrTime = (diffTime / month) + "月前";
        } else {
            diffStrTime = (diffTime / year) + "年前";
        }

        if (diffStrTime.charAt(0) == '0') {
            diffStrTime = diffStrTime.substring(1);
        }

        return diffStrTime;
    }

    /**
     * 显示距离 <1千米，显示***米；>1千米，显示***千米(m距离)
     * 
     * @param distance
     * @return
     */
    public static String getDistance(double distance) {
        // Truncates to whole metres, and kilometres are also truncated: 2500.7 becomes "2千米",
        // while exactly 1000 gives "1000米".
        int ri = (int) distance;
        if (ri > 1000) {
            return (ri / 1000) + "千米";
        } else {
            return ri + "米";
        }
    }

    /**
     * 将时间（秒）格式化为日期
     *
     * @param time
     * @return
     */
    public static String getTimeByLong(long time) {
        // Seconds are scaled to milliseconds; a new formatter is built on each call and uses the
        // device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        return dateFormat.format(1000 * time);
    }

    /*
    随机背景色的资源id,共12种
     */
    private static int[] colors = new int[]{R.color.main_background_color1, R.color.main_background_color2,
            R.color.main_background_color3, R.color.main_background_color4, R.color.main_background_color5,
            R.color.main_background_color6, R.color.main_background_color7, R.color.main_background_color8,
            R.color.main_background_color9, R.color.main_background_color10, R.color.main_background_color11,
            R.color.main_background_color12};

    /**
     * 随机获取一个背景色
     *
     */
    public static int getRandomResId() {
        // Math.random() is below 1, so the index is 0 to 11.
        int index = (int) (Math.random() * colors.length);
        return colors[index];
    }

}
