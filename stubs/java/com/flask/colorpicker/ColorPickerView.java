/*
 * Stand-in for the colour picker library's view (com.flask.colorpicker), which no registry here
 * serves. It draws a colour wheel and, when touched, hands the colour under the finger (hue from
 * the angle, saturation from the distance to the centre, full brightness) to each listener.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private final List<OnColorSelectedListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(w / 2f, h / 2f, hues, null);
        Shader radial = new RadialGradient(w / 2f, h / 2f, Math.max(1, radius()), Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
        mPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), mPaint);
    }

    /**
     * In this stub every touch action, ACTION_DOWN included, goes to onColorSelected, and the
     * colour comes from a continuous wheel. The library's view calls onColorSelected only on
     * ACTION_UP, with a colour from its nearest wheel circle.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
        int color = Color.HSVToColor(new float[]{hue < 0 ? hue + 360 : hue, saturation, 1f});
        for (OnColorSelectedListener listener : mListeners) {
            listener.onColorSelected(color);
        }
        return true;
    }
}
