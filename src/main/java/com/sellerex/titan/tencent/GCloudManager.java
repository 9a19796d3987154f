/*
 * Connects the activity lifecycle to the GCloud plugin, but only after initGcloud has run. The
 * constructor stores the app and itself in static fields and clears initialized, and onCreate
 * keeps the saved bundle. initGcloud later loads the native library, registers the lifecycle
 * observer, asks for permissions and replays onCreate with that bundle. Until then every lifecycle
 * method here returns without forwarding, and those earlier events are not passed on later.
 */
package com.sellerex.titan.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.sellerex.titan.GameApp;
import com.tencent.gcloud.plugin.PluginUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import permissionrequest.PermissionRequester;

import permissioncheck.PermissionStatus;

public class GCloudManager {
    public static GCloudManager instance;
    public static GameApp gameApp;
    public static boolean initialized;
    public final int permissionRequestCode = 100;
    public Bundle savedState;

    /**
     * Loads the native library through PluginUtils.loadLibrary by reflection. Any Exception,
     * including an InvocationTargetException wrapping a failure inside that method, falls back to
     * System.loadLibrary.
     */
    public static void loadPluginByReflection(String name) {
        try {
            // Reading a static field makes sure PluginUtils is initialized first
            int pluginField = PluginUtils.a;
            Class<?> pu = PluginUtils.class;
            Method method = pu.getDeclaredMethod("loadLibrary", String.class);
            method.invoke(pu, name);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // An UnsatisfiedLinkError here is an Error, not an Exception, so this catch does
                // not take it and it reaches the caller.
                System.loadLibrary(name); // 调用系统加载方法
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public static void initGcloud() {
        if (initialized) {
            return;
        }

        loadPluginByReflection("gcloud");
        // Set before the observer and onCreate calls, so a second initGcloud returns early even if
        // those calls threw.
        initialized = true;

        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        // Relies on the constructor having set instance and on onCreate having stored savedState.
        instance.requestPermissions();
        GCloudAppLifecycle.Instance.onCreate(gameApp, instance.savedState);
    }

    public static String getAPKUpdatePath() {
        // getExternalFilesDir returns null when shared storage is unavailable, and getAbsolutePath
        // then throws NullPointerException.
        File file = gameApp.getExternalFilesDir("");
        return file.getAbsolutePath();
    }

    public static boolean isPreDownloadEnv() {
        // Only the presence of predownload.txt in that directory decides the result; its contents
        // are not read.
        String path = GCloudManager.getAPKUpdatePath() + "/predownload.txt";
        File f = new File(path);
        return f.exists();
    }

    public GCloudManager(GameApp gameApp) {
        this.gameApp = gameApp;
        instance = this;
        initialized = false;
    }

    public void onCreate(Bundle savedState) {
        this.savedState = savedState;
    }

    public void onStart() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onStart();
        }
    }

    public void onResume() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onResume();
        }
    }

    public void onPause() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onPause();
        }
    }

    public void onStop() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onStop();
        }
    }

    public void onDestroy() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (initialized) {
            GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (initialized) {
            GCloudAppLifecycle.Instance.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (initialized) {
            GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onRestart();
        }
    }

    public final void requestPermissionsIfMissing(Activity activity, List<String> expectedPerm,
            int requestCode) {
        // A null activity or list requests nothing. Null entries are skipped, and a request is
        // sent only when at least one permission is not yet granted.
        if (activity == null || expectedPerm == null) {
            return;
        }

        List<String> requestPerm = new ArrayList<>();
        Context context = activity.getApplicationContext();
        for (int i = 0; i < expectedPerm.size(); i++) {
            String perm = expectedPerm.get(i);
            if (perm != null && PermissionStatus.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                requestPerm.add(perm);
            }
        }
        if (requestPerm.size() > 0) {
            PermissionRequester.requestPermissions(activity, requestPerm.toArray(new String[requestPerm.size()]),
                    requestCode);
        }
    }

    public final void requestPermissions() {
        List<String> perm = new ArrayList<>();
        // The result comes back with this code through the activity's onRequestPermissionsResult,
        // which GameAppTencent forwards here and then on to GCloudAppLifecycle once initialized.
        requestPermissionsIfMissing(gameApp, perm, permissionRequestCode);
    }
}
