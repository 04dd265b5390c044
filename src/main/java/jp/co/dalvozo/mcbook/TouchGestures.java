package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Helpers for multi-touch and swipe gestures. Whether
 * {@link MotionEvent#getX(int)} and {@link MotionEvent#getY(int)} are
 * available is probed once by reflection.
 */
public class TouchGestures {

    private static final int GESTURE_LEFT = 21;
    private static final int GESTURE_RIGHT = 22;
    private static final int GESTURE_UP = 19;
    private static final int GESTURE_DOWN = 20;
    private static final int GESTURE_NONE = 0;

    /** Swipe threshold in dp. */
    private static final float SWIPE_THRESHOLD_DP = 10f;

    /**
     * The probe runs once, when the class loads. Its result is fixed for the life of the process.
     */
    private static final boolean supportsMultiTouch = probeMultiTouchApi();

    /**
     * Treats a missing method or a denied reflection lookup the same way: multi-touch is
     * unsupported.
     */
    private static boolean probeMultiTouchApi() {
        try {
            MotionEvent.class.getMethod("getX", int.class);
            MotionEvent.class.getMethod("getY", int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Returns distance between the first two pointers in density-independent
     * pixels, or -1 if the event has fewer than two pointers / the device API
     * does not support the required {@link MotionEvent} geometry queries.
     */
    public static int pinchDistance(Context context, MotionEvent event) {
        if (!supportsMultiTouch || event.getPointerCount() < 2) {
            return -1;
        }
        // Pixels are converted to dp. For example, at density 2.0, dx=60px and dy=80px become 30dp
        // and 40dp, so the result is 50.
        float density = context.getResources().getDisplayMetrics().density;
        // getX(int)/getY(int) are used only when the probe found them.
        float dx = (event.getX(1) - event.getX(0)) / density;
        float dy = (event.getY(1) - event.getY(0)) / density;
        return Math.round((float) Math.sqrt(dx * dx + dy * dy));
    }

    /**
     * Returns one of GESTURE_LEFT / GESTURE_RIGHT / GESTURE_UP / GESTURE_DOWN
     * or GESTURE_NONE for a completed swipe triggered by fling velocities.
     */
    public static int swipeDirection(Context context, MotionEvent down, MotionEvent up,
                                     float velocityX, float velocityY) {
        float deltaX = up.getX() - down.getX();
        float deltaY = up.getY() - down.getY();
        // The faster axis decides. When the two speeds are equal, the vertical branch is taken.
        float absVY = Math.abs(velocityY);
        float absVX = Math.abs(velocityX);
        float density = context.getResources().getDisplayMetrics().density;
        // Minimum travel in pixels. For example, 10dp at density 3.0 needs 30px of movement.
        float minimumPx = SWIPE_THRESHOLD_DP * density;
        if (absVY < absVX) {
            if (Math.abs(deltaX) < minimumPx) {
                return GESTURE_NONE;
            }
            // Direction follows the sign of the velocity. The distance check uses only the
            // magnitude of the delta.
            return velocityX > 0 ? GESTURE_RIGHT : GESTURE_LEFT;
        } else {
            if (Math.abs(deltaY) < minimumPx) {
                return GESTURE_NONE;
            }
            return velocityY > 0 ? GESTURE_DOWN : GESTURE_UP;
        }
    }
}
