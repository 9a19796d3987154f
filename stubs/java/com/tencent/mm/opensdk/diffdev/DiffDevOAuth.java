// Stand-in for the WeChat OpenSDK's QR login (WeChat's SDK and servers, not available here): auth
// starts for a non-empty app id and keeps the listener; the QR code, scan and result come only from a
// test, which calls the kept listener as the SDK would.
package com.tencent.mm.opensdk.diffdev;

import android.util.Log;

public class DiffDevOAuth implements IDiffDevOAuth {
    private static final String TAG = "WeChatSDK";
    private OAuthListener listener;

    DiffDevOAuth() {}

    /** The listener of the running auth, or null: where a test delivers the SDK's events. */
    public OAuthListener listener() {
        return listener;
    }

    @Override
    public boolean auth(String appId, String scope, String timeStamp, String nonceStr, String signature, OAuthListener l) {
        boolean started = appId != null && !appId.isEmpty();
        Log.d(TAG, "auth " + appId + " " + scope + " " + timeStamp + " " + nonceStr + " " + signature + " -> " + started);
        if (started) {
            listener = l;
        }
        return started;
    }

    @Override
    public boolean stopAuth() {
        // Only logs: the kept listener stays, so a test can still finish the auth, while the SDK's
        // stopAuth ends the running auth.
        Log.d(TAG, "stopAuth");
        return true;
    }

    @Override
    public void removeAllListeners() {
        listener = null;
    }

    @Override
    public void detach() {
        listener = null;
    }
}
