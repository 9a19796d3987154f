/*
 * Two callbacks, one per outcome, each given the result's JSON text unparsed.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

/** Receives the result of a WeChat QR login as a JSON string. */
public interface WeChatNativeQRCodeListener {
    void notifyLoginSuccess(String json);

    void notifyLoginFail(String json);
}
