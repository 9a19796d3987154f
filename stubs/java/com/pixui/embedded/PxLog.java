// Stand-in for the PixUI renderer's log (a native renderer, not available here): keeps its switch and listeners.
package com.pixui.embedded;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PxLog {
    private static boolean logSwitch;
    private static final List<PxLogListener> listeners = new ArrayList<>();

    public static void SetLogSwitch(boolean on) {
        logSwitch = on;
    }

    public static void AddLogListener(PxLogListener listener) {
        listeners.add(listener);
    }

    public static void Log(String message) {
        Log.d(PxEmbeddedMgr.TAG, message);
    }
}
