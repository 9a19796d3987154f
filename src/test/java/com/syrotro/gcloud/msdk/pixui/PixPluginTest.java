package com.syrotro.gcloud.msdk.pixui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PixPluginTest {
    public interface LoginCallback {
        void onLogin(int code, String msg);
        int count();
        boolean ok();
        String name();
    }

    @Test
    public void ipcActivityHandsIntentToCallbackAndFinishes() {
        List<String> got = new ArrayList<>();
        WebViewUtils.callback = (type, observer, json, seq) -> got.add(type + " " + observer + " " + json + " [" + seq + "]");
        try {
            Intent full = new Intent().putExtra("ipc_webview_msg_type", 7).putExtra("webview_key_observer_id", 42)
                    .putExtra("ipc_webview_msg", "{\"a\":1}").putExtra("webview_key_seq_id", "s-9");
            assertTrue(Robolectric.buildActivity(WebViewIPCActivity.class, full).setup().get().isFinishing());
            assertTrue(Robolectric.buildActivity(WebViewIPCActivity.class, new Intent()).setup().get().isFinishing());
            assertEquals(List.of("7 42 {\"a\":1} [s-9]", "0 -1 null []"), got);
        } finally {
            WebViewUtils.callback = null;
        }
    }

    @Test
    public void callbackProxySendsEachCallToJsAndAnswersDefaults() {
        Robolectric.buildActivity(GameAppTencent.class).setup();
        LoginCallback cb = (LoginCallback) MSDKCallbackImpl.CreateCallback(LoginCallback.class.getName(), "loginCb", "seq-1");

        cb.onLogin(5, "hi");
        assertEquals(List.of(5, "hi"), MSDKCallbackProxy.getCallbackArgs("loginCb", "onLogin"));
        assertTrue(AppStartTest.nativeLog().contains("nativeSendMsgToJs seq-1 loginCb {\"methodName\":\"onLogin\"}"));

        assertEquals(0, cb.count());
        assertFalse(cb.ok());
        assertNull(cb.name());
        assertEquals(4, AppStartTest.nativeLog().stream().filter(l -> l.startsWith("nativeSendMsgToJs")).count());

        assertTrue(cb.equals(cb));
        assertNotEquals(cb, MSDKCallbackImpl.CreateCallback(LoginCallback.class.getName(), "loginCb", "seq-1"));
        assertEquals(System.identityHashCode(cb), cb.hashCode());
        assertEquals(cb.getClass().getName() + "@" + Integer.toHexString(cb.hashCode()), cb.toString());
        assertNull(MSDKCallbackImpl.CreateCallback("java.lang.String", "x", "seq-2"));
    }

    @Test
    public void loggerFormatsWithGivenOrFreshSeqId() throws Exception {
        Method format = MSDKPIXLogger.class.getDeclaredMethod("format", String.class, int.class, String.class, String.class);
        format.setAccessible(true);
        assertTrue(((String) format.invoke(null, "D", 3, "seq-x", "hi")).matches("\\[D]\\[MSDK]\\[3]\\[\\d+]\\[seq-x]\\(.*\\) .* : hi"));
        assertTrue(((String) format.invoke(null, "E", 3, "", "hi"))
                .matches("\\[E]\\[MSDK]\\[3]\\[\\d+]\\[0-00000000-0000-0000-0000-000000000000-\\d+-\\d+]\\(.*\\) .* : hi"));
    }
}
