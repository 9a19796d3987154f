/*
 * Each callback returns an int; GameDelegate passes back the message and refresh results but drops
 * those of the view events.
 */
package com.rallaria.gamelet.api;

/** The game's delegates, given to GameletAPI.initialize. */
public interface GameletInitArgs {
    int OnSDKMessageDelegate(String message);

    int OnViewCreatedDelegate(String appid, String windowInfo);

    int OnViewAboutToDestroyDelegate(String appid, String windowInfo);

    int OnRefreshUserDataDelegate();
}
