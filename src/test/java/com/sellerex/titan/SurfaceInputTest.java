/*
 * Feeds built MotionEvents and surface callbacks into the activity's GL2JNISurfaceView and checks
 * what reaches the engine through the native log. Touch coordinates are scaled by the fixed
 * surface size over the real display size, and touch input is refused while the native libraries
 * are marked unloaded. Mouse moves and scrolls are forwarded unscaled, and joystick moves are
 * consumed without reaching the engine. A last test checks that MoviePlayerSurface puts a
 * full-size SurfaceView in the content frame and removes it and its callbacks on hide.
 */
package com.sellerex.titan;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.sellerex.titan.tencent.GameAppTencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Touch, mouse, joystick and surface input from the app's own GL2JNISurfaceView to the engine. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceInputTest {
    private GameApp app;
    private GL2JNISurfaceView view;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        view = app.getView();
        ShadowLog.clear();
    }

    /** Pointers as {id, x, y}; the action carries the pointer index. */
    private static MotionEvent event(int action, int source, float[]... pointers) {
        PointerProperties[] props = new PointerProperties[pointers.length];
        PointerCoords[] coords = new PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            props[i] = new PointerProperties();
            props[i].id = (int) pointers[i][0];
            coords[i] = new PointerCoords();
            coords[i].x = pointers[i][1];
            coords[i].y = pointers[i][2];
            // Optional fourth and fifth values fill the horizontal and vertical scroll axes, which
            // only the mouse scroll event uses.
            if (pointers[i].length > 3) {
                coords[i].setAxisValue(MotionEvent.AXIS_HSCROLL, pointers[i][3]);
                coords[i].setAxisValue(MotionEvent.AXIS_VSCROLL, pointers[i][4]);
            }
        }
        // Times, meta and button state, device id, edge flags and flags are 0 and both precisions
        // 1, so only action, pointers and source differ between events.
        return MotionEvent.obtain(0, 0, action, pointers.length, props, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    private boolean touch(int action, float[]... pointers) {
        return view.dispatchTouchEvent(event(action, InputDevice.SOURCE_TOUCHSCREEN, pointers));
    }

    @Test
    public void touchesReachEngineScaledAndOnePerPointer() {
        DisplayMetrics real = new DisplayMetrics();
        app.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // The sizes with width 0 and height -1 change nothing: the asserts show the scale still
        // comes from 1280x720.
        view.setFixedSize(1280, 720);
        view.setFixedSize(0, 720);
        view.setFixedSize(1280, -1);
        assertEquals(1280f / real.widthPixels, view.getScaleX(), 0f);
        assertEquals(720f / real.heightPixels, view.getScaleY(), 0f);

        // On the 320x470 display the scale is 4 by about 1.532, so a at (100,101) becomes 400,154
        // and b at (10,21) becomes 40,32, truncated. Down and up send only the acting pointer,
        // move sends every pointer, and cancel sends one entry of zeros.
        float[] a = {3, 100, 101}, b = {7, 10, 21};
        assertTrue(touch(MotionEvent.ACTION_DOWN, a));
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b);
        touch(MotionEvent.ACTION_MOVE, a, b);
        touch(MotionEvent.ACTION_POINTER_UP, a, b);
        touch(MotionEvent.ACTION_UP, b);
        touch(MotionEvent.ACTION_CANCEL, b);
        System.out.println("real display " + real.widthPixels + "x" + real.heightPixels + ", native log: " + nativeLog());
        assertEquals(List.of("nOnTouchEvent 0 400 154 3", "nOnTouchEvent 0 40 32 7", "nOnTouchEvent 2 400 154 3",
                "nOnTouchEvent 2 40 32 7", "nOnTouchEvent 1 400 154 3", "nOnTouchEvent 1 40 32 7",
                "nOnTouchEvent 3 0 0 0"), nativeLog());

        // With nativeLibrariesLoaded false the view refuses the touch and logs nothing; finally
        // restores the flag because it is static and shared by every test in the run.
        TitanApplication.nativeLibrariesLoaded = false;
        try {
            assertFalse(touch(MotionEvent.ACTION_DOWN, a));
        } finally {
            TitanApplication.nativeLibrariesLoaded = true;
        }
        assertEquals(7, nativeLog().size());
    }

    @Test
    public void surfaceLifecycleReachesEngineInScaledSize() {
        view.setFixedSize(1280, 720);
        SurfaceHolder holder = view.getHolder();
        // Each registered callback is driven through create, change and destroy; the 1x1 size
        // passed to surfaceChanged is not what the engine receives.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1, 1);
            callback.surfaceDestroyed(holder);
        }
        System.out.println("view " + view.getWidth() + "x" + view.getHeight() + ", native log: " + nativeLog());
        // The view fills the 320x470 display: the engine gets 320x470 times the 1280x720 scale.
        assertEquals(List.of("nOnSurfaceCreated", "nOnSurfaceChanged 1280 720", "nOnSurfaceDestroyed"), nativeLog());
    }

    @Test
    public void mouseReachesEngineAndJoystickIsConsumed() {
        view.setFixedSize(1280, 720);
        // The hover and the scroll report 100,200 and 30,40 as given, unscaled by the fixed size
        // unlike touches, and the scroll adds its axis values; the joystick move returns true and
        // logs nothing.
        assertTrue(view.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE,
                new float[]{0, 100, 200})));
        assertTrue(view.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE,
                new float[]{0, 30, 40, -1, 2})));
        assertTrue(view.dispatchGenericMotionEvent(event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK,
                new float[]{0, 0.5f, -0.5f})));
        System.out.println("native log: " + nativeLog());
        assertEquals(List.of("onMouseMove 100 200", "onMouseMove 30 40", "onMouseScroll -1 2"), nativeLog());
    }

    @Test
    public void movieSurfaceCoversContentAndForwardsCallbacks() {
        // Create and change on the movie surface give two native entries between them, and hide
        // detaches the view and unregisters every callback.
        MoviePlayerSurface movie = new MoviePlayerSurface();
        movie.show(view);
        assertSame(app.findViewById(android.R.id.content), movie.getSurfaceView().getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, movie.getSurfaceView().getLayoutParams().width);
        SurfaceHolder holder = movie.getSurfaceView().getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(movie.getSurfaceView()).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 640, 360);
        }
        movie.hide();
        System.out.println("movie, native log: " + nativeLog());
        assertNull(movie.getSurfaceView().getParent());
        assertTrue(shadowOf(movie.getSurfaceView()).getFakeSurfaceHolder().getCallbacks().isEmpty());
        assertEquals(2, nativeLog().size());
    }
}
