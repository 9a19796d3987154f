// Stand-in for the in-game survey SDK (a web service, not available here): logs each call.
package com.tencent.imur.survey;

import android.app.Activity;
import android.util.Log;

public class IMurSurveyAdapter {
    private static final String TAG = "Survey";

    public static void openSurvey(Activity activity, String surveyId, String extraData) {
        Log.d(TAG, "openSurvey " + surveyId + " " + extraData);
    }

    public static void setSurveyConfig(String config) {
        Log.d(TAG, "setSurveyConfig " + config);
    }

    public static void closeSurvey() {
        Log.d(TAG, "closeSurvey");
    }
}
