// Stand-in for the PixUI embedded renderer's manager (a native renderer, not available here): keeps its state, renders nothing.
package com.pixui.embedded;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PxEmbeddedMgr {
    static final String TAG = "PixUI";

    private static Activity activity;
    private static boolean startedUp;
    private static final Map<String, String> fonts = new HashMap<>();
    private static String defaultFont;

    public static void SetActivity(Activity a) {
        activity = a;
        Log.d(TAG, "SetActivity " + a);
    }

    /**
     * This stub always returns 0 and marks the manager started, with no native renderer behind it;
     * the flags and debug arguments are only logged.
     */
    public static int StartUp(Activity a, int flags, boolean debug) {
        activity = a;
        startedUp = true;
        Log.d(TAG, "StartUp " + flags + " " + debug);
        return 0;
    }

    public static boolean IsStartUp() {
        return startedUp;
    }

    public static void ShutDown() {
        startedUp = false;
        fonts.clear();
        defaultFont = null;
        Log.d(TAG, "ShutDown");
    }

    /**
     * The font is recorded in a map that nothing reads, and 0 is always returned; a second call
     * with the same name replaces the earlier path.
     */
    public static int AddFontByPath(int type, String fontName, String fontUrl, boolean cache) {
        fonts.put(fontName, fontUrl);
        Log.d(TAG, "AddFontByPath " + fontName + " " + fontUrl);
        return 0;
    }

    public static int SetDefaultFont(String fontName) {
        defaultFont = fontName;
        Log.d(TAG, "SetDefaultFont " + fontName);
        return 0;
    }
}
