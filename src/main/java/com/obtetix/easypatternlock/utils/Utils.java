/*
 * Static helpers that share no state and can be called in any order. They cover screen size in
 * pixels, decoding an image from a uri, listing launcher apps and finding one by package, choosing
 * a weather drawable, and building the default nine pattern dots.
 */
package com.obtetix.easypatternlock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.entities.Pattern;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns null instead of throwing when the uri cannot be opened or read. decodeStream also
     * returns null for data that is not an image, so callers must check for null either way.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getBitmapFromUri: " + e.getMessage());
            return null;
        }
    }

    public static List<ResolveInfo> getListApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Linear search on the owning application's package name. The first match wins when one
     * package has several launcher activities, and -1 means none matched.
     */
    public static int getIndexAppFromList(List<ResolveInfo> list, String packageName) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.applicationInfo.packageName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the first two characters count. For example "10n" becomes "10" and maps to the rain
     * drawable. Null, one-character and unlisted codes such as "03" or "04" all get the clouds
     * drawable.
     */
    public static int getResIdWeather(String icon) {
        String code = icon != null && icon.length() >= 2 ? icon.substring(0, 2) : "";
        switch (code) {
            case "01":
                return R.drawable.ic_weather_clear;
            case "02":
                return R.drawable.ic_weather_few_clouds;
            case "09":
            case "10":
                return R.drawable.ic_weather_rain;
            case "11":
                return R.drawable.ic_weather_thunderstorm;
            case "13":
                return R.drawable.ic_weather_snow;
            case "50":
                return R.drawable.ic_weather_mist;
            default:
                return R.drawable.ic_weather_clouds;
        }
    }

    /**
     * Nine entries, one per pad cell, each with type 0 and the circle shape.
     * ConnectPatternView.loadDots falls back to this list when no custom style is stored.
     */
    public static List<Pattern> getListDataPattern() {
        List<Pattern> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            list.add(new Pattern(0, Constants.Shape.INT_SHAPE_CIRCLE));
        }
        return list;
    }
}
