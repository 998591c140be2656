/*
 * Shows a preview of the pattern line. The stroke width starts from the INT_SIZE_LINE preference
 * (in dp) and both colours start white. Each setter stores its value and redraws at once.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obtetix.easypatternlock.utils.PreferencesUtils;

/**
 * Horizontal line through the middle of the view, width in dp, gradient left to right.
 */
public class CustomLine extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartColor = Color.WHITE;
    private int mEndColor = Color.WHITE;

    public CustomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidthLine(PreferencesUtils.getIntPreference("INT_SIZE_LINE", context, 3));
    }

    public void setWidthLine(int width) {
        mPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setStartColor(int color) {
        mStartColor = color;
        invalidate();
    }

    public void setEndColor(int color) {
        mEndColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is rebuilt on every draw because it depends on the current width and colours.
        // With the default butt cap, the line spans exactly the view's width.
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, mPaint);
    }
}
