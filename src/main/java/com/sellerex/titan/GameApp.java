/*
 * onCreate records the static instance, starts the HandlerThread behind runOnView, installs the
 * GL2JNISurfaceView, hides the system bars and then asks createPurchaseManager for a store. The
 * game thread lives as long as the activity and is stopped in onDestroy. Permission results fan
 * out to listeners added through addActivityEventListener, while the native methods carry
 * application, surface and touch events to the game.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.uqm.crashsight.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activity: its content is the GL2JNISurfaceView, and native work runs on the game's own
 * thread (runOnView), not on the UI thread.
 */
public class GameApp extends Activity {
    private static final String TAG = "GameApp";
    /**
     * Set in onCreate and never cleared, so getInstance returns null before the first onCreate and
     * the last created activity after it.
     */
    private static GameApp instance;

    /** Receives the activity's permission results, e.g. for a request made by a service. */
    public interface ActivityEventListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Supplied through the constructor by a subclass; this activity only stores them.
     */
    public final Class<?> timeAlarmClass;
    public final Class<?> secondaryClass;

    private GL2JNISurfaceView view;
    private PurchaseManager purchaseManager;
    private HandlerThread gameThread;
    private Handler gameHandler;
    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();

    public static native void nOnApplicationCreate();
    public static native void nOnTouchEvent(int type, int x, int y, int id);
    public static native void nOnSurfaceCreated(Surface surface);
    public static native void nOnSurfaceChanged(Surface surface, int width, int height);
    public static native void nOnSurfaceDestroyed(Surface surface);
    public static native void setTencentWaiting(boolean waiting);
    public static native void setTencentLoggedOut(int reason);

    public GameApp(Class<?> timeAlarmClass, Class<?> secondaryClass) {
        this.timeAlarmClass = timeAlarmClass;
        this.secondaryClass = secondaryClass;
    }

    public static GameApp getInstance() {
        return instance;
    }

    public static boolean isNativeLibraryLoaded() {
        return TitanApplication.nativeLibrariesLoaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Started before the view is created, so gameHandler exists before anything can call
        // runOnView.
        gameThread = new HandlerThread("GameThread");
        gameThread.start();
        gameHandler = new Handler(gameThread.getLooper());

        view = new GL2JNISurfaceView(this);
        setContentView(view);
        setSystemUiVisibility();

        startInitialization();
    }

    public void startInitialization() {
        // With the base createPurchaseManager this stays null, which onResume checks for.
        purchaseManager = createPurchaseManager(getPackageName());
    }

    /**
     * Override point for a store; startInitialization passes the package name as the argument.
     */
    public PurchaseManager createPurchaseManager(String gameOrPublisherId) {
        return null;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public void tencentLoginDone() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (purchaseManager != null) {
            purchaseManager.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets runnables already due finish, then stops the thread; later posts through
        // runOnView are refused by the Handler.
        gameThread.quitSafely();
    }

    public void runOnView(Runnable runnable) {
        // Asynchronous: the runnable runs later on GameThread, in post order, never synchronously,
        // even when the caller is GameThread itself.
        gameHandler.post(runnable);
    }

    public GL2JNISurfaceView getView() {
        return view;
    }

    public void setSystemUiVisibility() {
        // Immersive sticky: the bars are hidden, the layout is laid out as if they weren't there,
        // and a swipe shows them only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void setSystemUiVisibilityDelayed(long ms) {
        // Posted on the decor view, so it runs on the UI thread after ms milliseconds.
        getWindow().getDecorView().postDelayed(this::setSystemUiVisibility, ms);
    }

    public void InitCrashSight(String appId) {
        CrashReport.initCrashReport(this, appId, false);
    }

    public static void debuggerException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        // Plain ArrayList: adding the same listener twice makes it called twice, and remove drops
        // one occurrence.
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A copy, since a listener may remove itself while it is called.
        for (ActivityEventListener listener : new ArrayList<>(activityEventListeners)) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
