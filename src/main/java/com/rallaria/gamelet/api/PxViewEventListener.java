/*
 * Callbacks a standalone view's owner implements; they carry the same four event names as
 * PxViewListenerImpl.
 */
package com.rallaria.gamelet.api;

/** What a standalone view reports to its owner. */
public interface PxViewEventListener {
    void OnViewDestroy();

    void OnLoadComplete(String url, int errCode);

    void OnEventClose();

    void OnMessage(String message);
}
