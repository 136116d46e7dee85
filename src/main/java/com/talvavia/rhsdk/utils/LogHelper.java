/*
 * Thin wrapper that sends every message to Log.e under the given tag.
 */
package com.talvavia.rhsdk.utils;

import android.util.Log;

public final class LogHelper {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
