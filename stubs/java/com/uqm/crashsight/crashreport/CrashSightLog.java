// Stand-in for CrashSight's log (a reporting service, not available here): writes to the device log.
package com.uqm.crashsight.crashreport;

import android.util.Log;

public class CrashSightLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
