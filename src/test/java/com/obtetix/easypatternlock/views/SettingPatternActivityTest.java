/*
 * Robolectric tests of the pattern style settings: the sections that open and close, the blur
 * switch, the colour and line-width dialogs, and the two ways to set a background. click returns
 * the dialog shown most recently, so dialog steps can be chained; the line-colour dialog opens a
 * colour wheel whose choose button leads back to it. ColorPickerView, as built here, turns a
 * single touch straight into a colour.
 */
package com.obtetix.easypatternlock.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingPatternActivityTest {
    private static SettingPatternActivity open() {
        return SettingDisplayActivityTest.fromMain(R.id.btn_setting_pattern, SettingPatternActivity.class);
    }

    /**
     * Reads which drawable resource the ImageView was set from, so icons can be compared by id.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Int preferences are read with a default of 0, so an unsaved colour reads as 0, never as red
     * or cyan.
     */
    private static int pref(String key) {
        return PreferencesUtils.getIntPreference(key, RuntimeEnvironment.getApplication(), 0);
    }

    /**
     * in is either an Activity or a Dialog. The returned dialog is whichever was shown last after
     * the click, whether it is new or one that was reopened.
     */
    private static Dialog click(Object in, int id) {
        (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id)).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Touches the colour wheel at its right (red) or left (cyan) rim, then presses choose. */
    private static Dialog pickColor(Dialog dialog, boolean red) {
        View wheel = dialog.findViewById(R.id.color_picker_view);
        // A 300x300 layout puts the centre at (150,150) with radius 150. A touch at x=300 has
        // angle 0 and saturation 150/150=1, which gives HSV(0,1,1) = Color.RED. A touch at x=0 has
        // angle 180, which gives HSV(180,1,1) = Color.CYAN.
        wheel.layout(0, 0, 300, 300);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, because the wheel here reports a colour on any touch.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, red ? 300 : 0, 150, 0));
        return click(dialog, R.id.tv_choose_color);
    }

    @Test
    public void sectionsOpenAndCloseAndBlurFlips() {
        SettingPatternActivity a = open();
        // Each row holds the header to click, the body it shows or hides, and its arrow. The arrow
        // is down while the body is open and up while it is closed.
        int[][] sections = {{R.id.layout_change_background, R.id.layout_change_background_2, R.id.img_arrow_1},
                {R.id.layout_edit_pattern_1, R.id.layout_edit_pattern_2, R.id.img_arrow_2},
                {R.id.layout_edit_line_1, R.id.layout_edit_line_2, R.id.img_arrow_3}};
        for (int[] s : sections) {
            // Sections start closed, so the first click opens one and the second closes it.
            a.findViewById(s[0]).performClick();
            assertEquals(View.VISIBLE, a.findViewById(s[1]).getVisibility());
            assertEquals(R.drawable.ic_down_arrow, icon(a.findViewById(s[2])));
            a.findViewById(s[0]).performClick();
            assertEquals(View.GONE, a.findViewById(s[1]).getVisibility());
            assertEquals(R.drawable.ic_up_arrow, icon(a.findViewById(s[2])));
        }
        View blur = a.findViewById(R.id.img_switch_blur);
        // Blur is on in a fresh run.
        assertEquals(R.drawable.ic_on, icon(blur));
        blur.performClick();
        assertEquals(R.drawable.ic_off, icon(blur));
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_BLUR_BACKGROUND", a, true));
        // A newly opened screen reads the saved flag, so the off icon survives re-creation.
        assertEquals(R.drawable.ic_off, icon(open().findViewById(R.id.img_switch_blur)));
        blur.performClick();
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_BLUR_BACKGROUND", a, false));
    }

    @Test
    public void colourDialogsSaveThePatternAndLineColours() {
        SettingPatternActivity a = open();
        // The pattern colour needs one wheel pick: the right rim saves Color.RED to
        // INT_COLOR_PATTERN.
        pickColor(click(a, R.id.tv_change_color_pattern), true);
        assertEquals(Color.RED, pref("INT_COLOR_PATTERN"));

        // Single-colour line: layout_choose_single opens a wheel. After its choose, tv_choose in
        // the line dialog saves cyan as both the start and the end colour.
        Dialog line = pickColor(click(click(a, R.id.tv_change_color_line), R.id.layout_choose_single), false);
        click(line, R.id.tv_choose);
        assertEquals(Color.CYAN, pref("INT_START_COLOR"));
        assertEquals(Color.CYAN, pref("INT_END_COLOR"));

        line = click(a, R.id.tv_change_color_line);
        click(line, R.id.layout_multi_color);
        // Two-colour line: after layout_multi_color, each end gets its own wheel, red for the
        // start and cyan for the end.
        line = pickColor(click(line, R.id.layout_choose_multi_1), true);
        line = pickColor(click(line, R.id.layout_choose_multi_2), false);
        click(line, R.id.tv_choose);
        assertEquals(Color.RED, pref("INT_START_COLOR"));
        assertEquals(Color.CYAN, pref("INT_END_COLOR"));
        // The two-colour mode is kept, so choosing again in a reopened dialog keeps both ends.
        click(click(a, R.id.tv_change_color_line), R.id.tv_choose);
        assertEquals(Color.RED, pref("INT_START_COLOR"));
        assertEquals(Color.CYAN, pref("INT_END_COLOR"));
    }

    @Test
    public void lineWidthSeekBarSavesProgressPlusThree() {
        SettingPatternActivity a = open();
        Dialog dialog = click(a, R.id.tv_change_width_line);
        ((SeekBar) dialog.findViewById(R.id.seek_bar_change_size)).setProgress(7);
        click(dialog, R.id.tv_choose);
        assertEquals(10, pref("INT_SIZE_LINE"));
    }

    @Test
    public void backgroundFromTheAppOrTheDevice() {
        SettingPatternActivity a = open();
        ShadowActivity shadow = shadowOf(a);
        click(a, R.id.tv_img_from_app);
        assertEquals(ChooseBackgroundActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.tv_img_from_device);
        // Storage permission is not granted yet, so the device option asks for
        // READ_EXTERNAL_STORAGE. Whatever start is queued next is not an ACTION_PICK, so no picker
        // opens yet.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(Intent.ACTION_PICK.equals(shadow.getNextStartedActivityForResult().intent.getAction()));
        // A denial is not asked again at once.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertSame(request, shadow.getLastRequestedPermission());
        click(a, R.id.tv_img_from_device);
        request = shadow.getLastRequestedPermission();
        // The permission is granted in the shadow app too, and new int[2] holds zeros, which is
        // PERMISSION_GRANTED, so the result and the app state agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // 2222 is the gallery pick's request code. Once the permission is held, a later tap goes
        // straight to the picker with the same code.
        assertEquals(2222, pick.requestCode);
        click(a, R.id.tv_img_from_device);
        assertEquals(2222, shadow.getNextStartedActivityForResult().requestCode);

        // The pick result starts CropImageActivity for result 3333, with the picked URI in
        // STRING_URI. The crop's returned URI is saved, and BOOLEAN_BACKGROUND_APP is set to
        // false, so the device image replaces the app's.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://img/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3333, crop.requestCode);
        assertEquals("content://img/7", crop.intent.getStringExtra("STRING_URI"));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("STRING_URI", "file:///bg.jpg"));
        assertEquals("file:///bg.jpg", PreferencesUtils.getStringPreference("STRING_URI", a, ""));
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_BACKGROUND_APP", a, true));
    }
}
