/*
 * Holds shared keys and codes: preference key names for the single preferences file, lock-mode
 * ids, activity request codes, shape ids and display-setting keys. Each key string equals its
 * constant name. The INT_, BOOLEAN_ and STRING_ prefixes tell which typed PreferencesUtils getter
 * and saver to use. Reading a key with a different type than it was saved with makes
 * SharedPreferences throw ClassCastException.
 */
package com.obtetix.easypatternlock.utils;

public class Constants {
    /**
     * Name of the SharedPreferences file that every PreferencesUtils call opens; changing it means
     * values saved under the old name are no longer read.
     */
    public static final String PREFERENCES_NAME = "PATTERN_LOCK_DATA";
    //Int
    public static final String INT_LOCK_VIEW = "INT_LOCK_VIEW";
    public static final String INT_UNLOCK_CONFIRM = "INT_UNLOCK_CONFIRM";
    public static final String INT_BATTERY_LEVEL = "INT_BATTERY_LEVEL";
    public static final String INT_SIZE_PATTERN = "INT_SIZE_PATTERN";
    public static final String INT_SIZE_LINE = "INT_SIZE_LINE";
    public static final String INT_BACKGROUND_CHOOSE = "INT_BACKGROUND_CHOOSE";
    public static final String INT_COLOR_PATTERN = "INT_COLOR_PATTERN";
    public static final String INT_START_COLOR = "INT_START_COLOR";
    public static final String INT_END_COLOR = "INT_END_COLOR";
    public static final String INT_IMAGE_INTRO = "INT_IMAGE_INTRO";
    //Boolean
    public static final String BOOLEAN_CONFIRM_PASS = "BOOLEAN_CONFIRM_PASS";
    /**
     * Boolean keys; getBooleanPreference callers supply the default, since no default is stored
     * alongside these names.
     */
    public static final String BOOLEAN_SINGLE_COLOR = "BOOLEAN_SINGLE_COLOR";
    public static final String BOOLEAN_BLUR_BACKGROUND = "BOOLEAN_BLUR_BACKGROUND";
    /**
     * Read by PhoneUnlockReceiver on screen-on; when true the lock screen service is started, and
     * when it is absent it counts as false.
     */
    public static final String BOOLEAN_LOCK_SCREEN_ACTIVE = "BOOLEAN_LOCK_SCREEN_ACTIVE";
    public static final String BOOLEAN_SHOW_INTRO = "BOOLEAN_SHOW_INTRO";
    public static final String BOOLEAN_QUICK_APP = "BOOLEAN_QUICK_APP";
    public static final String BOOLEAN_BACKGROUND_APP = "BOOLEAN_BACKGROUND_APP";
    public static final String BOOLEAN_OVERLAY_PERMISSION = "BOOLEAN_OVERLAY_PERMISSION";
    //String
    public static final String STRING_CUSTOM_PATTERN = "STRING_CUSTOM_PATTERN";
    /**
     * String keys, to be written with saveStringPreferences and read back with
     * getStringPreference.
     */
    public static final String STRING_PASS_WORD = "STRING_PASS_WORD";
    public static final String STRING_BACKUP_PASS_WORD = "STRING_BACKUP_PASS_WORD";
    public static final String STRING_WEATHER_DATA = "STRING_WEATHER_DATA";
    public static final String STRING_URI = "STRING_URI";
    public static final String STRING_LEFT_APP = "STRING_LEFT_APP";
    public static final String STRING_RIGHT_APP = "STRING_RIGHT_APP";
    public static final String STRING_WEATHER_URL = "STRING_WEATHER_URL";

    /**
     * Distinct int ids 0 to 3 for lock view modes; the int-named keys above store plain ints, so
     * these numbers must stay stable once saved.
     */
    public static final int INT_LOCK_CREATE = 0;
    public static final int INT_LOCK_UNLOCK = 1;
    public static final int INT_LOCK_CONFIRM = 2;
    public static final int INT_LOCK_REDRAW = 3;

    /**
     * Request codes kept distinct from each other so a result handler can tell which request
     * returned.
     */
    public class Code {
        public static final int REQUEST_CODE_DRAW_OVERLAY = 1234;
        public static final int REQUEST_CODE_CONFIRM_UNLOCK = 1111;
        public static final int REQUEST_PICK_IMAGE_FROM_DEVICE = 2222;
        public static final int CODE_CROP_RESULT = 3333;
    }

    /**
     * Shape ids read by CustomShape.drawShape: 0 to 5 are filled shapes and 6 to 11 are the same
     * shapes in outline. Each outline id is its filled id plus 6, e.g. STAR 4 becomes STAR_NO_FILL
     * 10.
     */
    public class Shape {
        public static final int INT_SHAPE_CIRCLE = 0;
        public static final int INT_SHAPE_SQUARE = 1;
        public static final int INT_SHAPE_TRIANGLE = 2;
        public static final int INT_SHAPE_DIAMOND = 3;
        public static final int INT_SHAPE_STAR = 4;
        public static final int INT_SHAPE_HEART = 5;

        public static final int INT_SHAPE_CIRCLE_NO_FILL = 6;
        public static final int INT_SHAPE_SQUARE_NO_FILL = 7;
        public static final int INT_SHAPE_TRIANGLE_NO_FILL = 8;
        public static final int INT_SHAPE_DIAMOND_NO_FILL = 9;
        public static final int INT_SHAPE_STAR_NO_FILL = 10;
        public static final int INT_SHAPE_HEART_NO_FILL = 11;
    }

    public class IntentAction {
    }

    /**
     * Boolean preference keys for display options; as with the top-level keys, each value is the
     * constant's own name.
     */
    public class Settings {
        public static final String BOOLEAN_SHOW_WEATHER = "BOOLEAN_SHOW_WEATHER";
        public static final String BOOLEAN_SHOW_BATTERY = "BOOLEAN_SHOW_BATTERY";
        public static final String BOOLEAN_SHOW_BATTERY_STATE = "BOOLEAN_SHOW_BATTERY_STATE";
        public static final String BOOLEAN_SHOW_TIME = "BOOLEAN_SHOW_TIME";
        public static final String BOOLEAN_TIME_24H = "BOOLEAN_TIME_24H";
        public static final String BOOLEAN_SHORT_DATE = "BOOLEAN_SHORT_DATE";
        public static final String BOOLEAN_SHOW_PERCENT = "BOOLEAN_SHOW_PERCENT";
    }
}
