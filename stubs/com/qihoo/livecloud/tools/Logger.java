/*
 * Stand-in for the live cloud tools' Logger: forwards to android.util.Log
 * while LOG_ENABLE is true.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

public class Logger {

    public static boolean LOG_ENABLE = true;

    public static void disable() {
        LOG_ENABLE = false;
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
