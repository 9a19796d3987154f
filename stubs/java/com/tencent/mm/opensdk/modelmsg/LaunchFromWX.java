// Stand-in for the WeChat OpenSDK's "launched from WeChat" request (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class LaunchFromWX {
    private LaunchFromWX() {}

    public static class Req extends BaseReq {
    }
}
