// Stand-in for MSDK's sensitive-information switch (sign-in SDK, not available here).
package com.tencent.gcloud.msdk.api.sensitive;

import android.util.Log;

public class MSDKSensitive {
    public static void setCouldCollectSensitiveInfo(boolean couldCollect) {
        Log.d("MSDK", "setCouldCollectSensitiveInfo " + couldCollect);
    }
}
