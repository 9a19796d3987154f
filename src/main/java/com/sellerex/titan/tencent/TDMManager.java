/*
 * Guards every TDataMaster call behind a static initialized flag. Constructing it stores the app
 * and resets the flag; initTDM then loads the native library and initializes the SDK on the UI
 * thread, storing the SDK's own success result. Until that succeeds, the getters return empty
 * strings and the setters and lifecycle forwards do nothing.
 */
package com.sellerex.titan.tencent;

import android.os.Bundle;

import com.sellerex.titan.GameApp;
import com.tdatamaster.tdm.TDataMaster;

public class TDMManager {
    public static GameApp gameApp;
    public static TDMManager instance;
    public static Bundle savedState;
    public static boolean initialized;

    /**
     * The fields are static, so a new instance replaces the previous app and resets the flag,
     * requiring initTDM to run again.
     */
    public TDMManager(GameApp app) {
        gameApp = app;
        instance = this;
        initialized = false;
    }

    public static void enableDeviceInfo(boolean enable) {
        if (isInitialized()) {
            TDataMaster.getInstance().enableDeviceInfo(enable);
        }
    }

    public static void enableReport(boolean enable) {
        if (isInitialized()) {
            TDataMaster.getInstance().enableReport(enable);
        }
    }

    /**
     * Returns an empty string whether or not the SDK is initialized, as getOAID does.
     */
    public static String getCAID() {
        return "";
    }

    public static String getOAID() {
        return "";
    }

    public static String getTDMSDKVersion() {
        String version = "";
        if (isInitialized()) {
            version = TDataMaster.getInstance().getTDMSDKVersion();
        }

        return version;
    }

    public static String getTDMUID() {
        String tdmuid = "";
        if (isInitialized()) {
            tdmuid = TDataMaster.getInstance().getTDMUID();
        }
        return tdmuid;
    }

    public static void initTDM() {
        if (gameApp != null) {
            gameApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, where setInitialized also runs, so two queued
                    // calls initialize only once; after a failed attempt the next call tries
                    // again.
                    if (isInitialized())
                        return;

                    try {
                        System.loadLibrary("TDataMaster");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The flag takes the SDK's result, so a false return leaves every wrapper a
                    // no-op.
                    boolean ret = TDataMaster.getInstance().initialize();
                    setInitialized(ret);
                }
            });
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only keeps the bundle; nothing is passed to the SDK.
     */
    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    public void onStart() {
        if (initialized)
            TDataMaster.getInstance().onStart();
    }

    public void onStop() {
        if (initialized)
            TDataMaster.getInstance().onStop();
    }

    public static boolean setInitialized(boolean val) {
        initialized = val;
        return val;
    }

    public static void setLogLevel(int logLevel) {
        if (isInitialized()) {
            TDataMaster.getInstance().setLogLevel(logLevel);
        }
    }

    public void onDestroy() {
        if (isInitialized()) {
            TDataMaster.getInstance().onDestroy();
        }
    }

    public void onPause() {
        if (isInitialized()) {
            TDataMaster.getInstance().onPause();
        }
    }

    public void onRestart() {
        if (isInitialized()) {
            TDataMaster.getInstance().onRestart();
        }
    }

    public void onResume() {
        if (isInitialized()) {
            TDataMaster.getInstance().onResume();
        }
    }
}
