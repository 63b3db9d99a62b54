/*
 * Formats millisecond timestamps as text, either with a date pattern or as a relative age.
 */
package com.elrefen.mouzhe2.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述: 时间工具类, 时间均为毫秒
 */
public class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    public static String longToString(long time) {
        return longToString(time, DEFAULT_PATTERN);
    }

    public static String longToString(long time, String pattern) {
        // A new formatter on each call uses the default locale and time zone and avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));
    }

    /**
     * 距现在多久: 刚刚, x分钟前, x小时前, x天前, 超过一个月显示日期
     */
    public static String getTimeElapse(long time) {
        // The age is in whole seconds. For example, 7,200,000 ms ago gives 7200 s, which is under
        // a day, so the result is 7200/3600 = "2小时前". Thirty days or more shows the date, and
        // future times give a negative age and "刚刚".
        long elapse = (System.currentTimeMillis() - time) / 1000;
        if (elapse < 60) {
            return "刚刚";
        } else if (elapse < 60 * 60) {
            return elapse / 60 + "分钟前";
        } else if (elapse < 24 * 60 * 60) {
            return elapse / (60 * 60) + "小时前";
        } else if (elapse < 30 * 24 * 60 * 60) {
            return elapse / (24 * 60 * 60) + "天前";
        }
        return longToString(time, "yyyy-MM-dd");
    }
}
