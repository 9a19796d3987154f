/*
 * Wraps a PerformanceAdjuster held in static fields. The constructor stores the app and creates
 * the adjuster; Init then initializes it on the UI thread and sets the flag, and the log, debug
 * and data calls return early, or return an empty string, while the flag is false. The lifecycle
 * methods other than onCreate do nothing.
 */
package com.sellerex.titan.tencent;

import android.os.Bundle;

import com.sellerex.titan.GameApp;
import com.tencent.kgvmp.PerformanceAdjuster;

public class TGPAManager {
    public static GameApp gameApp;
    public static PerformanceAdjuster adjuster;
    public static TGPAManager instance;
    public static Bundle savedState;
    public static boolean initialized;

    public TGPAManager(GameApp app) {
        gameApp = app;
        instance = this;
        initialized = false;
        adjuster = new PerformanceAdjuster();
    }
    /**
     * Does not check the flag first, so each call initializes the adjuster again; a null adjuster
     * leaves the flag false.
     */
    public static void Init() {
        if (gameApp != null) {
            gameApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getAdjuster() == null) {
                        setInitialized(false);
                        return;
                    }

                    getAdjuster().init(getGameApp(), "COC");
                    setInitialized(true);
                }
            }
            );
        }
    }

    public static PerformanceAdjuster getAdjuster() {
        return adjuster;
    }

    public static GameApp getGameApp() {
        return gameApp;
    }

    public static boolean setInitialized(boolean val) {
        initialized = val;
        return val;
    }

    public static void EnableLog(boolean enable) {
        if (!initialized)
            return;
        getAdjuster().setLogAble(enable);
    }

    public static void EnableDebugMode() {
        if (!initialized)
            return;
        getAdjuster().enableDebugMode();
    }

    /**
     * Returns the adjuster's answer for the action and parameter, or an empty string before Init
     * has succeeded.
     */
    public static String GetDataFromTGPA(String action, String param) {
        if (!initialized)
            return "";

        return getAdjuster().getDataFromTGPA(action, param);
    }

    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }
}
