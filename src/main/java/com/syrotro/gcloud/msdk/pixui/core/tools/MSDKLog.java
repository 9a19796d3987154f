package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.util.Log;

/** The plug-in's log: each line carries the sequence id of the call it belongs to. */
public class MSDKLog {
    private static final String TAG = "MSDKPIX";

    public static void d(String seqID, String message) {
        Log.d(TAG, "[" + seqID + "] " + message);
    }

    public static void e(String seqID, String message) {
        Log.e(TAG, "[" + seqID + "] " + message);
    }
}
