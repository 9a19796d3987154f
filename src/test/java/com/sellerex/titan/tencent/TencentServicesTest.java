/*
 * Launches the Tencent game activity under Robolectric and calls the static MSDK, GCloud, TDM,
 * TGPA, CrashSight and Survey wrappers the way engine code would. Each test checks what a wrapper
 * writes under its log tag and to the native log. launch builds the activity without setting it
 * up, so each test chooses when the lifecycle starts and with which saved state. SurveyManager's
 * static activity is cleared first so one test cannot pass it to the next. onGameThread waits for
 * game-thread work, but work posted to the UI thread still needs the main looper idled.
 */
package com.sellerex.titan.tencent;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Calls the Tencent service wrappers the way the engine does, from the launched app. */
@RunWith(RobolectricTestRunner.class)
public class TencentServicesTest {
    private ActivityController<GameAppTencent> controller;
    private GameAppTencent app;

    @Before
    public void launch() {
        // Sends every ShadowLog message to standard output, so the wrappers' logs appear in the
        // test output.
        ShadowLog.stream = System.out;
        // The activity is static in SurveyManager and would otherwise carry over from an earlier
        // test.
        SurveyManager.SetActivity(null);
        controller = Robolectric.buildActivity(GameAppTencent.class);
        app = controller.get();
    }

