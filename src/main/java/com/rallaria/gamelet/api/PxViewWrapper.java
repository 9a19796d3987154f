/*
 * Mutable record per view; unbindApp clears only the app link, keeping the geometry, id, listener
 * and view object held.
 */
package com.rallaria.gamelet.api;

import com.pixui.embedded.PxView;

/** One view the SDK keeps: where it goes, its id, the app bound to it, and its listener. */
class PxViewWrapper {
    String appId;
    int x;
    int y;
    int width;
    int height;
    int viewId;
    /** True for views the SDK creates and attaches itself; false for views the game created. */
    boolean internalMaintainView;
    PxViewListenerImpl viewListener;
    PxView view;
    String windowInfo;

    void unbindApp() {
        appId = null;
        windowInfo = null;
    }
}
