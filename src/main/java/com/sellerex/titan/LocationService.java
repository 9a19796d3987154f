/*
 * Sends GPS fixes to native code. startUpdatingLocation checks fine-location permission on the UI
 * thread. Without it, the service registers as an activity listener and requests the permission
 * with code 1, and onRequestPermissionsResult starts updates once it is granted. With it, updates
 * start immediately. Each fix is stored in lastLocation and passed to the native locationChanged
 * through runOnView, together with the pointer given to init. Until init runs, that pointer stays
 * 0.
 */
package com.sellerex.titan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import permissionrequest.PermissionRequester;

import permissioncheck.SelfPermission;

public class LocationService implements LocationListener, GameApp.ActivityEventListener {
    /**
     * Static and overwritten by every fix, so it holds the latest fix from any instance.
     */
    public static Location lastLocation;
    public final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    public final GameApp app;
    public final LocationManager locationManager;
    public long nativePointer;

    public LocationService() {
        this.app = GameApp.getInstance();
        this.locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Any location mode other than off counts as enabled; a missing setting gives false.
     */
    public boolean isEnabled() {
        try {
            if (Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onLocationChanged(final Location location) {
        lastLocation = location;
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                // The latitude and longitude come from the Location captured when the callback
                // fired, not from lastLocation, which may have changed since.
                locationChanged(getNativePointer(LocationService.this), location.getLatitude(), location.getLongitude());
            }
        });
    }

    @Override
    public void onProviderDisabled(String provider) {
        logMessage("onProviderDisabled = " + provider);

    }

    @Override
    public void onProviderEnabled(String provider) {
        logMessage("onProviderEnabled = " + provider);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        logMessage("Permission results are in from settings " + requestCode);
        if (requestCode == 1) {
            app.removeActivityEventListener(this);
            for (String permission : this.permissions) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        requestLocationUpdates();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        logMessage("onStatusChanged " + "provider = " + provider + "status = " + status);
    }

    /**
     * Blocks the calling thread until the UI thread has started the location settings screen.
     * Returns true when the launch completed and false if any exception was thrown.
     */
    public boolean showSystemSettings() {
        boolean result = false;
        try {
            final FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getApp(LocationService.this).startActivity(intent);

                    return true;
                }
            });

            app.runOnUiThread(task);

            try {
                result = task.get();
            } catch (Exception e) {
            }

        } catch (Exception ignored) {
        }
        return result;
    }

    public void startUpdatingLocation() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SelfPermission.check(getApp(LocationService.this), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    getApp(LocationService.this).addActivityEventListener(LocationService.this);
                    PermissionRequester.request(getApp(LocationService.this), getPermissions(LocationService.this), 1);
                } else {
                    requestLocationUpdatesSafely(LocationService.this);
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    public void stopUpdatingLocation() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getLocationManager(LocationService.this).removeUpdates(LocationService.this);
                    getApp(LocationService.this).removeActivityEventListener(LocationService.this);
                } catch (SecurityException ignore) {
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    public final void requestLocationUpdates() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    /**
     * Stores the pointer that every later locationChanged call passes back to native code.
     */
    public void init(long p) {
        nativePointer = p;
    }

    public static native void locationChanged(long p, double lat, double lon);

    public static void requestLocationUpdatesSafely(LocationService locationService) {
        locationService.requestLocationUpdates();
    }

    public final void logMessage(String message) {
    }

    public static String[] getPermissions(LocationService locationService) {
        return locationService.permissions;
    }

    public static GameApp getApp(LocationService locationService) {
        return locationService.app;
    }

    public static LocationManager getLocationManager(LocationService locationService) {
        return locationService.locationManager;
    }

    public static long getNativePointer(LocationService locationService) {
        return locationService.nativePointer;
    }
}
