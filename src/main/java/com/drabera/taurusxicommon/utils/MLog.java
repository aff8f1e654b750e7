/*
 * Thin wrappers over android.util.Log that write every message under one tag and drop the call
 * while the debug flag is off.
 */
package com.drabera.taurusxicommon.utils;

import android.util.Log;

import com.drabera.taurusxicommon.TXConfig;

/**
 * Logs only while TXConfig.DEBUG is on.
 */
public class MLog {

    private static final String TAG = "TXLog";

    public static void d(String message) {
        if (TXConfig.DEBUG) {
            // String.valueOf logs a null message as the text null.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void i(String message) {
        if (TXConfig.DEBUG) {
            Log.i(TAG, String.valueOf(message));
        }
    }
}
