// Stand-in for the WeChat OpenSDK's QR-login (diff-device OAuth) interface (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String timeStamp, String nonceStr, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();

    void detach();
}
