/*
 * Robolectric tests of the pattern screen in its create, toggle and confirm modes. Each test
 * reaches the screen through a MainActivity button, so the request extras match the app's. It
 * draws with TestSupport and checks the title, the button, the saved preferences and the result:
 * code 1111 with the mode in INT_UNLOCK_CONFIRM.
 */
package com.obtetix.easypatternlock.views;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternLockActivityTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * The mode depends on the button and on preferences saved before the call. layout_lock with no
     * pattern gives create (0); with a pattern it gives toggle (1). btn_change_pattern gives
     * confirm (2).
     */
    private static PatternLockActivity open(int buttonId) {
        MainActivity main = MainActivityTest.startMain().get();
        main.findViewById(buttonId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PatternLockActivity.class, intent).setup().get();
    }

    private static void enter(PatternLockActivity a, int... digits) {
        TestSupport.drawPattern(a.findViewById(R.id.pattern_lock_view), digits);
    }

    /**
     * Checks the title after every draw, because the title is the screen's only feedback on a
     * failed attempt.
     */
    private static void draw(PatternLockActivity a, int titleId, int... digits) {
        enter(a, digits);
        assertEquals(a.getString(titleId), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void assertReturned(PatternLockActivity a, int mode) {
        assertTrue(a.isFinishing());
        assertEquals(1111, shadowOf(a).getResultCode());
        assertEquals(mode, shadowOf(a).getResultIntent().getIntExtra("INT_UNLOCK_CONFIRM", -1));
    }

    private boolean pref(String key) {
        return PreferencesUtils.getBooleanPreference(key, mApp, false);
    }

    @Test
    public void createNeedsFourDotsAndAMatchingRedraw() {
        PatternLockActivity a = open(R.id.layout_lock);
        Button button = (Button) a.findViewById(R.id.button);
        // Three dots is under the minimum of four, so the button stays hidden.
        draw(a, R.string.need_to_connect_at_least_4_points, 1, 2, 3);
        assertFalse(button.isShown());
        draw(a, R.string.pattern_recorded, 1, 2, 3, 6);
        assertTrue(button.isShown());
        assertEquals(a.getString(R.string.scontinue), button.getText().toString());
        button.performClick();
        assertEquals(a.getString(R.string.confirm), button.getText().toString());
        // 1-2-3-5 differs from the recorded 1-2-3-6 only in its last dot, and that keeps the
        // confirm button disabled.
        draw(a, R.string.redraw_pattern, 1, 2, 3, 5);
        assertFalse(button.isEnabled());
        draw(a, R.string.your_new_unlock_pattern, 1, 2, 3, 6);
        // Nothing is stored until confirm is pressed; until then the saved pattern is still empty.
        assertEquals("", PreferencesUtils.getStringPreference("STRING_PASS_WORD", mApp, ""));
        button.performClick();
        assertEquals("1236", PreferencesUtils.getStringPreference("STRING_PASS_WORD", mApp, ""));
        assertReturned(a, 0);
    }

    @Test
    public void unlockModeFlipsTheLockAndBackForcesItOn() {
        PreferencesUtils.saveStringPreferences("STRING_PASS_WORD", "1478", mApp);
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_LOCK_SCREEN_ACTIVE", true, mApp);
        PatternLockActivity a = open(R.id.layout_lock);
        // A wrong pattern leaves both the lock flag and the screen as they were.
        draw(a, R.string.pass_fails, 1, 2, 3, 6);
        assertFalse(a.isFinishing());
        assertTrue(pref("BOOLEAN_LOCK_SCREEN_ACTIVE"));
        // The saved 1-4-7-8 flips BOOLEAN_LOCK_SCREEN_ACTIVE from true to false, and the screen
        // finishes with mode 1.
        enter(a, 1, 4, 7, 8);
        assertFalse(pref("BOOLEAN_LOCK_SCREEN_ACTIVE"));
        assertReturned(a, 1);

        a = open(R.id.layout_lock);
        // The flag is false at this point, so back sets it to true even though nothing was drawn.
        a.onBackPressed();
        assertTrue(pref("BOOLEAN_LOCK_SCREEN_ACTIVE"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void confirmModeNeedsTheSavedPattern() {
        PreferencesUtils.saveStringPreferences("STRING_PASS_WORD", "1478", mApp);
        PatternLockActivity a = open(R.id.btn_change_pattern);
        // 7-4-1-2 differs from the saved 1-4-7-8, so BOOLEAN_CONFIRM_PASS stays false and the
        // screen stays open.
        draw(a, R.string.pass_fails, 7, 4, 1, 2);
        assertFalse(pref("BOOLEAN_CONFIRM_PASS"));
        assertFalse(a.isFinishing());
        enter(a, 1, 4, 7, 8);
        assertTrue(pref("BOOLEAN_CONFIRM_PASS"));
        assertReturned(a, 2);
    }
}
