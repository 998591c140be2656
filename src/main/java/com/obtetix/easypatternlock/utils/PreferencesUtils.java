/*
 * Provides typed read and write wrappers over one private SharedPreferences file, named by
 * Constants.PREFERENCES_NAME. Each call reopens the file from the given Context, so the static pre
 * and edit fields only hold the last instance used and carry nothing between calls. Writes use
 * commit(), which writes synchronously on the calling thread; its success result is not passed
 * back to the caller.
 */
package com.obtetix.easypatternlock.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    static SharedPreferences pre;
    static SharedPreferences.Editor edit;

    /**
     * Use the saver whose type matches the key's Constants prefix, so the matching getter can read
     * the value back.
     */
    public static void saveBooleanPreferences(String TAG, boolean value, Context context) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        edit.putBoolean(TAG, value);
        edit.commit();
    }

    public static void saveIntPreferences(String TAG, int value, Context context) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        edit.putInt(TAG, value);
        edit.commit();
    }

    public static void saveStringPreferences(String TAG, String value, Context context) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        edit.putString(TAG, value);
        edit.commit();
    }

    public static void saveLongPreferences(String TAG, long value, Context context) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        edit.putLong(TAG, value);
        edit.commit();
    }

    /**
     * Each getter returns defValue when the key is absent; a key saved with another type makes the
     * read throw ClassCastException.
     */
    public static boolean getBooleanPreference(String TAG, Context context, boolean defValue) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pre.getBoolean(TAG, defValue);
    }

    public static int getIntPreference(String TAG, Context context, int defValue) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pre.getInt(TAG, defValue);
    }

    public static String getStringPreference(String TAG, Context context, String defValue) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pre.getString(TAG, defValue);
    }

    public static long getLongPreference(String TAG, Context context, long defValue) {
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pre.getLong(TAG, defValue);
    }
}
