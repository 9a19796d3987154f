// Stand-in for the CrashSight crash reporting SDK (a reporting service, not available here): logs
// each call.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Every method only logs its arguments, so nothing is stored or reported as CrashSight would.
 */
public class CrashReport {
    private static final String TAG = "CrashSight";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d(TAG, "initCrashReport " + appId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.d(TAG, "putUserData " + key + "=" + value);
    }

    public static void postException(int type, String error, String message, String stackTrace,
                                     Map<String, String> extras) {
        Log.d(TAG, "postException " + type + " " + error + " " + message);
    }

    public static void setUserSceneTag(int tag) {
        Log.d(TAG, "setUserSceneTag " + tag);
    }
}
