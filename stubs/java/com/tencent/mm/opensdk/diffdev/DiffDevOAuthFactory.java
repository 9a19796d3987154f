// Stand-in for the WeChat OpenSDK's QR-login factory (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.diffdev;

public class DiffDevOAuthFactory {
    private static final DiffDevOAuth instance = new DiffDevOAuth();

    private DiffDevOAuthFactory() {}

    public static IDiffDevOAuth getDiffDevOAuth() {
        return instance;
    }
}
