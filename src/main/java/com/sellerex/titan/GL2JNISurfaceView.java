/*
 * Hosts the game's render surface and passes its lifecycle and input to native code through static
 * GameApp methods. Those calls happen only once GameApp reports the native library loaded. Touch
 * coordinates and the reported surface size are multiplied by mScaleX and mScaleY. setFixedSize
 * sets these two factors, and they stay 1.0 until it is called. Touches become TouchEvent type
 * codes for GameApp.nOnTouchEvent. Mouse hover and scroll go to MouseEvents instead, and joystick
 * moves are consumed without being forwarded.
 */
package com.sellerex.titan;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

import mouse.MouseEvents;

public class GL2JNISurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Ratio of the fixed buffer width to the display's real pixel width. For example, a 1280-pixel
     * buffer on a 2560-pixel display gives 0.5.
     */
    private float mScaleX = 1.0f;
    private float mScaleY = 1.0f;
    private SurfaceHolder mSurfaceHolder;
    private static final String TAG = "GL2JNIView";

    private static final int MULTITOUCH_MAX_TOUCHES = 10;

    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    private final Set<Integer> freeIdx = new HashSet<>(MULTITOUCH_MAX_TOUCHES);

    /**
     * Its type constants are the codes passed as the first argument of GameApp.nOnTouchEvent.
     */
    public static class TouchEvent {
        public static final int TYPE_DOWN = 0;
        public static final int TYPE_UP = 1;
        public static final int TYPE_MOVE = 2;
        public static final int TYPE_CANCEL = 3;

        public int type;
        public int x;
        public int y;
        public int id;
    }


    public static class TouchInfo {
        public TouchInfo(int idx, int uniqueId) {
            this.idx = idx;
            this.uniqueId = uniqueId;
        }

        public int idx;
        public int uniqueId;
    }

    public GL2JNISurfaceView(Context context) {
        super(context);
        setId(R.id.stage);
        getHolder().addCallback(this);

        for (int i = 0; i < MULTITOUCH_MAX_TOUCHES; i++) {
            freeIdx.add(i);
        }
    }

    /**
     * Joystick moves return true, and any other joystick action returns false. Pointer hover
     * actions report the position to MouseEvents. A scroll first reports the position, then the
     * horizontal and vertical scroll axis values. Other pointer actions return false. Events from
     * any other source go to the default handling.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK)) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
        } else if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_EXIT:
                    MouseEvents.onMouseMove(event.getX(), event.getY());
                    return true;

                case MotionEvent.ACTION_SCROLL:
                    MouseEvents.onMouseMove(event.getX(), event.getY());
                    float horizontalScroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    float verticalScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    MouseEvents.onMouseScroll(horizontalScroll, verticalScroll);
                    return true;
            }
        } else {
            return super.onGenericMotionEvent(event);
        }
        return false;
    }

    /**
     * Returns false while the native library is not loaded, so the view does not consume the
     * touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!GameApp.isNativeLibraryLoaded()) {
            return false;
        }

        TouchEvent eventData = new TouchEvent();

        // The action index picks the pointer that went down or up for POINTER_DOWN and POINTER_UP;
        // for a plain DOWN or UP it is 0.
        int index = event.getActionIndex();
        int type = event.getActionMasked();
        int id = event.getPointerId(index);

        switch (type) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                eventData.type = TouchEvent.TYPE_DOWN;
                // The cast truncates the scaled value. With a scale of 0.5, a touch at x 1001
                // becomes 500.
                eventData.x = (int) (event.getX(index) * mScaleX);
                eventData.y = (int) (event.getY(index) * mScaleY);
                eventData.id = id;
                break;

            case MotionEvent.ACTION_MOVE:
                // A MOVE event carries every active pointer, so each pointer is sent as its own
                // move. eventData is then set to null so the send after the switch does not repeat
                // the last one.
                for (int i = 0; i < event.getPointerCount(); ++i) {
                    eventData = new TouchEvent();

                    eventData.type = TouchEvent.TYPE_MOVE;
                    eventData.id = event.getPointerId(i);
                    eventData.x = (int) (event.getX(i) * mScaleX);
                    eventData.y = (int) (event.getY(i) * mScaleY);

                    GameApp.nOnTouchEvent(eventData.type, eventData.x, eventData.y, eventData.id);
                    eventData = null;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                eventData.type = TouchEvent.TYPE_UP;
                eventData.x = (int) (event.getX(index) * mScaleX);
                eventData.y = (int) (event.getY(index) * mScaleY);
                eventData.id = id;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel sends only its type; x, y and id keep their default of 0.
                eventData.type = TouchEvent.TYPE_CANCEL;
        }

        if (eventData != null) {
            GameApp.nOnTouchEvent(eventData.type, eventData.x, eventData.y, eventData.id);
        }

        return true;
    }

    /**
     * Widths or heights of zero or less are ignored. The scale is measured against the display's
     * real metrics, which include system bars. For example, w 1280 on a 2560-pixel-wide display
     * gives mScaleX 0.5.
     */
    public void setFixedSize(int w, int h) {
        if (w > 0 && h > 0) {
            WindowManager wm = GameApp.getInstance().getWindowManager();
            Display windowManagerDisplay = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManagerDisplay.getRealMetrics(displayMetrics);

            getHolder().setFixedSize(w, h);

            mScaleX = (float) w / displayMetrics.widthPixels;
            mScaleY = (float) h / displayMetrics.heightPixels;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        if (GameApp.isNativeLibraryLoaded()) {
            width = (int) (getWidth() * mScaleX);
            height = (int) (getHeight() * mScaleY);
            GameApp.nOnSurfaceChanged(holder.getSurface(), width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (GameApp.isNativeLibraryLoaded()) {
            GameApp.nOnSurfaceCreated(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (GameApp.isNativeLibraryLoaded()) {
            GameApp.nOnSurfaceDestroyed(holder.getSurface());
        }
    }

    @Override
    public float getScaleX() {
        return mScaleX;
    }

    @Override
    public float getScaleY() {
        return mScaleY;
    }
}
