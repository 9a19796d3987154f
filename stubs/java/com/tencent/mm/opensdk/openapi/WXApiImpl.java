// Stand-in for the WeChat OpenSDK's API (WeChat's SDK, not available here): WeChat is not installed,
// so no intent carries a WeChat result and the supported API level is 0 unless a test sets one.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.util.Log;

public class WXApiImpl implements IWXAPI {
    private static final String TAG = "WeChatSDK";
    private static int supportAPI = 0;

    private final String appId;

    WXApiImpl(String appId) {
        this.appId = appId;
    }

    /** Only a test sets this: the API level of an installed WeChat. */
    public static void setWXAppSupportAPI(int level) {
        supportAPI = level;
    }

    @Override
    public boolean registerApp(String id) {
        boolean registered = id != null && !id.isEmpty();
        Log.d(TAG, "registerApp " + id + " -> " + registered);
        return registered;
    }

    /**
     * This never calls handler and always returns false, while the real SDK dispatches WeChat
     * intents to onReq or onResp.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Log.d(TAG, "handleIntent (app " + appId + ") -> false");
        return false;
    }

    @Override
    public int getWXAppSupportAPI() {
        return supportAPI;
    }
}
