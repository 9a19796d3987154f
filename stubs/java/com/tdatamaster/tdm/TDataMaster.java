// Stand-in for the TDM data reporting SDK (a reporting service, not available here): keeps its
// switches and logs each call.
package com.tdatamaster.tdm;

import android.util.Log;

import java.util.UUID;

public class TDataMaster {
    private static final String TAG = "TDM";
    private static final TDataMaster instance = new TDataMaster();
    private final String uid = UUID.randomUUID().toString();

    public static TDataMaster getInstance() {
        return instance;
    }

    public boolean initialize() {
        Log.d(TAG, "initialize");
        return true;
    }

    public void enableDeviceInfo(boolean enable) {
        Log.d(TAG, "enableDeviceInfo " + enable);
    }

    public void enableReport(boolean enable) {
        Log.d(TAG, "enableReport " + enable);
    }

    public String getTDMSDKVersion() {
        // A fixed text, where the SDK returns its own version.
        return "stand-in";
    }

    public String getTDMUID() {
        return uid;
    }

    public void setLogLevel(int logLevel) {
        Log.d(TAG, "setLogLevel " + logLevel);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
