/*
 * Runs GameletAPI under Robolectric inside a live activity, checking the result codes of its
 * public calls and, through reflection, those of its private JSON message handler. Each test
 * resets the API and rebinds the activity before it asserts anything, and native calls are seen
 * through AppStartTest.nativeLog.
 */
package com.rallaria.gamelet.api;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sellerex.titan.tencent.GameAppTencent;
import com.sellerex.titan.tencent.Pandora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GameletAPITest {
    private static int code(EGameletErrorCode e) {
        return e.getValue();
    }

    private static Activity launch() {
        // setup() drives the activity through create, start and resume before the API is reset.
        Activity app = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        // deinitialize runs first, so no state from an earlier test leaks in; setActivity then
        // binds the fresh activity.
        GameletAPI.deinitialize();
        GameletAPI.setActivity(app);
        return app;
    }

    /** Checks run in order: main thread, initialization, JS SDK, Activity, then args. */
    @Test
    public void preCheckOrderAndRefusedInitializations() throws Exception {
        launch();
        AtomicInteger offMain = new AtomicInteger();
        // A plain Thread runs the call off the main looper, so it must report NotInMainThread
        // before any other check.
        Thread t = new Thread(() -> offMain.set(GameletAPI.sendMessageToApp(null, null)));
        t.start();
        // join makes the write to offMain visible here before the assert reads it.
        t.join();
        assertEquals(code(EGameletErrorCode.NotInMainThread), offMain.get());
        assertEquals(code(EGameletErrorCode.NotInitialized), GameletAPI.sendMessageToApp(null, null));

        // Standalone mode stays behind the licence check, which refuses.
        assertEquals(code(EGameletErrorCode.InternalError), GameletAPI.initializeStandalone("key-1"));
        assertTrue(nativeLog().contains("NativeInitPxAuth key-1"));
        // A config that is not JSON fails initialization; the asset's config then works.
        assertEquals(0, GameletAPI.setConfig("{general:"));
        assertEquals(code(EGameletErrorCode.ConfigFileDecodeError), GameletAPI.initialize(Pandora.getInitArgs()));
        assertEquals(code(EGameletErrorCode.NotInitialized), GameletAPI.sendMessageToApp(null, null));
        assertEquals(0, GameletAPI.setConfig(null));
        assertEquals(code(EGameletErrorCode.Success), GameletAPI.initialize(Pandora.getInitArgs()));

        // After initialize succeeds but before open, calls that need the JS SDK report NotOpened.
        assertEquals(code(EGameletErrorCode.NotOpened), GameletAPI.sendMessageToApp(null, null));
        // addFont reaches its argument check while nothing is opened, so it doesn't need the JS
        // SDK.
        assertEquals(code(EGameletErrorCode.InvalidArgs), GameletAPI.addFont("f", null));
        assertEquals(code(EGameletErrorCode.Success), GameletAPI.open(EGameletEnvironment.Product, "u"));
        assertTrue(GameletAPI.canCallJsSDK());
        assertEquals(code(EGameletErrorCode.InvalidArgs), GameletAPI.sendMessageToApp("app1", null));
        assertEquals(code(EGameletErrorCode.Success), GameletAPI.deinitialize());
        // deinitialize also ends the JS SDK side, so canCallJsSDK turns false.
        assertFalse(GameletAPI.canCallJsSDK());
        System.out.println("off main thread: " + offMain + "; native: " + nativeLog());
    }

    @Test
    public void messageToEntryBranches() throws Exception {
        launch();
        // The handler is private, so reflection reaches it; invoke with a null target works
        // because the method is static.
        Method delegate = GameletAPI.class.getDeclaredMethod("OnMessageToEntryDelegate", String.class);
        delegate.setAccessible(true);
        // Prefix of a CGI-complete message; each case appends its args object and the closing
        // brace.
        String cgi = "{\"cmd\":" + EGameletCMD.S2E_ON_CGI_PROCESS_COMPLETE.getValue() + ",\"args\":";

        assertEquals(0, delegate.invoke(null, "{\"cmd\":" + EGameletCMD.S2E_SDK_INITIALIZED.getValue() + "}"));
        // Text that isn't JSON gives -1; the same code comes back below for a missing isLogEnable.
        assertEquals(-1, delegate.invoke(null, "not json"));
        assertEquals(-3, delegate.invoke(null, "{\"cmd\":999}"));
        assertEquals(-2, delegate.invoke(null, cgi + "{\"isOk\":false}}"));

        // isLogEnable decides the level: debug lines are dropped, then kept; a missing key changes nothing.
        assertEquals(0, delegate.invoke(null, cgi + "{\"isOk\":true,\"isLogEnable\":false}}"));
        assertFalse(debugLogged());
        // A missing isLogEnable returns -1 and leaves the level the previous call set, so debug
        // lines stay off.
        assertEquals(-1, delegate.invoke(null, cgi + "{\"isOk\":true}}"));
        assertFalse(debugLogged());
        assertEquals(0, delegate.invoke(null, cgi + "{\"isOk\":true,\"isLogEnable\":true}}"));
        assertTrue(debugLogged());
    }

    /** Whether a call's debug line ("[Entry Trace] call setMode") reaches the log. */
    private static boolean debugLogged() {
        // Cleared first, so only lines from this setMode call are searched.
        ShadowLog.clear();
        GameletAPI.setMode(EGameletMode.Gamelet);
        return ShadowLog.getLogsForTag("GameletSDK").stream().anyMatch(l -> l.msg.contains("call setMode"));
    }
}
