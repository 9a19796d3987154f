/*
 * Adds a full-screen SurfaceView on top of the activity's content and relays its surface lifecycle
 * callbacks to the callback given to show. hide unregisters this relay and removes the view, so
 * show must run first. Each show replaces the stored view and callback.
 */
package com.sellerex.titan;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class MoviePlayerSurface implements SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public SurfaceHolder.Callback callback;

    /**
     * Because the relay is removed before the view is detached, the surfaceDestroyed that follows
     * removal does not reach the stored callback.
     */
    public void hide() {
        surfaceView.getHolder().removeCallback(this);
        ((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
    }

    /**
     * The callback is stored before the view is added, so the first surfaceCreated is relayed.
     */
    public void show(SurfaceHolder.Callback surfaceCallback) {
        callback = surfaceCallback;
        surfaceView = new SurfaceView(GameApp.getInstance());
        surfaceView.getHolder().addCallback(this);

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        GameApp.getInstance().addContentView(surfaceView, params);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
