/*
 * Forwards to the MSDK class of the same name, so callers in this package need no import of it.
 */
package com.syrotro.gcloud.msdk.pixui.core;

/** The plug-in's view of MSDK's platform. */
public class MSDKPlatform {
    /** The activity MSDK was given through setActivityCur. */
    public static android.app.Activity getActivity() {
        return com.tencent.gcloud.msdk.api.MSDKPlatform.getActivityCur();
    }
}
