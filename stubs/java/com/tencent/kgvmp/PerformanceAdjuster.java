// Stand-in for the TGPA performance SDK (a device service, not available here): logs each call and
// has no data to give.
package com.tencent.kgvmp;

import android.content.Context;
import android.util.Log;

public class PerformanceAdjuster {
    private static final String TAG = "TGPA";

    public void init(Context context, String appId) {
        Log.d(TAG, "init " + appId);
    }

    public void setLogAble(boolean enable) {
        Log.d(TAG, "setLogAble " + enable);
    }

    public void enableDebugMode() {
        Log.d(TAG, "enableDebugMode");
    }

    public String getDataFromTGPA(String action, String param) {
        Log.d(TAG, "getDataFromTGPA " + action + " " + param);
        return "";
    }
}
