// Stand-in for the WeChat OpenSDK's mini-program launch command (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Only the response here; the SDK's class also holds the Req that opens a mini program.
 */
public class WXLaunchMiniProgram {
    private WXLaunchMiniProgram() {}

    public static class Resp extends BaseResp {
        public String extMsg;

        @Override
        public int getType() {
            return 19;
        }
    }
}
