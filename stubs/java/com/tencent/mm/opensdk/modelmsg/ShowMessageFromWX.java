// Stand-in for the WeChat OpenSDK's "show a message from WeChat" request (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    private ShowMessageFromWX() {}

    public static class Req extends BaseReq {
    }
}
