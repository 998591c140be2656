/*
 * Reports the index 0..8 of a tapped dot through OnPatternListener and keeps no selection of its
 * own. At construction it reads the same preferences as the pattern pad. setListDot and setRadius
 * replace those values and redraw.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtetix.easypatternlock.entities.Pattern;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import java.util.List;

/**
 * 3x3 preview of the dot style, laid out and drawn like ConnectPatternView.
 */
public class PickPatternLock extends View {
    private OnPatternListener mListener;
    private List<Pattern> mDots;
    private float mRadius;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDown;

    public PickPatternLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDots = ConnectPatternView.loadDots(context);
        mPaint.setColor(PreferencesUtils.getIntPreference("INT_COLOR_PATTERN", context, Color.WHITE));
        setRadius(PreferencesUtils.getIntPreference("INT_SIZE_PATTERN", context, 10));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setListDot(List<Pattern> listDot) {
        // The list is kept as given, not copied, and only its first nine entries are drawn.
        mDots = listDot;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            int index = ConnectPatternView.findDot(this, event.getX(), event.getY());
            // One call per tap: on DOWN, or on UP when no DOWN hit a dot.
            if (index >= 0 && !mDown && mListener != null) {
                mListener.onPatternTouch(index);
            }
            // Remembers whether the last DOWN hit a dot. DOWN on dot 4 reports 4 and sets mDown,
            // and the following UP reports nothing and clears it. DOWN between dots followed by UP
            // on dot 4 reports 4 once.
            mDown = action == MotionEvent.ACTION_DOWN && index >= 0;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ConnectPatternView.drawDots(this, canvas, mDots, mRadius, mPaint);
    }

    public interface OnPatternListener {
        void onPatternTouch(int index);
    }
}