    /**
     * Returns, in logging order, the messages logged under tag.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Runs r on the game thread as a native caller would, and waits for what it posted there. */
    private void onGameThread(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued from inside r's own task, so it lands after anything r itself
        // queued on the game thread.
        app.runOnView(() -> { r.run(); app.runOnView(done::countDown); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void msdkWaitingAndLogoutReachNativeOnGameThread() throws Exception {
        controller.setup();
        // startWaiting followed by letUserLogout(7) must end the native log with waiting on,
        // waiting off, then logged out with code 7.
        onGameThread(app::startWaiting);
        onGameThread(() -> app.letUserLogout(7));
        List<String> n = nativeLog();
        assertEquals(List.of("setTencentWaiting true", "setTencentWaiting false", "setTencentLoggedOut 7"),
                n.subList(n.size() - 3, n.size()));
    }

    @Test
    public void msdkShelledCheckPermissionsSensitiveAndHandOn() throws Exception {
        controller.setup();
        String apk = app.getApplicationInfo().sourceDir;
        // A temporary archive that holds only the entry lib/arm64-v8a/libtprt.so is treated as a
        // shelled apk, and no dialog is shown.
        File shelled = File.createTempFile("shelled", ".apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(shelled))) {
            z.putNextEntry(new ZipEntry("lib/arm64-v8a/libtprt.so"));
        }
        app.getApplicationInfo().sourceDir = shelled.getPath();
        assertTrue(MSDKManager.checkShelledApk());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The real apk has no such entry, so the check returns false and shows the warning dialog
        // asserted below.
        app.getApplicationInfo().sourceDir = apk;
        assertFalse(MSDKManager.checkShelledApk());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Warning!!! / Apk is not shelled!", dialog.getTitle() + " / " + dialog.getMessage());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without both storage permissions the call returns false and requests them with request
        // code 100; once both are granted it returns true.
        assertFalse(GameAppTencent.msdkManager.requestSdcardPermission());
        assertEquals(100, shadowOf(app).getLastRequestedPermission().requestCode);
        shadowOf(app.getApplication()).grantPermissions(storage);
        assertTrue(GameAppTencent.msdkManager.requestSdcardPermission());

        // The MSDK log must list, in order, the sensitive-info switch, the activity result (5 with
        // RESULT_OK, logged as -1), the new intent and the permission result.
        MSDKManager.setCouldCollectSensitiveInfo(false);
        Intent pick = new Intent("pick");
        app.startActivityForResult(pick, 5);
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent());
        controller.newIntent(new Intent("open"));
        app.onRequestPermissionsResult(100, storage, new int[] {0, 0});
        List<String> msdk = log("MSDK");
        assertEquals(List.of("initialize GameAppTencent", "setCouldCollectSensitiveInfo false",
                "onActivityResult 5 -1", "onNewIntent Intent { act=open }",
                "onRequestPermissionsResult 100 [" + storage[0] + ", " + storage[1] + "] [0, 0]"), msdk);
        assertTrue(log("GCloud").isEmpty()); // GCloud not initialised: nothing handed on
    }

    @Test
    public void gcloudInitsOnceThenForwardsLifecycle() {
        Bundle saved = new Bundle();
        saved.putString("level", "12");
        // The saved bundle given to setup later shows up in the GCloud log's onCreate entry.
        controller.setup(saved);
        controller.pause().stop();
        // Lifecycle and permission events before initGcloud leave the GCloud log empty.
        app.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertTrue(log("GCloud").isEmpty()); // before init: nothing
        GCloudManager.initGcloud();
        // The repeated call adds nothing: the library is loaded and the observer added only once
        // in the asserted log.
        GCloudManager.initGcloud();
        assertNull(shadowOf(app).getLastRequestedPermission()); // nothing is missing
        controller.restart().resume();
        app.onRequestPermissionsResult(3, new String[0], new int[0]);
        controller.newIntent(new Intent("open"));
        // After init the log holds onCreate with the saved bundle, then the restart, start,
        // resume, permission result and new intent; the earlier pause and stop are absent.
        assertEquals(List.of("loadLibrary gcloud", "addObserverByName com.tencent.gcloud.GCloudAppLifecycleListener",
                "onCreate " + saved, "onRestart", "onStart", "onResume", "onRequestPermissionsResult 3", "onNewIntent Intent { act=open }"),
                log("GCloud"));
    }

    @Test
    public void gcloudPreDownloadDependsOnMarkerFile() throws Exception {
        controller.setup();
        String path = GCloudManager.getAPKUpdatePath();
        // The update path is the app's external files directory.
        assertEquals(app.getExternalFilesDir("").getAbsolutePath(), path);
        // The marker is removed first so a file left by an earlier run cannot make the first check
        // pass; isPreDownloadEnv follows whether predownload.txt exists there.
        new File(path, "predownload.txt").delete();
        assertFalse(GCloudManager.isPreDownloadEnv());
        assertTrue(new File(path, "predownload.txt").createNewFile());
        assertTrue(GCloudManager.isPreDownloadEnv());
    }

    @Test
    public void tdmInitsOnUiThreadThenSwitchesAndLifecycle() throws Exception {
        controller.setup();
        // Calls made before initTDM leave no log entry, and the UID is empty.
        TDMManager.enableReport(true);
        assertEquals("", TDMManager.getTDMUID()); // before init: nothing
        // initTDM from the game thread only posts its work, so TDM counts as initialised only
        // after the main looper runs.
        onGameThread(TDMManager::initTDM);
        assertFalse(TDMManager.isInitialized()); // waits for the UI thread
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TDMManager.isInitialized());
        TDMManager.enableReport(false);
        TDMManager.enableDeviceInfo(true);
        TDMManager.setLogLevel(2);
        assertNotEquals("", TDMManager.getTDMUID());
        assertEquals("stand-in", TDMManager.getTDMSDKVersion());
        // After init, the activity's pause, stop, restart, start and resume are forwarded to TDM,
        // following the three settings calls in the log.
        controller.pause().stop().restart().resume();
        assertEquals(List.of("initialize", "enableReport false", "enableDeviceInfo true", "setLogLevel 2",
                "onPause", "onStop", "onRestart", "onStart", "onResume"), log("TDM"));
    }

    @Test
    public void tgpaInitsOnUiThreadThenLogsDebugAndData() throws Exception {
        controller.setup();
        // EnableLog before Init leaves no entry, and GetDataFromTGPA answers an empty string.
        TGPAManager.EnableLog(true);
        assertEquals("", TGPAManager.GetDataFromTGPA("fps", "1")); // before init: nothing
        // Init posts its work to the UI thread, so the looper is idled before the calls that must
        // be logged.
        onGameThread(TGPAManager::Init);
        shadowOf(Looper.getMainLooper()).idle();
        TGPAManager.EnableLog(true);
        TGPAManager.EnableDebugMode();
        // After init the query is logged with both arguments but still answers an empty string.
        assertEquals("", TGPAManager.GetDataFromTGPA("temperature", "cpu"));
        assertEquals(List.of("init COC", "setLogAble true", "enableDebugMode", "getDataFromTGPA temperature cpu"),
                log("TGPA"));
    }

    @Test
    public void crashSightLogsInitUserDataExceptionAndScene() {
        controller.setup();
        // warnLog writes under the tag it is given ("Fight"), not under CrashSight.
        CrashSightAgent.warnLog("Fight", "slow frame");
        CrashSightAgent.initCrashSight("app-42");
        CrashSightAgent.putUserData("clan", "north");
        CrashSightAgent.postException(4, "LuaError", "nil value", "at main.lua:3");
        CrashSightAgent.setUserSceneTag(9);
        assertEquals("slow frame", log("Fight").get(0));
        // The exception entry holds the type number, name and message but not the stack text.
        assertEquals(List.of("initCrashReport app-42", "putUserData clan=north", "postException 4 LuaError nil value",
                "setUserSceneTag 9"), log("CrashSight"));
    }

    @Test
    public void surveyOpensOnlyOnceTheActivityIsSet() {
        // Open before any activity is set logs nothing; setup supplies the activity, and only the
        // calls after it appear.
        SurveyManager.Open("s0", "early"); // no activity yet: nothing
        controller.setup();
        SurveyManager.SetConfig("{\"lang\":\"en\"}");
        SurveyManager.Open("s1", "level=3");
        SurveyManager.Close();
        assertEquals(List.of("setSurveyConfig {\"lang\":\"en\"}", "openSurvey s1 level=3", "closeSurvey"), log("Survey"));
    }
}
