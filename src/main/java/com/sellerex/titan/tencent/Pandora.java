/*
 * Bridges native game code and the GameletAPI view SDK through static state: setActivity stores
 * the host activity, initPandora queues SDK setup on that activity's UI thread, and the open,
 * close, app and messaging calls each queue their GameletAPI call on the same thread. Each such
 * call is dropped while mainActivity is null, and its queued body skips the SDK call unless
 * isInited is true, so setActivity and then initPandora must run first. SDK events come back
 * through initArgs, whose callbacks pass each event to a native method. deinitialize clears both
 * fields, after which everything is a no-op until setActivity and initPandora run again.
 */
package com.sellerex.titan.tencent;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.rallaria.gamelet.api.EGameletEnvironment;
import com.rallaria.gamelet.api.GameletAPI;
import com.rallaria.gamelet.api.GameletInitArgs;
import com.rallaria.gamelet.api.ViewInfo;

public class Pandora {
    public static Activity mainActivity = null;
    /**
     * Set on the calling thread as soon as setup is queued, not when it finishes; calls made
     * afterwards queue behind the setup runnable on the UI thread, so they still reach the SDK
     * after initialize.
     */
    public static boolean isInited = false;

    public static final String TAG = "Pandora";

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static boolean isInited() {
        return isInited;
    }

    /**
     * Implemented in native code; each receives the SDK event arguments unchanged from initArgs.
     */
    public static native void nOnSDKMessageDelegate(String message);
    public static native void nOnViewCreatedDelegate(String appid, String windowInfo);
    public static native void nOnViewAboutToDestroyDelegate(String appid, String windowInfo);
    public static native void nOnRefreshUserDataDelegate();

    /**
     * Passed to GameletAPI.initialize; each callback hands its arguments to the matching native
     * method and always reports 0 back to the SDK.
     */
    public static GameletInitArgs initArgs = new GameletInitArgs() {
        @Override
        public int OnSDKMessageDelegate(String message) {
            nOnSDKMessageDelegate(message);
            return 0;
        }

        @Override
        public int OnViewCreatedDelegate(String appid, String windowInfo){
            nOnViewCreatedDelegate(appid, windowInfo);
            return 0;
        }

        @Override
        public int OnViewAboutToDestroyDelegate(String appid, String windowInfo){
            nOnViewAboutToDestroyDelegate(appid, windowInfo);
            return 0;
        }

        @Override
        public int OnRefreshUserDataDelegate(){
            nOnRefreshUserDataDelegate();
            return 0;
        }
    };

    public static GameletInitArgs getInitArgs() {
        return initArgs;
    }

    public static void setActivity(Activity activity) {
        mainActivity = activity;
    }

    public static void open(final String userData) {
        // The null check runs on the caller's thread and the isInited check later on the UI
        // thread, so a call made before initPandora is lost rather than deferred.
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInited()) {
                        GameletAPI.open(EGameletEnvironment.Product,userData);
                    }
                }
            });
        }
    }

    public static void close() {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInited()) {
                        GameletAPI.close();
                    }
                }
            });
        }
    }

    public static void openApp(final String appid, final String windowInfo) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mainActivity is read again here because deinitialize may clear it between
                    // queuing and running, and this body dereferences it.
                    if (!isInited() || mainActivity == null) {
                        return;
                    }

                    // 视图铺满整个屏幕
                    DisplayMetrics displayMetrics = mainActivity.getResources().getDisplayMetrics();
                    // getRealMetrics overwrites the values with the full display size, including
                    // system bars; on a 1080x2400 display whose app area is 1080x2280 the view
                    // becomes (0, 0, 1080, 2400).
                    mainActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                    int realScreenWidth = displayMetrics.widthPixels;
                    int realScreenHeight = displayMetrics.heightPixels;

                    ViewInfo viewInfo = new ViewInfo(0, 0, realScreenWidth, realScreenHeight);
                    GameletAPI.openApp(appid, windowInfo, viewInfo);
                }
            });
        }
    }

    public static void closeApp(final String appid) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInited()) {
                        GameletAPI.closeApp(appid);
                    }
                }
            });
        }
    }

    public static void initPandora() {
        // A second call is ignored while isInited is true, so setup runs once until deinitialize
        // resets the flag.
        if (mainActivity != null && !isInited) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK gets the activity before initialize, and the font is registered
                    // under the same name that setDefaultFont then selects, so the two names have
                    // to match.
                    GameletAPI.setActivity(Pandora.getMainActivity());
                    // 初始化
                    GameletAPI.initialize(getInitArgs());
                    // 设置字体
                    GameletAPI.addFont("fzlthjt", "font/fzlthjt.ttf");
                    GameletAPI.setDefaultFont("fzlthjt");
                }
            });
            isInited = true;
        }
    }

    public static void deinitialize() {
        // Only the SDK teardown is queued; the fields are cleared at once on the calling thread,
        // so calls queued earlier still run their bodies but find isInited false and do nothing.
        if (isInited) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameletAPI.deinitialize();
                }
            });
            mainActivity = null;
            isInited = false;
        }
    }

    public static void refreshUserData(final String userData) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInited()) {
                        GameletAPI.refreshUserData(userData);
                    }
                }
            });
        }
    }

    public static void setAppVisibility(final String appid, final boolean visibility) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isInited() || mainActivity == null) {
                        return;
                    }
                    GameletAPI.setAppVisibility(appid, visibility);
                }
            });
        }
    }

    public static void sendMessageToApp(final String appid, final String msg) {
        if (mainActivity != null) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInited()) {
                        GameletAPI.sendMessageToApp(appid, msg);
                    }
                }
            });
        }
    }
}
