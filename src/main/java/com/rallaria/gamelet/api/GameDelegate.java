/*
 * Keeps the init args from initialize in one static field and forwards each event to them. Before
 * initialize or after deinitialize, events are dropped and the int-returning calls give -1.
 */
package com.rallaria.gamelet.api;

/**
 * Hands the SDK's events to the game's delegates given at initialize (none in Standalone mode).
 * OnSDKMessageDelegate and OnRefreshUserDataDelegate are also called from native code.
 */
class GameDelegate {
    private static GameletInitArgs gInitArgs = null;

    static void initialize(GameletInitArgs initArgs) {
        gInitArgs = initArgs;
    }

    static void deinitialize() {
        gInitArgs = null;
    }

    static void OnViewCreated(String appId, String windowInfo) {
        // Read into a local once, so a deinitialize on another thread between the null check and
        // the call can't cause a NullPointerException.
        GameletInitArgs initArgs = gInitArgs;
        if (initArgs != null) {
            initArgs.OnViewCreatedDelegate(appId, windowInfo);
        }
    }

    static void OnViewAboutToDestroy(String appId, String windowInfo) {
        GameletInitArgs initArgs = gInitArgs;
        if (initArgs != null) {
            initArgs.OnViewAboutToDestroyDelegate(appId, windowInfo);
        }
    }

    /**
     * A result of -1 means no delegates are registered; otherwise the game's own return value
     * passes through unchanged.
     */
    static int OnSDKMessageDelegate(String message) {
        GameletInitArgs initArgs = gInitArgs;
        return initArgs != null ? initArgs.OnSDKMessageDelegate(message) : -1;
    }

    private static int OnRefreshUserDataDelegate() {
        GameletInitArgs initArgs = gInitArgs;
        return initArgs != null ? initArgs.OnRefreshUserDataDelegate() : -1;
    }
}
