/*
 * Checks WeChatFileProvider.getFileUri. An empty or missing path gives "", and an existing file
 * gives its plain path while WXApiImpl reports support level 0. Once a higher support level is
 * reported, it gives a content URI under the app's ".wechat.fileprovider" authority, and the test
 * then opens that URI through the manifest's provider to read the file back. The support level is
 * static, so noWeChat resets it after the test.
 */
package com.syrotro.gcloud.msdk.pixui.wechat;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;
import android.net.Uri;

import com.sellerex.titan.tencent.GameAppTencent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.WXApiImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The reference to a file the game hands to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatFileProviderTest {
    @After
    public void noWeChat() {
        WXApiImpl.setWXAppSupportAPI(0);
    }

    @Test
    public void contentUriWhenWeChatSupportsItElsePlainPath() throws Exception {
        GameAppTencent game = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        IWXAPI api = WXAPIFactory.createWXAPI(game, "wx0000000000000000", false);
        // The file sits under the cache directory, so its URI uses the "cache" root followed by
        // the path relative to that directory.
        File shot = new File(game.getCacheDir(), "share/shot.png");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        String authority = game.getPackageName() + ".wechat.fileprovider";

        assertEquals("", WeChatFileProvider.getFileUri(game, api, "", authority));
        assertEquals("", WeChatFileProvider.getFileUri(game, api, shot.getPath() + ".missing", authority));
        assertEquals(shot.getPath(), WeChatFileProvider.getFileUri(game, api, shot.getPath(), authority));

        // With this support level reported, the same call switches from the plain path to a
        // content URI.
        WXApiImpl.setWXAppSupportAPI(654314752);
        String uri = WeChatFileProvider.getFileUri(game, api, shot.getPath(), authority);
        System.out.println("file reference for WeChat: " + uri);
        assertEquals("content://com.sellerex.titan.wechat.fileprovider/cache/share/shot.png", uri);

        // The manifest's provider serves that URI.
        Robolectric.buildContentProvider(WeChatFileProvider.class).create(game.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA));
        try (InputStream in = game.getContentResolver().openInputStream(Uri.parse(uri))) {
            assertEquals("picture", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
