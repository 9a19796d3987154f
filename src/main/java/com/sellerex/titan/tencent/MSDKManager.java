/*
 * Wraps the MSDK platform for the game activity. It initializes the platform, forwards activity
 * results, new intents and permission results to MSDKPlatform, and posts waiting and logout state
 * back to GameApp through runOnView. It also checks for a native library inside the installed APK,
 * checks and requests storage permissions, and passes the sensitive-information consent flag on.
 * The static instance and gameApp fields hold the most recently constructed manager.
 */
package com.sellerex.titan.tencent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.NativeDialogManager;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitive;

import java.util.zip.ZipFile;

import permissionrequest.PermissionRequester;

import permissioncheck.PermissionStatus;

public class MSDKManager {
    public static MSDKManager instance;
    public static GameApp gameApp;

    /**
     * Takes the app from GameApp.getInstance and initializes the platform at once. The GameApp
     * constructor below instead creates the COSManager instances and leaves onCreate to the
     * activity.
     */
    public MSDKManager(){
        gameApp = GameApp.getInstance();
        instance = this;

        onCreate(false);
    }
    public MSDKManager(GameApp tgApp){
        gameApp = tgApp;
        instance = this;
        COSManager.constructInstance(tgApp);
    }


    public static MSDKManager getInstance(){
        return instance;
    }

    public void stopWaiting() {
        gameApp.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentWaiting(false);
            }
        });
    }

    public void startWaiting() {
        gameApp.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentWaiting(true);
            }
        });
    }

    /**
     * Clears the waiting flag and records the logout reason in the same posted runnable, so both
     * changes are applied together.
     */
    public void letUserLogout(final int errorCode) {

        gameApp.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentWaiting(false);
                GameApp.setTencentLoggedOut(errorCode);
            }
        });
    }

    public void onNewIntent(Intent intent) {
        MSDKPlatform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean checkShelledApk() {
        // detect whether the apk is shelled

        boolean result = false;
        try {
            GameApp activity = GameApp.getInstance();
            ApplicationInfo applicationInfo = activity.getApplicationInfo();

            // The APK counts as shelled only if it contains this arm64-v8a library entry.
            String wantedFileName = "lib/" + "arm64-v8a" + "/libtprt.so";
            // sourceDir is the path of the installed APK, opened here as a zip archive. Any
            // exception while opening or reading it counts as not shelled.
            ZipFile zipFile = new ZipFile(applicationInfo.sourceDir);
            if (zipFile.getEntry(wantedFileName) != null) {
                result = true;
            }
            zipFile.close();
        } catch (Exception notShelledApk) {
            result = false;
        }
        if (result == false) {
            // shows dialog if not shelled apk
            NativeDialogManager.ShowDialog("Warning!!!", "Apk is not shelled!", "OK", "", "");
        }
        return result;
    }

    public boolean onCreate(boolean bFromCrash) {
        // Sets the current activity and then initializes the platform. The result is always false,
        // so GameAppTencent.onCreate always continues its setup.
        MSDKPlatform.setActivityCur(gameApp);

        MSDKPlatform.initialize(gameApp);

        return false;
    }

    public boolean requestSdcardPermission() {
        // Returns true only when both read and write storage are already granted. Otherwise it
        // requests both with code 100 and returns false at once, before the user answers; the
        // answer arrives through onRequestPermissionsResult.
        boolean result = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == false) {
            String permissionArray[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionRequester.requestPermissions(gameApp, permissionArray, 100);
        }
        return result;
    }

    public boolean checkPermission(String permission){
        int permissionStatus = PermissionStatus.checkSelfPermission(gameApp, permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static void setCouldCollectSensitiveInfo(boolean couldCollect) {
        if (couldCollect) {
            MSDKSensitive.setCouldCollectSensitiveInfo(true);
        } else {
            MSDKSensitive.setCouldCollectSensitiveInfo(false);
        }
    }
}
