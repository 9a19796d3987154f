/*
 * Drives the game activity under Robolectric to check two things: each MSDK login result
 * re-initialises the Midas pay API, and each Midas answer ends up in the purchase manager's
 * failed, pending or completed lists. Every test builds a fresh activity in launch.
 * signOutAndUnpay prints the Midas and native logs, then resets the static MSDK login result and
 * Midas pay result, because those outlive a single test. Purchases start on the game thread
 * through runOnView and their launch is posted to the main looper. answer idles that looper and
 * then waits on the game thread, so the result has been handled before any assert.
 */
package com.sellerex.titan.tencent;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Midas initialisation after the MSDK login, and purchases through the Midas pay flow. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerMidasTest {
    private ActivityController<GameAppTencent> controller;
    private GameAppTencent app;
    private PurchaseManagerMidas pm;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(GameAppTencent.class).setup();
        app = controller.get();
        // The cast throws ClassCastException if the activity's purchase manager is not the Midas
        // one.
        pm = (PurchaseManagerMidas) app.getPurchaseManager();
    }

    @After
    public void signOutAndUnpay() {
        // midasLog("") keeps every message, since all strings start with the empty prefix; joining
        // with a newline and two spaces prints each on its own indented line.
        System.out.println("Midas: " + String.join("\n  ", midasLog("")));
        System.out.println("native: " + nativeLog());
        // Both values are static, so they are reset here: the next test starts with an empty login
        // and with Midas answering an error of "not paid".
        MSDKLogin.setLoginRet(new MSDKLoginRet());
        APMidasPayAPI.setPayResult(APMidasResponse.PAYRESULT_ERROR, "not paid");
    }

    /**
     * Builds a QQ login with fixed openID, pf and pfKey. channelInfo is passed unparsed, so a test
     * can give JSON holding a pay_token or text that is not JSON at all.
     */
    private static void loginQQ(String channelInfo) {
        MSDKLoginRet ret = new MSDKLoginRet();
        ret.openID = "open1";
        ret.channel = "QQ";
        ret.channelInfo = channelInfo;
        ret.pf = "pf1";
        ret.pfKey = "pfkey1";
        MSDKLogin.setLoginRet(ret);
    }

    /**
     * Collects, in order, the messages logged under tag "Midas" whose text starts with prefix.
     */
    private static List<String> midasLog(String prefix) {
        return ShadowLog.getLogsForTag("Midas").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .collect(Collectors.toList());
    }

    /** Native code calls purchase on the game thread; the launch is then posted to the UI thread. */
    private void purchase(String productId) throws InterruptedException {
        // The purchase call runs inside a game-thread task, as native code would make it; the
        // second argument is passed as is.
        app.runOnView(() -> pm.purchase(productId, "https://pay.test/token"));
        awaitGameThread();
    }

    private void awaitGameThread() throws InterruptedException {
        // Waits up to five seconds for a countdown queued through runOnView and fails the test if
        // it never runs.
        CountDownLatch done = new CountDownLatch(1);
        app.runOnView(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void answer() throws InterruptedException {
        // Idling the main looper runs the posted Midas launch; the later wait on the game thread
        // lets whatever the answer queued there finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        awaitGameThread();
    }

    @Test
    public void loginDoneInitialisesMidasWithTheLoginArgs() {
        // With no login set, the first init logs null for openId, openKey, sessionId, sessionType
        // and pf.
        app.tencentLoginDone();
        loginQQ("{\"pay_token\":\"paytoken1\"}");
        app.tencentLoginDone();
        loginQQ("not json");
        // The second init takes openKey from the pay_token in channelInfo ("paytoken1"); for "not
        // json" the third logs openKey=null but keeps sessionId=itopid.
        app.tencentLoginDone();

        List<String> inits = midasLog("init ");
        assertEquals(3, inits.size());
        assertTrue(inits.get(0).contains(" openId=null openKey=null sessionId=null sessionType=null pf=null"));
        assertTrue(inits.get(1).contains(" openId=open1 openKey=paytoken1 sessionId=itopid sessionType=itop pf=pf1 pfKey=pfkey1"));
        assertTrue(inits.get(2).contains(" openId=open1 openKey=null sessionId=itopid"));
    }

    @Test
    public void purchaseAnswersReachTheirResults() throws Exception {
        // A null product id starts no purchase flow, so the count stays 0.
        purchase(null);
        assertEquals(0, pm.purchaseFlowCount);

        purchase("gems");
        assertEquals(1, pm.purchaseFlowCount);
        // With the empty login left by the reset, the answer ends the flow, and native hears
        // waiting switched off and then logged out with code 2.
        answer();
        assertEquals(0, pm.purchaseFlowCount);
        assertTrue(String.join(",", nativeLog()).contains("setTencentWaiting false,setTencentLoggedOut 2"));

        loginQQ("{\"pay_token\":\"paytoken1\"}");
        purchase("gems");
        answer();
        assertEquals(1, pm.failedPurchases.size());
        assertEquals(APMidasResponse.PAYRESULT_ERROR, pm.failedPurchases.get(0).errorCode);
        assertEquals("not paid", pm.failedPurchases.get(0).localizedDescription);
        assertEquals("gems", pm.failedPurchases.get(0).productID);

        // A pay result of 2 puts the product in pendingProducts instead of the failed or completed
        // lists.
        APMidasPayAPI.setPayResult(2, "pending");
        purchase("gems");
        answer();
        assertEquals(List.of("gems"), pm.pendingProducts);

        APMidasPayAPI.setPayResult(APMidasResponse.PAYRESULT_SUCC, "paid");
        // Two flows are started before any answer, which raises the count to 2.
        purchase("gems");
        purchase("gems");
        assertEquals(2, pm.purchaseFlowCount);
        // A pause and resume cycle drops one open flow; answering the other leaves 0 and records
        // exactly one completed purchase.
        controller.pause().resume();
        assertEquals(1, pm.purchaseFlowCount);
        answer();
        assertEquals(0, pm.purchaseFlowCount);
        assertEquals(1, pm.purchases.size());
        assertEquals("gems", pm.purchases.get(0).productID);
    }
}
