/*
 * Writes debug and error lines to Logcat under one tag for the whole app.
 */
package com.lanravel.videocutter.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "VideoCutter";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
