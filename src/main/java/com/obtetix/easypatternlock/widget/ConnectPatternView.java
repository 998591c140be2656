/*
 * Turns touches into an ordered list of dot numbers and reports it through
 * OnConnectPatternListener. ACTION_DOWN starts a gesture, and each event that lands near a dot not
 * yet chosen adds that dot. ACTION_UP hands over the list, or calls onPatternAbandoned if no dot
 * was hit, and ACTION_CANCEL drops it. onDraw draws the path through the chosen dots, with a
 * segment to the finger while drawing, then the nine dots on top. Style and dots are read from
 * preferences once in the constructor, so later changes only reach newly created views.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetix.easypatternlock.entities.Pattern;
import com.obtetix.easypatternlock.utils.CustomShape;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern pad; dots are numbered 1..9 row by row. Dot i (0..8) sits at the centre of cell
 * (i % 3, i / 3) of the view split into thirds.
 */
public class ConnectPatternView extends View {
    private OnConnectPatternListener mListener;
    private List<Pattern> mDots;
    private float mRadius;
    private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartColor, mEndColor;
    /**
     * Holds dot numbers 1..9, not indices 0..8, so every lookup subtracts one.
     */
    private ArrayList<Integer> mSelected = new ArrayList<>();
    /**
     * True from a DOWN until its UP or CANCEL. Dots are added only in this state, and only then
     * does the line follow the finger.
     */
    private boolean mDrawing;
    private float mX, mY;

    public ConnectPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDots = loadDots(context);
        // The stored sizes are in dp and are scaled by the display density; for example, the
        // default 10 gives a 30 px radius at density 3.
        mRadius = PreferencesUtils.getIntPreference("INT_SIZE_PATTERN", context, 10) * density;
        mDotPaint.setColor(PreferencesUtils.getIntPreference("INT_COLOR_PATTERN", context, Color.WHITE));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeWidth(PreferencesUtils.getIntPreference("INT_SIZE_LINE", context, 3) * density);
        mStartColor = PreferencesUtils.getIntPreference("INT_START_COLOR", context, Color.WHITE);
        mEndColor = PreferencesUtils.getIntPreference("INT_END_COLOR", context, Color.WHITE);
    }

    public void setOnConnectPatternListener(OnConnectPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mSelected.clear();
        mDrawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mSelected.clear();
            mDrawing = true;
        }
        mX = event.getX();
        mY = event.getY();
        int i = findDot(this, mX, mY);
        // Each dot is taken at most once, and only where an event actually lands. A fast swipe
        // that crosses a dot between two events skips it.
        if (mDrawing && i >= 0 && !mSelected.contains(i + 1)) {
            mSelected.add(i + 1);
        }
        if (action == MotionEvent.ACTION_UP && mDrawing) {
            mDrawing = false;
            if (mListener != null) {
                if (mSelected.isEmpty()) {
                    mListener.onPatternAbandoned();
                } else {
                    // Passes a copy, so the listener can keep it after the next DOWN clears
                    // mSelected.
                    mListener.onPatternEntered(new ArrayList<>(mSelected));
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mDrawing = false;
            mSelected.clear();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mSelected.isEmpty()) {
            Path path = new Path();
            float x = 0, y = 0;
            for (int k = 0; k < mSelected.size(); k++) {
                x = centerX(this, mSelected.get(k) - 1);
                y = centerY(this, mSelected.get(k) - 1);
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (mDrawing) {
                x = mX;
                y = mY;
                path.lineTo(x, y);
            }
            int first = mSelected.get(0) - 1;
            // The gradient runs from the first dot to the end of the path: the finger while
            // drawing, otherwise the last chosen dot. CLAMP keeps the end colours beyond that
            // span.
            mLinePaint.setShader(new LinearGradient(centerX(this, first), centerY(this, first), x, y,
                    mStartColor, mEndColor, Shader.TileMode.CLAMP));
            canvas.drawPath(path, mLinePaint);
        }
        drawDots(this, canvas, mDots, mRadius, mDotPaint);
    }

    /**
     * Falls back to the nine default dots when nothing is stored or the stored JSON gives null or
     * an empty list. Malformed JSON makes Gson throw.
     */
    static List<Pattern> loadDots(Context context) {
        String data = PreferencesUtils.getStringPreference("STRING_CUSTOM_PATTERN", context, "");
        List<Pattern> list = null;
        if (!data.equals("")) {
            list = new Gson().fromJson(data, new TypeToken<List<Pattern>>() {
            }.getType());
        }
        return list == null || list.isEmpty() ? Utils.getListDataPattern() : list;
    }

    static float centerX(View v, int index) {
        return v.getWidth() / 3f * (index % 3 + 0.5f);
    }

    static float centerY(View v, int index) {
        return v.getHeight() / 3f * (index / 3 + 0.5f);
    }

    /** Index 0..8 of the dot whose centre is within 0.4 cell of (x, y), or -1. */
    static int findDot(View v, float x, float y) {
        // The hit radius is 0.4 of the smaller cell side, for example 40 px on a 300x300 view with
        // 100 px cells. The circles are therefore narrower than the cell spacing, so at most one
        // dot can match.
        float hit = Math.min(v.getWidth(), v.getHeight()) / 3f * 0.4f;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - centerX(v, i), y - centerY(v, i)) <= hit) {
                return i;
            }
        }
        return -1;
    }

    /** Shared by ConnectPatternView and PickPatternLock. */
    static void drawDots(View v, Canvas canvas, List<Pattern> dots, float radius, Paint paint) {
        // Draws at most nine dots and accepts shorter lists. A type of 1 treats getShape() as a
        // drawable resource id; any other type hands it to CustomShape.drawShape.
        for (int i = 0; i < 9 && i < dots.size(); i++) {
            float x = centerX(v, i), y = centerY(v, i);
            Rect r = new Rect(Math.round(x - radius), Math.round(y - radius),
                    Math.round(x + radius), Math.round(y + radius));
            Pattern p = dots.get(i);
            if (p.getTypeShape() == 1) {
                Drawable d = v.getResources().getDrawable(p.getShape());
                d.setBounds(r);
                d.draw(canvas);
            } else {
                CustomShape.drawShape(canvas, r, paint, p.getShape());
            }
        }
    }

    public interface OnConnectPatternListener {
        void animateInStart();

        void animateInEnd();

        void animateOutStart();

        void animateOutEnd();

        void onPatternEntered(ArrayList<Integer> result);

        void onPatternAbandoned();
    }
}
