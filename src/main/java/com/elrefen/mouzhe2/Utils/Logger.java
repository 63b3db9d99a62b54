/*
 * Static logging entry points v, d, i, w and e each take a tag and a message. Level constants are
 * ranked from ERROR at 1 up to VERBOSE at 5, and a helper swaps null or empty messages for a fixed
 * placeholder text.
 */
package com.elrefen.mouzhe2.Utils;

/**
 * 日志工具类
 */
public class Logger {

    private static final int ERROR = 1;
    private static final int WARN = ERROR + 1;
    private static final int INFO = WARN + 1;
    private static final int DEBUG = INFO + 1;
    /**
     * Each level is one above the previous one, so ERROR through VERBOSE run from 1 to 5.
     */
    private static final int VERBOSE = DEBUG + 1;
    private static final int LOG_LEVEL = 0;

    public static void v(String TAG,String msg) {
    }

    public static void d(String TAG, String msg) {
    }

    public static void i(String TAG, String msg) {
    }

    public static void w(String TAG, String msg) {
    }

    public static void e(String TAG, String msg) {
    }

    /**
     * 过滤日志消息信息
     * @param msg
     * @return
     */
    private static String filterMsg(String msg) {
        // A null message and an empty message get different placeholders, so the two cases can be
        // told apart in output.
        if (msg == null) {
            return "log message is null";
        } else if (msg.equals("")) {
            return "log message size is 0";
        } else {
            return msg;
        }
    }
}
