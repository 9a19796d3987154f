/*
 * Static wrapper around IMurSurveyAdapter: SetActivity stores the host activity and Open does
 * nothing until it is set, while SetConfig and Close pass straight to the adapter without needing
 * it.
 */
package com.sellerex.titan.tencent;

import android.app.Activity;

import com.tencent.imur.survey.IMurSurveyAdapter;

public class SurveyManager {
    public static Activity activity;

    public static void Open(String surveyID, String extraData) {
        if (activity == null)
            return;

        IMurSurveyAdapter.openSurvey(activity, surveyID, extraData);
    }

    public static void SetConfig(String config) {
        IMurSurveyAdapter.setSurveyConfig(config);
    }

    public static void Close() {
        IMurSurveyAdapter.closeSurvey();
    }

    static public void SetActivity(Activity activity) {
        SurveyManager.activity = activity;
    }
}
