/*
 * Serialises the params map with org.json, logs the JSON, then hands the sequence id, name and
 * JSON text to a native method.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;

import org.json.JSONObject;

import java.util.Map;

/** Sends a message to the plug-in's JS side through native code. */
public class MSDKPIXMessageUtils {
    /** The params go to native code as one JSON object string. */
    public static void sendMsgToJs(String seqID, String name, Map<String, String> params) {
        // Each entry becomes a string-valued JSON field, e.g. {"k":"v"}.
        String json = new JSONObject(params).toString();
        MSDKPIXLogger.d(seqID, "sendMsgToJs " + name + ": " + json);
        nativeSendMsgToJs(seqID, name, json);
    }

    private static native void nativeSendMsgToJs(String seqID, String name, String json);
}
