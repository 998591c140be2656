/*
 * Robolectric tests of the display settings screen: the quick-app switch and the pickers that save
 * a left and a right app. fromMain, which SettingPatternActivityTest also uses, opens a settings
 * screen the way MainActivity does, by building the activity from the intent its button queued.
 * pick drives the app-list dialog and idles through TestSupport before it reads rows.
 */
package com.obtetix.easypatternlock.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingDisplayActivityTest {

    /** Opens the screen that MainActivity's button starts. */
    static <T extends Activity> T fromMain(int button, Class<T> cls) {
        MainActivity main = MainActivityTest.startMain().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static SettingDisplayActivity open() {
        return fromMain(R.id.btn_setting_display, SettingDisplayActivity.class);
    }

    private static String saved(String key) {
        return PreferencesUtils.getStringPreference(key, RuntimeEnvironment.getApplication(), "");
    }

    @Test
    public void quickAppToggleShowsTheSectionAndChangeDisplayOpensIt() {
        SettingDisplayActivity a = open();
        View section = a.findViewById(R.id.layout_quick_app);
        assertEquals(View.GONE, section.getVisibility());
        a.findViewById(R.id.toggle_quick_app).performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_QUICK_APP", a, false));
        // A second screen built now shows the section open, so its state comes from
        // BOOLEAN_QUICK_APP and not from the first screen's views.
        assertEquals(View.VISIBLE, open().findViewById(R.id.layout_quick_app).getVisibility());
        a.findViewById(R.id.toggle_quick_app).performClick();
        assertEquals(View.GONE, section.getVisibility());
        // The flag is read with a default of true, so false shows it was written and is not just
        // missing.
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_QUICK_APP", a, true));
        a.findViewById(R.id.layout_change_display).performClick();
        assertEquals(DisplayActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the app list of one side, taps the row of the package (if any) and presses choose. */
    private static void pick(SettingDisplayActivity a, int side, String pkg) {
        // side is the id of the row that opens the dialog: layout_left_app or layout_right_app.
        a.findViewById(side).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.idle();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // With pkg null the loop runs zero times, so choose is pressed with no row tapped. Rows
        // are matched on their tv_app_name text, so the test relies on these apps showing their
        // package as the name.
        for (int i = 0; pkg != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_app_name)).getText().toString().equals(pkg)) {
                row.performClick();
                TestSupport.idle();
                // The row is fetched again after idling, so the check reads the view as shown
                // after the tap; the tapped row must carry ic_check.
                assertEquals(R.drawable.ic_check, shadowOf(((ImageView) list.getChildAt(i)
                        .findViewById(R.id.img_check)).getDrawable()).getCreatedFromResId());
            }
        }
        dialog.findViewById(R.id.tv_choose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickingTheLeftAndRightAppsSavesTheirPackages() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Gives the shadow package manager two activities with a MAIN/LAUNCHER filter; these are
        // the rows that pick later taps.
        for (String pkg : new String[]{"com.example.left", "com.example.right"}) {
            ComponentName name = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(name);
            pm.addIntentFilterForActivity(name, launcher);
        }
        SettingDisplayActivity a = open();
        pick(a, R.id.layout_left_app, null);
        // Pressing choose with no row tapped saves an empty left app.
        assertEquals("", saved("STRING_LEFT_APP"));

        pick(a, R.id.layout_left_app, "com.example.left");
        // Each side is saved separately, so the left choice must survive the right one.
        pick(a, R.id.layout_right_app, "com.example.right");
        assertEquals("com.example.left", saved("STRING_LEFT_APP"));
        assertEquals("com.example.right", saved("STRING_RIGHT_APP"));
    }
}
