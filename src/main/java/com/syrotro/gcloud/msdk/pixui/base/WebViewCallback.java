/*
 * A single abstract method, so a lambda can be assigned to WebViewUtils.callback.
 */
package com.syrotro.gcloud.msdk.pixui.base;

/** Receives the IPC messages that WebViewIPCActivity takes from its start intent. */
public interface WebViewCallback {
    void handlerIPCMsg(int msgType, int observerId, String ipcJsonMsg, String seqId);
}
