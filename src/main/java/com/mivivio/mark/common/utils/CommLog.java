package com.mivivio.mark.common.utils;

import android.util.Log;

/**
 * Log wrapper; the one-argument forms use the tag set by initLogger (the current screen's class).
 */
public class CommLog {
    private static String sTag = "mark";

    public static void initLogger(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        Log.d(sTag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
