/*
 * Writes error-level lines to Android's Log, using the fixed tag "LLKJ" unless the caller supplies
 * one.
 */
package llkj.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "LLKJ";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
