/*
 * Checks LocationService against Robolectric's shadow LocationManager. The service starts and
 * stops GPS updates from the game thread, and when fine location is missing it asks for it with
 * request code 1 instead of registering. Each fix goes to the engine tagged with the id given to
 * init. answer() plays the system's side of that request by feeding a permission result back to
 * the activity, and the shadow's listener list then shows whether updates were requested.
 */
package com.sellerex.titan;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.sellerex.titan.tencent.GameAppTencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Location updates from the app's LocationManager through LocationService to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private GameApp app;
    private ShadowLocationManager locations;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** Runs on the game thread, as native code calls the service, and waits for it. */
    private void onGameThread(Runnable runnable) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        app.runOnView(() -> { runnable.run(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Idles the main looper so anything the service posted to the UI thread is done before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LocationService start() throws InterruptedException {
        LocationService service = new LocationService();
        // init and startUpdatingLocation run in one game-thread turn, in that order; 42 is the id
        // each locationChanged entry echoes.
        onGameThread(() -> { service.init(42); service.startUpdatingLocation(); });
        return service;
    }

    /** Answers the request as the system does; true when updates were then requested. */
    private boolean answer(boolean grant) {
        // answer fails the test unless exactly fine location was requested, with code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{FINE}, request.requestedPermissions);
        if (grant) {
            // The shadow's permission state is changed too, so a permission check made after the
            // result agrees with it.
            shadowOf(app.getApplication()).grantPermissions(FINE);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The result comes back as the system permission activity's result, with the extras the
        // platform uses for requestPermissions, so it reaches onRequestPermissionsResult through
        // the activity's normal result handling.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{FINE})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Updates count as requested only when some listener is registered for the GPS provider.
        return !locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty();
    }

    @Test
    public void missingPermissionIsRequestedAndOnlyAGrantStartsUpdates() throws InterruptedException {
        shadowOf(app.getApplication()).denyPermissions(FINE);
        start();
        assertFalse(answer(false));
        // The denied service no longer listens: a later grant for code 1 starts nothing.
        app.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // A second service, started while still denied, shows the grant path: after the grant it
        // alone is the GPS listener.
        shadowOf(app.getApplication()).denyPermissions(FINE);
        LocationService granted = start();
        assertTrue(answer(true));
        assertEquals(List.of(granted), locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER));
        System.out.println("after grant: " + locations.getLocationRequests(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void grantedServiceSendsEachFixToEngineUntilStopped() throws InterruptedException {
        shadowOf(app.getApplication()).grantPermissions(FINE);
        LocationService service = start();
        assertNull(shadowOf(app).getLastRequestedPermission());
        // Each fix is pushed through the shadow manager and the looper idled so the listener runs;
        // the empty game turn then delivers the engine calls, each with id, latitude and
        // longitude.
        for (double[] fix : new double[][]{{48.5, 2.25}, {-33.75, 151.5}}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            locations.simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
        onGameThread(() -> { });
        System.out.println("native log: " + nativeLog());
        // Only the last two entries are compared, because startup has already written to the
        // native log.
        assertEquals(List.of("locationChanged 42 48.5 2.25", "locationChanged 42 -33.75 151.5"),
                nativeLog().subList(nativeLog().size() - 2, nativeLog().size()));

        // After stopping on the game thread, no provider has any listener left.
        onGameThread(service::stopUpdatingLocation);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationModeAndSettingsScreen() {
        // isEnabled and showSystemSettings need no init or start: one reads the location setting,
        // the other opens the location source settings screen.
        LocationService service = new LocationService();
        locations.setLocationEnabled(true);
        assertTrue(service.isEnabled());
        locations.setLocationEnabled(false);
        assertFalse(service.isEnabled());

        assertTrue(service.showSystemSettings());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
