package com.dorvofen.core;

import android.util.Log;

/**
 * Log calls of the library, handed on to {@link android.util.Log}.
 */
public final class PwLog {

    private PwLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * A plain print, at verbose priority.
     */
    public static void p(String tag, String msg) {
        Log.println(Log.VERBOSE, tag, msg);
    }
}
