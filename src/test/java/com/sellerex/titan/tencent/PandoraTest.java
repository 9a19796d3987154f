/*
 * Runs Pandora's calls in the order the engine makes them, against the Gamelet SDK. After each
 * step it records which PxView app views sit on the activity's decor view and whether they are
 * shown. Without initPandora the calls do nothing; after it, each openApp adds a full-width view,
 * visibility and closing act on the named app only, and messages and user data reach the native
 * side. deinitialize clears the main activity, so the test sets it back and initializes again to
 * check the SDK can restart.
 */
package com.sellerex.titan.tencent;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pixui.embedded.PxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Tencent variant's Pandora drives the Gamelet SDK: in-game web apps open, talk and close. */
@RunWith(RobolectricTestRunner.class)
public class PandoraTest {
    private GameAppTencent app;
    private final List<String> steps = new ArrayList<>();

    /** Runs the main looper, then notes the app views on the window: "step: shown,hidden". */
    private void idle(String step) {
        // Idling first lets view work Pandora posted to the UI thread finish before the decor view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> views = new ArrayList<>();
        ViewGroup decor = (ViewGroup) app.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof PxView) {
                views.add((v.getVisibility() == View.VISIBLE ? "shown " : "hidden ") + v.getLayoutParams().width);
            }
        }
        steps.add(step + ": " + String.join(",", views));
    }

    /** Runs r on the game thread, as the engine calls Pandora, and waits for it. */
    private void onGameThread(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        app.runOnView(() -> { r.run(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Pandora's calls in the game's order, two apps; initPandora only when asked. */
    private void runPandora(boolean init) throws InterruptedException {
        // Only steps are cleared; the native log keeps growing, so the test compares against the
        // size noted before the runs.
        steps.clear();
        if (init) {
            Pandora.initPandora();
        }
        // Two apps are opened so later steps show that visibility and closing touch app1 alone.
        Pandora.open("{\"user\":\"u1\"}");
        Pandora.openApp("app1", "{\"from\":\"lobby\"}");
        Pandora.openApp("app2", "{\"from\":\"shop\"}");
        idle("openApp");
        Pandora.sendMessageToApp("app1", "{\"hello\":1}");
        Pandora.refreshUserData("{\"level\":2}");
        Pandora.setAppVisibility("app1", false);
        idle("hide");
        Pandora.setAppVisibility("app1", true);
        idle("show");
        Pandora.closeApp("app1");
        idle("closeApp");
        Pandora.close();
        idle("close");
        // Unlike the other calls, deinitialize runs on the game thread, and the looper is idled
        // afterwards to finish what it posts.
        onGameThread(Pandora::deinitialize);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("initPandora=" + init + " views " + steps);
    }

    @Test
    public void pandoraOpensTalksToAndClosesTwoApps() throws InterruptedException {
        app = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        // Launching the activity makes it Pandora's main activity.
        assertEquals(app, Pandora.getMainActivity());
        int start = nativeLog().size();

        // Without initPandora nothing reaches the native side and no app view appears at any step.
        runPandora(false);
        assertEquals(start, nativeLog().size());
        assertEquals(List.of("openApp: ", "hide: ", "show: ", "closeApp: ", "close: "), steps);

        runPandora(true);
        // Each app view spans the display width; hiding app1 leaves app2 shown, and closing app1
        // leaves only app2.
        int w = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(List.of("openApp: shown " + w + ",shown " + w, "hide: hidden " + w + ",shown " + w,
                "show: shown " + w + ",shown " + w, "closeApp: shown " + w, "close: "), steps);
        List<String> log = nativeLog().subList(start, nativeLog().size());
        System.out.println("native:\n  " + String.join("\n  ", log));
        System.out.println("PixUI: " + ShadowLog.getLogsForTag("PixUI").stream().map(l -> l.msg).toList());
        assertTrue(log.contains("OnMessageToEntryDelegate {\"cmd\":2} -> 0"));
        assertTrue(log.contains("nOnViewCreatedDelegate app1 {\"from\":\"lobby\"}"));
        assertTrue(log.contains("nOnViewCreatedDelegate app2 {\"from\":\"shop\"}"));
        assertTrue(log.contains("NativeSendMessageToApp {\"cmd\":1,\"toAppID\":\"app1\",\"args\":\"{\\\"hello\\\":1}\"}"));
        assertTrue(log.contains("NativeRefreshUserData {\"level\":2}"));
        // Hiding app1 reaches it as an onSetVisibility message with content 0.
        assertTrue(log.contains("NativeSendMessageToApp {\"cmd\":1,\"toAppID\":\"app1\","
                + "\"args\":\"{\\\"type\\\":\\\"onSetVisibility\\\",\\\"content\\\":\\\"0\\\"}\"}"));
        assertTrue(log.contains("nOnViewAboutToDestroyDelegate app1 "));
        // The JS SDK is closed before the Gamelet API is deinitialized.
        assertTrue(log.indexOf("NativeCloseJsSdk") < log.indexOf("GameletAPI.NativeDeinitialize"));
        // deinitialize cleared the main activity, so it is set again before the second initPandora
        // on the game thread.
        assertNull(Pandora.getMainActivity());
        Pandora.setActivity(app);
        onGameThread(Pandora::initPandora);
        shadowOf(Looper.getMainLooper()).idle();
        log = nativeLog().subList(start, nativeLog().size());
        System.out.println("after deinitialize: " + log.subList(log.indexOf("GameletAPI.NativeDeinitialize"), log.size()));
        // lastIndexOf shows a fresh NativeInitialize came after the deinitialize.
        assertTrue(log.indexOf("GameletAPI.NativeDeinitialize") < log.lastIndexOf("GameletAPI.NativeInitialize"));
        // The SDK writes its log to GameletSDK/logs under the external files directory, and a
        // nonempty file shows logging was set up.
        File sdkLog = new File(app.getExternalFilesDir(null), "GameletSDK/logs/GameletSDK.log");
        System.out.println(sdkLog + ": " + sdkLog.length() + " bytes");
        assertTrue(sdkLog.length() > 0);
    }
}
