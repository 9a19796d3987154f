/*
 * Checks three pieces of the PixUI MSDK plugin. WebViewIPCActivity hands its intent extras to the
 * static WebViewUtils.callback and finishes. MSDKCallbackImpl builds dynamic proxies whose calls
 * are recorded per callback and method and sent to JavaScript through the native bridge.
 * MSDKPIXLogger writes lines in a fixed bracketed format. The static callback is reset in finally
 * so later tests do not see this test's lambda.
 */
package com.syrotro.gcloud.msdk.pixui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import com.sellerex.titan.AppStartTest;
import com.sellerex.titan.tencent.GameAppTencent;
import com.syrotro.gcloud.msdk.pixui.base.WebViewUtils;
import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;
import com.syrotro.gcloud.msdk.pixui.core.proxy.MSDKCallbackImpl;
import com.syrotro.gcloud.msdk.pixui.core.proxy.MSDKCallbackProxy;
import com.syrotro.gcloud.msdk.pixui.webview.WebViewIPCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PixPluginTest {
    /**
     * Proxied in the callback test: the void methods carry arguments to JavaScript, and the others
     * check the default values the proxy answers with.
     */
    public interface LoginCallback {
        void onLogin(int code, String msg);
        void onLogout(String reason);
        int count();
        boolean ok();
        String name();
    }

    @Test
    public void ipcActivityHandsIntentToCallbackAndFinishes() {
        List<String> got = new ArrayList<>();
        // Records type, observer id, JSON and seq id in one line per intent the activity receives.
        WebViewUtils.callback = (type, observer, json, seq) -> got.add(type + " " + observer + " " + json + " [" + seq + "]");
        try {
            Intent full = new Intent().putExtra("ipc_webview_msg_type", 7).putExtra("webview_key_observer_id", 42)
                    .putExtra("ipc_webview_msg", "{\"a\":1}").putExtra("webview_key_seq_id", "s-9");
            assertTrue(Robolectric.buildActivity(WebViewIPCActivity.class, full).setup().get().isFinishing());
            // With no extras the activity passes type 0, observer -1, a null message and an empty
            // seq id, which prints as "[]".
            assertTrue(Robolectric.buildActivity(WebViewIPCActivity.class, new Intent()).setup().get().isFinishing());
            assertEquals(List.of("7 42 {\"a\":1} [s-9]", "0 -1 null []"), got);
        } finally {
            WebViewUtils.callback = null;
        }
    }

    @Test
    public void callbackProxySendsEachCallToJsKeepsEachMethodsArgsAndAnswersDefaults() {
        Robolectric.buildActivity(GameAppTencent.class).setup();
        // Arguments are the interface name, the callback name the calls are recorded under, and
        // the seq id put into each message to JavaScript.
        LoginCallback cb = (LoginCallback) MSDKCallbackImpl.CreateCallback(LoginCallback.class.getName(), "loginCb", "seq-1");

        cb.onLogin(5, "hi");
        cb.onLogout("bye");
        // Arguments are kept separately for each callback name and method, so onLogout does not
        // overwrite onLogin's.
        assertEquals(List.of(5, "hi"), MSDKCallbackProxy.getCallbackArgs("loginCb", "onLogin"));
        assertEquals(List.of("bye"), MSDKCallbackProxy.getCallbackArgs("loginCb", "onLogout"));
        assertTrue(AppStartTest.nativeLog().contains("nativeSendMsgToJs seq-1 loginCb {\"methodName\":\"onLogin\"}"));

        // Methods with a return type answer 0, false or null, and still send a message; five calls
        // give five messages.
        assertEquals(0, cb.count());
        assertFalse(cb.ok());
        assertNull(cb.name());
        assertEquals(5, AppStartTest.nativeLog().stream().filter(l -> l.startsWith("nativeSendMsgToJs")).count());

        // Object's methods are answered by identity: a second proxy made with the same arguments
        // is not equal, the hash is the identity hash, and toString uses the default class@hex
        // form.
        assertTrue(cb.equals(cb));
        assertNotEquals(cb, MSDKCallbackImpl.CreateCallback(LoginCallback.class.getName(), "loginCb", "seq-1"));
        assertEquals(System.identityHashCode(cb), cb.hashCode());
        assertEquals(cb.getClass().getName() + "@" + Integer.toHexString(cb.hashCode()), cb.toString());
        // A class name that is not an interface yields null instead of a proxy.
        assertNull(MSDKCallbackImpl.CreateCallback("java.lang.String", "x", "seq-2"));
    }

    @Test
    public void loggerWritesEachLevelUnderItsTagWithGivenOrFreshSeqId() {
        // The log is cleared so the four lines asserted below are the only MSDKPIX entries.
        ShadowLog.clear();
        MSDKPIXLogger.d("seq-d", "one");
        MSDKPIXLogger.i("two");
        MSDKPIXLogger.w("seq-w", "three");
        MSDKPIXLogger.e("", "four");
        List<String> lines = ShadowLog.getLogsForTag("MSDKPIX").stream().map(l -> l.type + " " + l.msg).toList();
        System.out.println("MSDKPIX: " + lines);
        // Matches the seq id generated when none is given or it is empty.
        String fresh = "\\[0-0{8}-0000-0000-0000-0{12}-\\d+-\\d+]";
        assertEquals(4, lines.size());
        // Each line carries its Android log level, a level letter, [MSDK], [0], a number and the
        // seq id, and ends with " : " and the message.
        assertTrue(lines.get(0).matches(Log.DEBUG + " \\[D]\\[MSDK]\\[0]\\[\\d+]\\[seq-d]\\(.*\\) .* : one"));
        assertTrue(lines.get(1).matches(Log.INFO + " \\[I]\\[MSDK]\\[0]\\[\\d+]" + fresh + ".* : two"));
        assertTrue(lines.get(2).matches(Log.WARN + " \\[W].*\\[seq-w].* : three"));
        assertTrue(lines.get(3).matches(Log.ERROR + " \\[E].*" + fresh + ".* : four"));
    }
}
