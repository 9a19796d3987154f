// Stand-in for GCloud's plug-in loader (GCloud SDK, not available here). The plug-ins' native
// libraries are not here either, so loading one is only logged.
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static int a;

    public static void loadLibrary(String name) {
        Log.d("GCloud", "loadLibrary " + name);
    }
}
