/*
 * Boots the game activity through Robolectric and checks what startup must have done. It loads the
 * native libraries and sends the first two native callbacks in order. It registers the activity as
 * the GameApp singleton, creates the four SDK managers and a Midas purchase manager, and puts the
 * engine view in the stage slot. nativeLog is shared by the other tests: it returns, in logging
 * order, the messages ShadowLog captured under the "native" tag, so callers clear ShadowLog or
 * take a sublist before comparing.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellerex.titan.tencent.GameAppTencent;
import com.sellerex.titan.tencent.PurchaseManagerMidas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Launches the app as Android would; the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    public static List<String> nativeLog() {
        return ShadowLog.getLogsForTag("native").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void launchLoadsEngineAndStartsManagers() {
        // setup() drives create, start, postCreate, resume and visible, so all launch work has run
        // before any assert.
        ActivityController<GameAppTencent> controller = Robolectric.buildActivity(GameAppTencent.class).setup();
        GameAppTencent app = controller.get();

        System.out.println("native log: " + nativeLog());
        System.out.println("activity: " + app.getClass().getSimpleName() + " finishing=" + app.isFinishing()
                + " initialized=" + app.initialized + " purchaseManager=" + app.getPurchaseManager()
                + " content=" + app.findViewById(R.id.stage));

        assertTrue(TitanApplication.nativeLibrariesLoaded);
        // Only the first two entries are pinned, since later startup steps may log more under the
        // same tag.
        assertEquals(List.of("nOnNativeLibrariesLoaded", "nOnApplicationCreate"), nativeLog().subList(0, 2));
        assertSame(app, GameApp.getInstance());
        assertNotNull(GameAppTencent.msdkManager);
        assertNotNull(GameAppTencent.gcloudManager);
        assertNotNull(GameAppTencent.tdmManager);
        assertNotNull(GameAppTencent.tgpaManager);
        assertTrue(app.initialized);
        assertTrue(app.getPurchaseManager() instanceof PurchaseManagerMidas);
        assertSame(app.getView(), app.findViewById(R.id.stage));
    }
}
