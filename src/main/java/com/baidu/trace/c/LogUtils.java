/*
 * Forwards a tag and message to Android's Log. The switch selects on the fixed constant p.INFO, so
 * every call takes the Log.i branch whatever the tag.
 */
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

    public static void log(String tag, String msg) {
        switch (p.INFO) {
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARNING:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
        }
        if ("Error".equals(tag)) {
        }
    }

    public static void release() {
    }
}
