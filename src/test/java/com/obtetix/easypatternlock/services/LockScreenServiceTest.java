/*
 * Runs LockScreenService end to end under Robolectric. startLock stores pattern 1236 and the
 * active flag, then starts MainActivity, which starts the service. It builds that service from the
 * captured intent and sends SCREEN_OFF, after which the newest window-manager view must be the
 * lock screen. Helpers read overlay texts and the pattern layer's visibility, swipe across the
 * background and draw on the overlay's pad. The tests cover unlock and lockout, service restart,
 * location requests, a quick app, the backup password and SCREEN_ON.
 */
package com.obtetix.easypatternlock.services;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.views.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    /**
     * Preferences written through this Application last for the whole test method; Robolectric
     * gives each test a fresh application.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private View mOverlay;
    private ServiceController<LockScreenService> mService;
    private Intent mStart;

    private void save(String key, boolean value) {
        PreferencesUtils.saveBooleanPreferences(key, value, mApp);
    }

    private void startLock() {
        PreferencesUtils.saveStringPreferences("STRING_PASS_WORD", "1236", mApp);
        save("BOOLEAN_LOCK_SCREEN_ACTIVE", true);
        // Sent as sticky, so the service receives the 80% level as soon as it registers for
        // battery changes.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        MainActivityTest.startMain();
        // Takes the intent MainActivity passed to startService. Robolectric only records it, so
        // the service is built by hand from it on the next line.
        mStart = shadowOf(mApp).getNextStartedService();
        mService = Robolectric.buildService(LockScreenService.class, mStart).create().startCommand(0, 1);
        screenOff();
    }

    private void screenOff() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestSupport.idle();
        List<View> views = overlays();
        // Takes the most recently added window view, the one this SCREEN_OFF should have added.
        mOverlay = views.get(views.size() - 1);
        assertTrue(mOverlay.findViewById(R.id.layout_lock_screen) != null);
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private String text(int id) {
        return ((TextView) mOverlay.findViewById(id)).getText().toString();
    }

    private int patternLayer() {
        return mOverlay.findViewById(R.id.layout_pattern_lock_screen).getVisibility();
    }

    /**
     * DOWN at (10, 10) and UP at (110, 10) with no MOVE in between: a 100 px swipe to the right on
     * the background image.
     */
    private void swipe() {
        View v = mOverlay.findViewById(R.id.img_background);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 110, 10, 0));
    }

    private void draw(int... digits) {
        TestSupport.drawPattern(mOverlay.findViewById(R.id.pattern_lock_view), digits);
    }

    @Test
    public void screenOffShowsOverlayThatThePatternUnlocks() {
        startLock();
        assertTrue(text(R.id.tv_time_display).matches("\\d\\d:\\d\\d"));
        assertTrue(text(R.id.tv_date_display).length() > 0);
        // A level of 80 out of 100 shows as 80%. The next sticky broadcast, with 90, must update
        // the same text once the looper has run.
        assertEquals("80%", text(R.id.tv_pin_progress));
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90%", text(R.id.tv_pin_progress));
        assertEquals(View.GONE, patternLayer());
        swipe();
        assertEquals(View.VISIBLE, patternLayer());
        // Four wrong attempts only show the incorrect message, and the right pattern after them
        // still removes the overlay.
        for (int i = 0; i < 4; i++) {
            draw(1, 2, 3);
        }
        assertEquals(mApp.getString(R.string.pass_word_incorrect), text(R.id.tv_status));
        draw(1, 2, 3, 6);
        assertFalse(overlays().contains(mOverlay));

        screenOff();
        swipe();
        // After five wrong attempts the test expects input to be locked. The text changes to
        // device_locked, the pattern layer hides and swipes are ignored until 61 seconds of looper
        // time have passed.
        for (int i = 0; i < 5; i++) {
            draw(1, 2, 3);
        }
        assertEquals(mApp.getString(R.string.device_locked), text(R.id.tv_swipe_to_unlock));
        assertEquals(View.GONE, patternLayer());
        swipe();
        assertEquals(View.GONE, patternLayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(mApp.getString(R.string.swipe_to_unlock), text(R.id.tv_swipe_to_unlock));
        swipe();
        assertEquals(View.VISIBLE, patternLayer());
    }

    @Test
    public void lockTurnedOffAndOnLeavesOneOverlay() {
        startLock();
        // Unlocks first so the first overlay is gone, then destroys the service and starts a new
        // one from the same intent. After another lock and unlock, no window-manager view may
        // still hold a lock screen, which a leftover second overlay would.
        draw(1, 2, 3, 6);
        mService.destroy();
        Robolectric.buildService(LockScreenService.class, mStart).create().startCommand(0, 1);
        screenOff();
        swipe();
        draw(1, 2, 3, 6);
        for (View v : overlays()) {
            assertNull(v.findViewById(R.id.layout_lock_screen));
        }
    }

    @Test
    public void weatherAsksForLocationOnceAndStopsWithTheService() {
        save("BOOLEAN_SHOW_WEATHER", true);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        startLock();
        // The second SCREEN_OFF must not add another location request, and destroying the service
        // must remove the one that exists.
        screenOff();
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        mService.destroy();
        assertEquals(0, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void quickAppOpensAfterThePattern() {
        // Registers a launcher activity in the shadow package manager, so that looking up the
        // package stored in STRING_LEFT_APP finds it.
        ComponentName app = new ComponentName("org.quick", "org.quick.Main");
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(app, filter);
        save("BOOLEAN_QUICK_APP", true);
        PreferencesUtils.saveStringPreferences("STRING_LEFT_APP", "org.quick", mApp);
        startLock();
        // Tapping the quick app first shows the pattern layer. Only after the correct pattern is
        // org.quick.Main started.
        mOverlay.findViewById(R.id.img_app_left).performClick();
        assertEquals(View.VISIBLE, patternLayer());
        draw(1, 2, 3, 6);
        assertEquals(app, shadowOf(mApp).getNextStartedActivity().getComponent());
    }

    @Test
    public void forgotPatternTakesTheBackupPassword() {
        PreferencesUtils.saveStringPreferences("STRING_BACKUP_PASS_WORD", "k9", mApp);
        startLock();
        swipe();
        mOverlay.findViewById(R.id.tv_forgot_pass).performClick();
        assertEquals(View.VISIBLE, mOverlay.findViewById(R.id.layout_lock_2).getVisibility());
        View confirm = mOverlay.findViewById(R.id.tv_confirm);
        EditText edit = (EditText) mOverlay.findViewById(R.id.edt_backup_password);
        // Checks run in this order: empty input, then a wrong value, then the stored k9, which
        // removes the overlay.
        confirm.performClick();
        assertEquals(mApp.getString(R.string.pass_word_can_not_empty), text(R.id.tv_pass_state));
        edit.setText("k8");
        confirm.performClick();
        assertEquals(mApp.getString(R.string.pass_word_incorrect), text(R.id.tv_pass_state));
        edit.setText("k9");
        confirm.performClick();
        assertFalse(overlays().contains(mOverlay));
    }

    @Test
    public void screenOnStartsTheServiceOnlyWhileTheLockIsOn() {
        // The same broadcast must start nothing while the flag is unset, and must start
        // LockScreenService once the flag is stored.
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle();
        assertNull(shadowOf(mApp).getNextStartedService());
        save("BOOLEAN_LOCK_SCREEN_ACTIVE", true);
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle();
        assertEquals(LockScreenService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }
}
