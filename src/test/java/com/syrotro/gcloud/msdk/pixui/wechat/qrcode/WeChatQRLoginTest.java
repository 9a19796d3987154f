/*
 * Drives WeChatNativeQRLogin by firing the DiffDevOAuth SDK's listener events by hand, and checks
 * both the WeChatQRCodeActivity window and the JSON that the caller's listener receives.
 * showQRCode registers a listener with the SDK. Each SDK event then starts or updates the window
 * through an intent started from the game activity, and the test hands that intent to the window
 * with newIntent. After success, failure, back or the button, the SDK's listener is cleared.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerex.titan.R;
import com.sellerex.titan.tencent.GameAppTencent;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** WeChat QR login: the window follows the SDK's events and the caller hears the result. */
@RunWith(RobolectricTestRunner.class)
public class WeChatQRLoginTest {
    /**
     * The factory's instance is cast so the test can read the listener that showQRCode registered
     * and fire its events.
     */
    private final DiffDevOAuth sdk = (DiffDevOAuth) DiffDevOAuthFactory.getDiffDevOAuth();
    private final List<String> results = new ArrayList<>();
    private GameAppTencent game;

    private void showQRCode() {
        ShadowLog.stream = System.out;
        // The game activity is built once per test and reused by every later showQRCode call.
        if (game == null) {
            game = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        }
        WeChatNativeQRLogin.getInstance("seq-1").showQRCode(game, "1700000000", "n0nce", "s1gn", "snsapi_ext",
                new WeChatNativeQRCodeListener() {
                    public void notifyLoginSuccess(String json) { results.add("success " + json); }
                    public void notifyLoginFail(String json) { results.add("fail " + json); }
                });
    }

    private Intent nextWindowIntent() {
        Intent i = shadowOf(game).getNextStartedActivity();
        System.out.println("window intent: " + (i == null ? null : i.getExtras()));
        return i;
    }

    private ActivityController<WeChatQRCodeActivity> windowWithCode() {
        // A 64 by 64 bitmap is PNG-encoded because the SDK delivers the code as image bytes; the
        // event starts the window, and its intent builds the activity.
        Bitmap code = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        sdk.listener().onAuthGotQrcode(null, png.toByteArray());
        return Robolectric.buildActivity(WeChatQRCodeActivity.class, nextWindowIntent()).setup();
    }

    private static String text(WeChatQRCodeActivity w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCodeThenScannedThenClosesOnSuccess() {
        showQRCode();
        ActivityController<WeChatQRCodeActivity> window = windowWithCode();
        WeChatQRCodeActivity w = window.get();
        ImageView code = w.findViewById(R.id.qrcode_iv);
        assertEquals(64, code.getDrawable().getIntrinsicWidth());
        assertEquals("Scan the QR code with WeChat to sign in", text(w, R.id.qrcode_status_tv));

        // The scan event sends a new intent; the window then shows the scanned status and prompt
        // and swaps in an image 96 wide.
        sdk.listener().onQrcodeScanned();
        window.newIntent(nextWindowIntent());
        assertEquals("Scanned", text(w, R.id.qrcode_status_tv));
        assertEquals("Confirm the sign-in on your phone", text(w, R.id.qrcode_status_tv_prompt));
        assertEquals(96, code.getDrawable().getIntrinsicWidth());

        sdk.listener().onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "authCode9");
        window.newIntent(nextWindowIntent());
        assertTrue(w.isFinishing());
        window.pause().stop().destroy();
        System.out.println("caller heard: " + results);
        // Success reports channel WeChat, channelID 1 and pluginData holding the auth code as an
        // escaped JSON string.
        assertEquals(List.of("success {\"channel\":\"WeChat\",\"channelID\":1,\"pluginData\":\"{\\\"code\\\":\\\"authCode9\\\"}\"}"),
                results);
        assertNull(sdk.listener());
    }

    @Test
    public void failureCancelBackAndButtonReachCaller() {
        showQRCode();
        // Each showQRCode call registers a fresh listener, so every outcome below belongs to its
        // own login attempt.
        sdk.listener().onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null);
        showQRCode();
        sdk.listener().onAuthFinish(OAuthErrCode.WechatAuth_Err_Cancel, null);
        showQRCode();
        windowWithCode().get().onBackPressed();
        showQRCode();
        windowWithCode().get().findViewById(R.id.qrcode_bt).performClick();

        System.out.println("caller heard: " + results);
        // Each failure carries thirdCode -1 and seqId seq-1: NormalErr gives code 3, while cancel,
        // back press and the button all give code 2 with a "user cancel" message.
        String fail = "fail {\"code\":%d,\"thirdCode\":-1,\"msg\":\"%s\",\"seqId\":\"seq-1\"}";
        assertEquals(List.of(String.format(fail, 3, "onAuthFinish errCode : WechatAuth_Err_NormalErr"),
                String.format(fail, 2, "onAuthFinish errCode : WechatAuth_Err_Cancel, user cancel"),
                String.format(fail, 2, "weixin qc code login, user cancel"),
                String.format(fail, 2, "weixin qc code login, user cancel")), results);
        assertNull(sdk.listener());
    }
}
