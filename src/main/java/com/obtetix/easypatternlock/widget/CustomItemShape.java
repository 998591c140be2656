/*
 * Shows one dot shape as a preview. setShapeType stores the value and redraws, and onDraw passes
 * it to CustomShape.drawShape with a fixed white paint.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obtetix.easypatternlock.utils.CustomShape;

/**
 * One white shape (Constants.Shape) in a centred square, inset by a fifth of its side.
 */
public class CustomItemShape extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShapeType;

    public CustomItemShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        // Example: a 100x60 view gives size 60 and pad 12, so the shape box is 36x36 with its
        // top-left corner at (32, 12).
        int pad = size / 5;
        int left = (getWidth() - size) / 2 + pad;
        int top = (getHeight() - size) / 2 + pad;
        CustomShape.drawShape(canvas, new Rect(left, top, left + size - 2 * pad, top + size - 2 * pad), mPaint, mShapeType);
    }
}
