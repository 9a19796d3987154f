// Stand-in for the PixUI renderer's script VM listener interface (a native script engine, not available here).
package com.pixui.embedded;

public interface PxEbdScriptVMListener {
    void OnMessage(String strMessage);

    void OnClose();

    void OnInternalError(int nErrorCode, String strErrorMsg);

    void OnOpen(String strUrl, String strUserData, String strName, boolean bRelative);

    void OnLoadComplete(String strFile, boolean bSuccess);
}
