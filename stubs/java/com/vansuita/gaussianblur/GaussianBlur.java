/*
 * Stand-in for the GaussianBlur library (com.vansuita.gaussianblur), which no registry here serves.
 * Only the calls the app makes: with(Context), render(int drawableRes) and render(Bitmap), each
 * returning a blurred copy (three box-blur passes over a scaled-down copy, scaled back up).
 */
package com.vansuita.gaussianblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GaussianBlur {
    private static final int SCALE = 4;
    private static final int RADIUS = 2;
    private static final int PASSES = 3;

    private final Context mContext;

    private GaussianBlur(Context context) {
        mContext = context;
    }

    public static GaussianBlur with(Context context) {
        return new GaussianBlur(context);
    }

    public Bitmap render(int resId) {
        return render(BitmapFactory.decodeResource(mContext.getResources(), resId));
    }

    /**
     * In this stub the blur is a fixed box blur on the CPU, with SCALE 4 and RADIUS 2, whereas the
     * library blurs through RenderScript.
     */
    public Bitmap render(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / SCALE), Math.max(1, height / SCALE), true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            pixels = boxBlur(pixels, w, h, 1, w);
            pixels = boxBlur(pixels, h, w, w, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /**
     * Averages each pixel with its RADIUS neighbours along one direction: step is the distance
     * between neighbours, lineStep the distance between lines.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                out[line * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
        return out;
    }
}
