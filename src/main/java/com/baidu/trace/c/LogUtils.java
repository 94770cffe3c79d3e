package com.baidu.trace.c;

import android.util.Log;

import java.text.SimpleDateFormat;

public final class LogUtils {

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss-SSS");
    private static o printer = null;
    private static o writer = null;

    static {
        new SimpleDateFormat("yyyy-MM-dd");
    }

    public static void init() {
    }

    /**
     * The switch is on the constant p.INFO, so only the Log.i branch ever runs, whatever the tag
     * is.
     */
    public static void log(String str, String str2) {
        switch (p.INFO) {
            case DEBUG:
                Log.d(str, str2);
                break;
            case INFO:
                Log.i(str, str2);
                break;
            case WARNING:
                Log.w(str, str2);
                break;
            case ERROR:
                Log.e(str, str2);
                break;
        }
        if ("Error".equals(str)) {
        }
    }

    public static void release() {
    }
}
