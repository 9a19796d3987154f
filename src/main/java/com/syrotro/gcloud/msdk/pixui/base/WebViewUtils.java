/*
 * A single public static field; any code may set or clear it.
 */
package com.syrotro.gcloud.msdk.pixui.base;

/** Holds the callback that WebViewIPCActivity hands its IPC message to; null when none is registered. */
public class WebViewUtils {
    public static WebViewCallback callback;
}
