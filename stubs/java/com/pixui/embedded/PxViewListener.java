// Stand-in for the PixUI renderer's view listener interface (a native renderer, not available here).
package com.pixui.embedded;

public interface PxViewListener {
    void OnViewLoaded(int nErrorCode, String strErrorMsg);

    void OnViewDestroy();

    void OnLoadComplete(String strUrl, int nErrCode);

    void OnInternalError(int nErrorCode, String strErrorMsg);

    String OnEventPrompt(String strMessage, String strDefaultValue);

    void OnEventOpen(String strUrl, String strW, String strh, Boolean bModal);

    void OnEventClose();

    Boolean OnEventConfirm(String strMessage);

    void OnEventAlert(String strMessage);

    void OnActiveInput();

    void OnDeActiveInput();

    void OnEventTransform(EPxTransformType type, int nX, int nY);

    void onNeedUpdate(byte[] bytes, int nSize, int nLength);

    void OnMessage(String strMessage);
}
