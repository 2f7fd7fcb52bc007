// Stand-in for the Aptiv input SDK's gesture monitor (com.aptiv.input.MultiGestureMonitor): detects a three-finger
// swipe in the touch events it is fed.
package com.aptiv.input;

import android.view.MotionEvent;

public class MultiGestureMonitor {
    private static final int FINGERS = 3;
    /** How far, in pixels, the fingers' centre must travel for a swipe. */
    private static final float MIN_DISTANCE = 100f;

    private float startX;
    private float startY;
    private boolean tracking;

    /** Returns true once per gesture, on the event where three fingers have swiped far enough. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                tracking = event.getPointerCount() == FINGERS;
                if (tracking) {
                    startX = centreX(event);
                    startY = centreY(event);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking || event.getPointerCount() != FINGERS) {
                    return false;
                }
                if (Math.hypot(centreX(event) - startX, centreY(event) - startY) >= MIN_DISTANCE) {
                    tracking = false;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    private static float centreX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private static float centreY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }
}
