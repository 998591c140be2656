/*
 * idle sleeps and drains the main looper several times, so results posted from other threads get
 * handled. drawPattern and touch turn dot numbers into touch events at dot centres, using the same
 * cell geometry as the pad views.
 */
package com.obtetix.easypatternlock;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: letting background work (Glide, AsyncTask) finish, and drawing a
 * pattern on a 3x3 pattern pad with real touch events.
 */
public class TestSupport {
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Touches the dots numbered 1 to 9 (row by row) in the given order, then lifts the finger. */
    public static void drawPattern(View pad, int... digits) {
        // A pad that is not attached has no size, so it is laid out as 300x300 with 100 px cells.
        // Without this, every touch would land at (0, 0).
        if (pad.getWidth() == 0) {
            pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            pad.layout(0, 0, 300, 300);
        }
        for (int i = 0; i < digits.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(pad, action, digits[i] - 1);
        }
        // The finger lifts over the last dot. An empty digits array makes this index throw.
        touch(pad, MotionEvent.ACTION_UP, digits[digits.length - 1] - 1);
    }

    /** Sends one touch event at the centre of the dot with index 0 to 8. */
    public static void touch(View pad, int action, int index) {
        // Example: index 5 on a 300x300 pad is column 2, row 1, giving (250, 150).
        float x = (index % 3 + 0.5f) * pad.getWidth() / 3;
        float y = (index / 3 + 0.5f) * pad.getHeight() / 3;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }
}
