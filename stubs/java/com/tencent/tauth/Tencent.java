// Stand-in for the QQ connect SDK (sign-in service, not available here).
package com.tencent.tauth;

import android.util.Log;

public class Tencent {
    /**
     * This only logs, while the real SDK records the consent flag.
     */
    public static void setIsPermissionGranted(boolean granted) {
        Log.d("Tencent", "setIsPermissionGranted " + granted);
    }
}
