// Stand-in for the WeChat OpenSDK's response base class (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.modelbase;

/**
 * Has no errCode or errStr, which the SDK's responses carry.
 */
public abstract class BaseResp {
    public String openId;

    /** The command this response answers (the SDK's COMMAND_* numbers). */
    public abstract int getType();
}
