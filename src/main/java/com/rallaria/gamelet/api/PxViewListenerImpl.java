/*
 * Most callbacks do nothing, and prompt and confirm answer null. Only OnEventClose and OnMessage
 * act, looking up state through ViewManager and GameDelegate.
 */
package com.rallaria.gamelet.api;

import com.pixui.embedded.EPxTransformType;
import com.pixui.embedded.PxViewListener;

/** Listener of a view the SDK made: a page's close event closes its app, its messages go to the game. */
class PxViewListenerImpl implements PxViewListener {
    public void OnViewLoaded(int nErrorCode, String strErrorMsg) {
    }

    public void OnViewDestroy() {
    }

    public void OnLoadComplete(String strUrl, int nErrCode) {
    }

    public void OnInternalError(int nErrorCode, String strErrorMsg) {
    }

    public String OnEventPrompt(String strMessage, String strDefaultValue) {
        return null;
    }

    public void OnEventOpen(String strUrl, String strW, String strh, Boolean bModal) {
    }

    public void OnEventClose() {
        // The lookup key is this listener instance; a listener held by no wrapper, or one whose
        // app was unbound, closes nothing.
        PxViewWrapper wrapper = ViewManager.getPxViewWrapperByListener(this);
        if (wrapper != null && wrapper.appId != null) {
            GameletAPI.closeApp(wrapper.appId);
        }
    }

    public Boolean OnEventConfirm(String strMessage) {
        return null;
    }

    public void OnEventAlert(String strMessage) {
    }

    public void OnActiveInput() {
    }

    public void OnDeActiveInput() {
    }

    public void OnEventTransform(EPxTransformType type, int nX, int nY) {
    }

    public void onNeedUpdate(byte[] bytes, int nSize, int nLength) {
    }

    public void OnMessage(String strMessage) {
        // The game's return value is ignored, and with no init args registered the message is
        // dropped.
        GameDelegate.OnSDKMessageDelegate(strMessage);
    }
}
