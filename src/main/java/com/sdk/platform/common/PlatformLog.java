package com.sdk.platform.common;

import android.util.Log;

public class PlatformLog {
    private static final String TAG = "SDKPlatform";
    private static boolean debugLog = false;

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    /**
     * 仅调试模式输出
     */
    public static void d(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
