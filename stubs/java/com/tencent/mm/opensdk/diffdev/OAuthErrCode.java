// Stand-in for the WeChat OpenSDK's QR-login result codes (WeChat's SDK, not available here).
package com.tencent.mm.opensdk.diffdev;

/**
 * Only three of the SDK's codes; the SDK also has network, timeout and stopped ones.
 */
public enum OAuthErrCode {
    WechatAuth_Err_OK,
    WechatAuth_Err_NormalErr,
    WechatAuth_Err_Cancel
}
