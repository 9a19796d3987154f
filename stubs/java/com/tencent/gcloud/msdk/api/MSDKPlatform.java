// Stand-in for MSDK's platform entry (sign-in SDK, not available here): keeps the activity, logs calls.
package com.tencent.gcloud.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public class MSDKPlatform {
    private static final String TAG = "MSDK";
    private static Activity activityCur;

    public static void setActivityCur(Activity activity) {
        activityCur = activity;
    }

    public static Activity getActivityCur() {
        return activityCur;
    }

    /**
     * Only the activity's class name is logged, so no sign-in SDK is set up; a null activity
     * throws NullPointerException here.
     */
    public static void initialize(Activity activity) {
        Log.d(TAG, "initialize " + activity.getClass().getSimpleName());
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
