/*
 * Starts WeChatAgentActivity under Robolectric with intents shaped like WeChat's replies. It
 * checks what the agent passes to a static WeChatListener, which intents it starts to reopen the
 * game, and that it finishes. start only creates the activity, so tests call onReq and onResp on
 * it directly. nextGameIntent pops the next activity start recorded on the application and returns
 * null when none is left. noListener clears the static listener after each test.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** WeChat's result reaches WeChatAgentActivity, which hands it to WeChatListener and reopens the game. */
@RunWith(RobolectricTestRunner.class)
public class WeChatAgentActivityTest {
    /**
     * The game activity the agent reopens when the manifest metadata names no other.
     */
    private static final String GAME = "com.sellerex.titan.tencent.GameAppTencent";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noListener() {
        WeChatAgentActivity.setListener(null);
    }

    private WeChatAgentActivity start(Intent intent) {
        ShadowLog.stream = System.out;
        // Only create() runs, which is enough for the agent to register with WeChat and start the
        // game once.
        return Robolectric.buildActivity(WeChatAgentActivity.class, intent).create().get();
    }

    private Intent nextGameIntent() {
        Intent i = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + i + " extras=" + (i == null ? null : i.getExtras()));
        return i;
    }

    @Test
    public void wechatResultSentToWXEntryActivityRegistersAppAndReopensGameWithItsExtras() {
        Intent answer = new Intent().setClassName(app, "com.sellerex.titan.wxapi.WXEntryActivity")
                .putExtra("_wxapi_command_type", 1);
        // The manifest entry for WXEntryActivity is an exported alias that targets the agent, so
        // WeChat's reply reaches the agent.
        ActivityInfo entry = app.getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertTrue(entry.exported);
        assertEquals(WeChatAgentActivity.class.getName(), entry.targetActivity);
        WeChatAgentActivity agent = start(answer);

        assertEquals("registerApp wx0000000000000000 -> true", ShadowLog.getLogsForTag("WeChatSDK").get(0).msg);
        Intent game = nextGameIntent();
        assertEquals(GAME, game.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, game.getFlags());
        // The extras of the incoming reply are copied onto the intent that reopens the game.
        assertEquals(1, game.getIntExtra("_wxapi_command_type", 0));
        assertTrue(agent.isFinishing());
    }

    @Test
    public void requestsAndResponsesReachListenerAndGame() {
        List<String> heard = new ArrayList<>();
        WeChatAgentActivity.setListener(new WeChatListener("{\"seqID\":\"7\"}", new WeChatListener.JSListener() {
            public void onReqListener(String m, BaseReq r) { heard.add(m + " req " + r.openId); }
            public void onRespListener(String m, BaseResp r) { heard.add(m + " resp " + r.getType()); }
        }));
        WeChatAgentActivity agent = start(new Intent());
        // Creating the agent already starts the game once; that intent is popped so later asserts
        // see only those from onReq and onResp.
        nextGameIntent();

        LaunchFromWX.Req launch = new LaunchFromWX.Req();
        launch.openId = "oPlayer1";
        // A LaunchFromWX request reopens the game with its openid, platform "WeChat" and result 0;
        // the default of 9 makes a missing extra fail the assert.
        agent.onReq(launch);
        Intent game = nextGameIntent();
        assertEquals("oPlayer1", game.getStringExtra("openid"));
        assertEquals("WeChat", game.getStringExtra("platform"));
        assertEquals(0, game.getIntExtra("THIRD_REQ_RESULT", 9));

        // A request of any other type reopens the game with THIRD_REQ_RESULT -1.
        agent.onReq(new BaseReq() {});
        assertEquals(-1, nextGameIntent().getIntExtra("THIRD_REQ_RESULT", 9));

        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "room=42";
        // The mini-program response's extMsg is passed to the game under "_wxobject_message_ext".
        agent.onResp(mini);
        assertEquals("room=42", nextGameIntent().getStringExtra("_wxobject_message_ext"));

        // A response of a type the agent does not know only reaches the listener.
        agent.onResp(new BaseResp() {
            public int getType() { return 99; }
        });
        assertNull(nextGameIntent());
        System.out.println("listener heard: " + heard);
        // The listener hears every request and response, prefixed by the JSON it was built with;
        // 19 is what the mini-program response's getType returned.
        assertEquals(List.of("{\"seqID\":\"7\"} req oPlayer1", "{\"seqID\":\"7\"} req null",
                "{\"seqID\":\"7\"} resp 19", "{\"seqID\":\"7\"} resp 99"), heard);
    }

    @Test
    public void signInResponseWithoutListenerCachesCodeForGame() {
        WeChatAgentActivity agent = start(new Intent());
        nextGameIntent();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "authCode1";
        // With no listener set, the sign-in code is cached as JSON in the static pluginDataCache,
        // and the game is reopened with an empty openid.
        agent.onResp(auth);

        Intent game = nextGameIntent();
        assertEquals("{\"code\":\"authCode1\"}", WeChatAgentActivity.pluginDataCache);
        assertEquals("", game.getStringExtra("openid"));
        assertEquals("WeChat", game.getStringExtra("platform"));
    }

    @Test
    public void metaDataNamesTheGameActivity() {
        Bundle meta = new Bundle();
        meta.putString("MSDK_GAME_ACTIVITY_CLASS_NAME", "com.sellerex.titan.GameApp");
        // Metadata under MSDK_GAME_ACTIVITY_CLASS_NAME replaces the default game activity as the
        // one the agent reopens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        start(new Intent());
        assertEquals("com.sellerex.titan.GameApp", nextGameIntent().getComponent().getClassName());
    }

    @Test
    public void gamestickTransactionIsNotRelayedForOtherSignature() {
        PackageInfo stick = new PackageInfo();
        stick.packageName = "com.syrotro.gamestick";
        // The installed gamestick package is given a signature of its own, so the gamestick_
        // transaction below is not relayed to it.
        stick.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(stick);

        start(new Intent().putExtra("_wxapi_baseresp_transaction", "gamestick_launch_1"));
        // Not relayed to the gamestick: the agent goes on with WeChat and reopens the game.
        assertEquals(GAME, nextGameIntent().getComponent().getClassName());
        // Exactly one game start is recorded; no second intent goes out for the transaction.
        assertNull(nextGameIntent());
    }
}
