/*
 * Two native entry points, only declared on the Java side.
 */
package mouse;

/** Mouse input for native code. */
public class MouseEvents {
    public static native void onMouseMove(float x, float y);

    public static native void onMouseScroll(float horizontal, float vertical);
}
