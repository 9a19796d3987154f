/*
 * Acts as a short-lived relay with no screen. On creation it reads the message type, observer id,
 * sequence id and JSON payload from the launching intent. It hands them to the statically held
 * WebViewUtils callback and then finishes at once.
 */
package com.syrotro.gcloud.msdk.pixui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syrotro.gcloud.msdk.pixui.base.WebViewCallback;
import com.syrotro.gcloud.msdk.pixui.base.WebViewUtils;
import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;

public class WebViewIPCActivity extends Activity {

    /**
     * Defaults used when the intent lacks an extra: type 0 and observer -1.
     */
    private int msgType = 0;
    private int observerId = -1;
    private String seqId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSDKPIXLogger.d("", "onCreate invoked");

        Intent intent = getIntent();
        if (intent == null) {
            MSDKPIXLogger.d("", "Intent to WebViewIpcActivity is null");
            finish();
            return;
        }

        msgType = intent.getIntExtra("ipc_webview_msg_type", 0);
        observerId = intent.getIntExtra("webview_key_observer_id", -1);
        // getStringExtra returns null when the extra is absent, and handlerIPCMsg turns that null
        // into an empty string before forwarding.
        seqId = intent.getStringExtra("webview_key_seq_id");
        String ipcJsonMsg = intent.getStringExtra("ipc_webview_msg");
        handlerIPCMsg(msgType, ipcJsonMsg);
        // Finishing right after the synchronous hand-off keeps the relay from staying on the back
        // stack.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MSDKPIXLogger.d("", "onActivityResult invoked");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MSDKPIXLogger.d("", "onDestroy invoked");
    }

    /**
     * 跨进程通信回调客户端
     * @param msgType 消息类型
     * @param ipcJsonMsg 携带内容,json格式
     */
    private void handlerIPCMsg(int msgType, String ipcJsonMsg) {
        MSDKPIXLogger.d("", "msgType = " + msgType + ", ipcJsonMsg = " + ipcJsonMsg);
        // The callback is a shared static field, so only whichever callback is currently set
        // receives the message; when it is null the message is only logged.
        WebViewCallback callback = WebViewUtils.callback;
        if (callback != null) {
            String seqId = this.seqId != null ? this.seqId : "";
            callback.handlerIPCMsg(msgType, observerId, ipcJsonMsg, seqId);
        }
    }
}
