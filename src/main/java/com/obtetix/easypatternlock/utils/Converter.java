/*
 * Provides static conversion helpers: a millisecond duration to clock-style text, dp, pixel and
 * centimetre conversions from display metrics, and album-art lookup through the media content
 * provider with a drawable-resource fallback.
 */
package com.obtetix.easypatternlock.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;

public class Converter {
    /**
     * Produces H:M:SS, with the hour only when positive and the minutes unpadded. For example,
     * 3723000 ms gives hour 1, remainder 123000, minute 2 and second 3, so "1:2:03"; 65000 ms
     * gives "1:05".
     */
    public static String convertMilliseconds(long millis) {
        String result = "";
        int hour = (int) (millis / 3600000);
        long mod = millis % 3600000;
        int minute = (int) mod / 60000;
        int second = (int) (mod % 60000 / 1000);
        if (hour > 0) {
            result += hour + ":";
        }
        result += minute + ":";
        if (second < 10) {
            result += "0" + second;
        } else {
            result += second + "";
        }
        return result;
    }

    /**
     * Loads the album art for albumId and scales it to width by height; on IOException it decodes
     * resourceId instead, and that fallback bitmap is not scaled.
     */
    public static Bitmap getCoverArtPath(long albumId, Context context, int width, int height, int resourceId) {
        Bitmap bm = null;
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");

        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

        try {

            bm = MediaStore.Images.Media.getBitmap(
                    context.getContentResolver(), albumArtUri);

            bm = Bitmap.createScaledBitmap(bm, width, height, true);

        } catch (IOException e) {
            e.printStackTrace();
            bm = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return bm;
    }

    public static Uri getImageUri(Context context, long albumId) {
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, albumId);
    }

    public static int getPixelFromDp(Activity context, int dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplies by densityDpi / 160 (DENSITY_DEFAULT), e.g. 10 dp at 480 dpi is 30 px.
        return Math.round(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static float getPixelFromCm(DisplayMetrics metrics, int cm) {
        // Goes through millimetres, so 2 cm is applied as 20 mm against the given metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, cm * 10, metrics);
    }

    public static int getDpFromPixel(Activity activity, int pixel) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Inverse of getPixelFromDp, e.g. 30 px at 480 dpi rounds to 10 dp.
        return Math.round(pixel / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
