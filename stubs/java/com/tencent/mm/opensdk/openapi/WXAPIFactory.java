// Stand-in for the WeChat OpenSDK's API factory (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private WXAPIFactory() {}

    /**
     * Context and checkSignature are ignored here; the real SDK uses both.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(appId);
    }
}
