// Stand-in for the WeChat OpenSDK's request base class (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.modelbase;

/**
 * Only openId here; the SDK's requests also carry transaction and getType.
 */
public abstract class BaseReq {
    public String openId;
}
