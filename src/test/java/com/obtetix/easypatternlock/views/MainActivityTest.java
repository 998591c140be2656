/*
 * Robolectric tests of the main screen's lock controls and its backup password. Each pattern
 * screen is built from the intent that MainActivity queued for a result and is driven with
 * TestSupport. Its result is then handed back through receiveResult, and MainActivity is paused
 * and resumed, as if the user had returned. The helpers share mMain and mRequest, so open must run
 * before back for each pattern screen.
 */
package com.obtetix.easypatternlock.views;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.services.LockScreenService;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mMain;
    /**
     * Intent of the pattern screen opened last; back delivers the result against it, so it must be
     * the request MainActivity made.
     */
    private Intent mRequest;

    /** Opens MainActivity the way the app's start does. */
    public static ActivityController<MainActivity> startMain() {
        ShadowSettings.setCanDrawOverlays(true);
        // With the intro flag already false, the intro's queued start intent is exactly the one
        // the app hands to MainActivity.
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false, RuntimeEnvironment.getApplication());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
    }

    private PatternLockActivity open(int mode) {
        ShadowActivity.IntentForResult next = shadowOf(mMain.get()).getNextStartedActivityForResult();
        mRequest = next.intent;
        // INT_LOCK_VIEW selects the screen's mode. Here 0 appears when no pattern is saved, 1 when
        // the lock is toggled with the saved pattern, and 2 when the pattern is confirmed before a
        // change.
        assertEquals(mode, mRequest.getIntExtra("INT_LOCK_VIEW", -1));
        return Robolectric.buildActivity(PatternLockActivity.class, mRequest).setup().get();
    }

    private PatternLockActivity tapLock() {
        mMain.get().findViewById(R.id.layout_lock).performClick();
        return open(1);
    }

    private void draw(PatternLockActivity lock) {
        // Pattern 1-2-3-6, which is stored as the string "1236" once confirmed.
        TestSupport.drawPattern(lock.findViewById(R.id.pattern_lock_view), 1, 2, 3, 6);
    }

    private void back(PatternLockActivity lock) {
        assertTrue(lock.isFinishing());
        shadowOf(mMain.get()).receiveResult(mRequest, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        // Empties the shadow's queue of stopped services, so a later getNextStoppedService sees
        // only stops from the pause and resume that follow.
        while (shadowOf(mApp).getNextStoppedService() != null) {
            // drop the stops of earlier resumes
        }
        // Pausing and resuming lets MainActivity act on the new preferences; this is where the
        // test expects LockScreenService to be started or stopped.
        mMain.pause().resume();
    }

    private static void assertService(Intent service) {
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void createToggleAndChangePattern() {
        mMain = startMain();
        mMain.get().findViewById(R.id.layout_lock).performClick();
        // No pattern is saved yet, so the first tap opens create mode (0): draw, continue, redraw,
        // confirm.
        PatternLockActivity lock = open(0);
        draw(lock);
        lock.findViewById(R.id.button).performClick();
        draw(lock);
        lock.findViewById(R.id.button).performClick();
        back(lock);
        assertEquals("1236", PreferencesUtils.getStringPreference("STRING_PASS_WORD", mApp, ""));

        lock = tapLock();
        // A three-dot attempt in toggle mode shows pass_fails and keeps the screen open, so the
        // correct draw after it still counts.
        TestSupport.drawPattern(lock.findViewById(R.id.pattern_lock_view), 1, 2, 3);
        assertEquals(mApp.getString(R.string.pass_fails), ((TextView) lock.findViewById(R.id.tv_title)).getText().toString());
        draw(lock);
        back(lock);
        // The first good toggle turns the lock on and starts the service. The next toggle below
        // turns it off and stops the service.
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN_ACTIVE", mApp, false));
        assertService(shadowOf(mApp).getNextStartedService());

        lock = tapLock();
        draw(lock);
        back(lock);
        assertService(shadowOf(mApp).getNextStoppedService());

        mMain.get().findViewById(R.id.btn_change_pattern).performClick();
        lock = open(2);
        draw(lock);
        back(lock);
        // After the old pattern is confirmed, MainActivity queues create mode (0) so that a new
        // pattern can be drawn.
        open(0);
    }

    @Test
    public void savesBackupPassword() {
        MainActivity main = startMain().get();
        ((EditText) main.findViewById(R.id.edt_backup_password)).setText("k9");
        main.findViewById(R.id.btn_save_backup).performClick();
        assertEquals("k9", PreferencesUtils.getStringPreference("STRING_BACKUP_PASS_WORD", main, ""));
    }
}
