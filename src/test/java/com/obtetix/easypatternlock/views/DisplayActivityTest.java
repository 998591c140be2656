/*
 * Exercises the display settings screen reached from SettingDisplayActivity: preview toggles and
 * their preferences, battery readout from sticky ACTION_BATTERY_CHANGED broadcasts, and weather
 * fetched for location fixes. plugBattery sends a sticky battery broadcast before each test so a
 * battery state exists whenever the screen opens. Weather tests launch a local HTTP server
 * process, store its address under STRING_WEATHER_URL, grant location and enable the network
 * provider, then feed fixes through the shadow LocationManager and idle until
 * CurrentWeatherAsyncTask has updated the screen or logged. The server process is destroyed after
 * each test that started one.
 */
package com.obtetix.easypatternlock.views;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.utils.Constants;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {
    /**
     * Cached weather JSON placed under STRING_WEATHER_DATA so the screen has something to show
     * before any fix; tests compare against it to see whether it was replaced.
     */
    private static final String SAVED =
            "{\"weather\":[{\"description\":\"fog\",\"icon\":\"50d\"}],\"main\":{\"temp\":283.9}}";
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Process from startServer; stays null in tests that make no requests, which stopServer allows
     * for.
     */
    private Process mServer;

    @Before
    public void plugBattery() {
        battery(1, 2, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.destroy();
        }
    }

    /**
     * Returns the controller rather than the activity so a test can later drive the lifecycle,
     * such as destroy.
     */
    private static ActivityController<DisplayActivity> start() {
        SettingDisplayActivity settings = SettingDisplayActivityTest.open();
        settings.findViewById(R.id.layout_change_display).performClick();
        return Robolectric.buildActivity(DisplayActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
    }

    private static DisplayActivity open() {
        return start().get();
    }

    /**
     * Sticky, so it reaches both receivers already registered and any screen that registers later.
     */
    private void battery(int level, int scale, int status) {
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("scale", scale).putExtra("status", status));
    }

    private static String text(DisplayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(DisplayActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.img_battery)).getDrawable()).getCreatedFromResId();
    }

    private static void assertShown(DisplayActivity a, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown, a.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The stored value is read with the opposite default, so a key that was never written fails
     * the check instead of passing by accident.
     */
    private void toggle(DisplayActivity a, int id, String key, boolean expected) {
        a.findViewById(id).performClick();
        assertEquals(expected, PreferencesUtils.getBooleanPreference(key, mApp, !expected));
    }

    @Test
    public void togglesSaveTheirKeysAndChangeThePreview() {
        DisplayActivity a = open();
        assertTrue(text(a, R.id.tv_time_display).matches("\\d\\d:\\d\\d"));
        // Turning 24-hour off adds a suffix after the time.
        toggle(a, R.id.toggle_time_format, "BOOLEAN_TIME_24H", false);
        assertTrue(text(a, R.id.tv_time_display).matches("\\d\\d:\\d\\d \\S+"));
        toggle(a, R.id.toggle_short_date, "BOOLEAN_SHORT_DATE", true);
        // Short date is compared against today in day, short month, year form, so the check
        // follows the test machine's locale and clock.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(a, R.id.tv_date_display));
        toggle(a, R.id.toggle_show_time, "BOOLEAN_SHOW_TIME", false);
        // Hiding the time also hides the date line.
        assertShown(a, false, R.id.tv_time_display, R.id.tv_date_display);

        toggle(a, R.id.toggle_show_percent, "BOOLEAN_SHOW_PERCENT", false);
        assertShown(a, false, R.id.tv_pin_progress);
        toggle(a, R.id.toggle_show_battery_state, "BOOLEAN_SHOW_BATTERY_STATE", false);
        assertShown(a, false, R.id.tv_pin_status);
        toggle(a, R.id.toggle_show_battery, "BOOLEAN_SHOW_BATTERY", false);
        assertShown(a, false, R.id.img_battery);

        // Weather without the location permission asks first and saves only once it is granted.
        a.findViewById(R.id.toggle_show_weather).performClick();
        // Without the permission the click only asks; the key is not written at all, not even as
        // false.
        assertFalse(mApp.getSharedPreferences(Constants.PREFERENCES_NAME, 0).contains("BOOLEAN_SHOW_WEATHER"));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED: the screen must neither save nor ask again, so
        // the last request stays the same object.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertSame(request, shadowOf(a).getLastRequestedPermission());
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // new int[1] holds 0, PERMISSION_GRANTED; with the permission now held the screen saves
        // true and shows all three weather views.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[1]);
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", mApp, false));
        assertShown(a, true, R.id.tv_weather_temp, R.id.tv_weather_status, R.id.img_weather_status);
        toggle(a, R.id.toggle_show_weather, "BOOLEAN_SHOW_WEATHER", false);
        assertShown(a, false, R.id.tv_weather_temp, R.id.tv_weather_status, R.id.img_weather_status);
    }

    @Test
    public void batteryFollowsTheStickyBroadcast() {
        battery(3, 4, BatteryManager.BATTERY_STATUS_DISCHARGING);
        DisplayActivity a = open();
        // 3 of 4 gives 75%; discharging shows no status text.
        assertEquals("75%", text(a, R.id.tv_pin_progress));
        assertEquals("", text(a, R.id.tv_pin_status));
        assertEquals(R.drawable.ic_battery_75, icon(a));
        battery(4, 4, BatteryManager.BATTERY_STATUS_CHARGING);
        // The looper is idled so the already registered receiver handles the new sticky broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", text(a, R.id.tv_pin_progress));
        assertEquals(a.getString(R.string.battery_charging), text(a, R.id.tv_pin_status));
        assertEquals(R.drawable.ic_battery_charging, icon(a));

        // FULL status outranks the level: 1 of 4 still reads 100% with the full-charge icon, on a
        // newly opened screen.
        battery(1, 4, BatteryManager.BATTERY_STATUS_FULL);
        a = open();
        assertEquals("100%", text(a, R.id.tv_pin_progress));
        assertEquals(a.getString(R.string.battery_full), text(a, R.id.tv_pin_status));
        assertEquals(R.drawable.ic_battery_full_charg, icon(a));
    }

    private void startServer(String path) throws Exception {
        // Binding port 0 picks a free port, which is closed again so the server process can take
        // it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        mServer = new ProcessBuilder("java", "stubs/weather/WeatherServer.java", "" + port).start();
        // Polls up to 200 times, 100 ms apart, about 20 s, until the server accepts connections,
        // and fails the test after that.
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                assertTrue(i < 200);
                Thread.sleep(100);
            }
        }
        // The path is appended to the address, so a test can shape the request the task sends.
        PreferencesUtils.saveStringPreferences("STRING_WEATHER_URL", "http://127.0.0.1:" + port + path, mApp);
    }

    private LocationManager locations() {
        return (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Grants location and enables the network provider before start, so the screen can request
     * updates as soon as weather is on.
     */
    private ActivityController<DisplayActivity> startWithLocation() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return start();
    }

    private int locationRequests() {
        return shadowOf(locations()).getLocationRequests(LocationManager.NETWORK_PROVIDER).size();
    }

    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The main looper clock moves three minutes ahead before the fix is stamped with the
        // current elapsed time, so successive fixes are at least three minutes apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations()).simulateLocation(location);
    }

    @Test
    public void weatherOffOrLeavingStopsLocationAndBatteryUpdates() {
        // Weather is already on, so the screen registers for location updates while it starts.
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_WEATHER", true, mApp);
        ActivityController<DisplayActivity> screen = startWithLocation();
        toggle(screen.get(), R.id.toggle_show_weather, "BOOLEAN_SHOW_WEATHER", false);
        assertEquals(0, locationRequests());
        toggle(screen.get(), R.id.toggle_show_weather, "BOOLEAN_SHOW_WEATHER", true);
        assertEquals(1, locationRequests());
        Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Counts battery receivers while the screen is alive; destroying it must remove exactly
        // one, along with every location request.
        int receivers = shadowOf(mApp).getReceiversForIntent(changed).size();
        screen.destroy();
        assertEquals(0, locationRequests());
        assertEquals(receivers - 1, shadowOf(mApp).getReceiversForIntent(changed).size());
    }

    @Test
    public void aFixShowsAndSavesThatPlacesWeather() throws Exception {
        startServer("/");
        PreferencesUtils.saveStringPreferences("STRING_WEATHER_DATA", SAVED, mApp);
        // Before any fix the cached JSON is shown: 10 °C and fog.
        DisplayActivity a = startWithLocation().get();
        assertEquals("10 \u00B0C", text(a, R.id.tv_weather_temp));
        assertEquals("fog", text(a, R.id.tv_weather_status));

        // The key was never saved, so this first click turns weather on; permission is already
        // granted.
        toggle(a, R.id.toggle_show_weather, "BOOLEAN_SHOW_WEATHER", true);
        fix(21.03, 105.85);
        // The request completes asynchronously, so the looper is idled up to 40 times until the
        // new temperature appears.
        for (int i = 0; i < 40 && !text(a, R.id.tv_weather_temp).equals("29 \u00B0C"); i++) {
            TestSupport.idle();
        }
        assertEquals("29 \u00B0C", text(a, R.id.tv_weather_temp));
        assertEquals("broken clouds", text(a, R.id.tv_weather_status));
        // The new response replaces the cached JSON, which now names the place of the fix.
        assertTrue(PreferencesUtils.getStringPreference("STRING_WEATHER_DATA", mApp, "").contains("Hanoi"));
    }

    @Test
    public void aFailedRequestKeepsTheSavedWeather() throws Exception {
        PreferencesUtils.saveStringPreferences("STRING_WEATHER_DATA", SAVED, mApp);
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_WEATHER", true, mApp);
        // The task appends "?lat=..", so "/?" makes lat unreadable and the stand-in answers 400.
        startServer("/?");
        DisplayActivity a = startWithLocation().get();
        fix(51.5, -0.13);
        waitForTaskLog(1);
        // The first log line from CurrentWeatherAsyncTask must report the 400 status.
        assertTrue(ShadowLog.getLogsForTag("CurrentWeatherAsyncTask").get(0).msg.contains("400"));
        mServer.destroy();
        // Waiting for the process to exit makes sure the port is closed, so the second fix meets a
        // refused connection.
        mServer.waitFor();
        fix(35.67, 139.65);
        waitForTaskLog(2);
        // Neither failure touches the cached JSON or the shown status.
        assertEquals(SAVED, PreferencesUtils.getStringPreference("STRING_WEATHER_DATA", mApp, ""));
        assertEquals("fog", text(a, R.id.tv_weather_status));
    }

    private static void waitForTaskLog(int count) {
        // Idles up to 40 times until the tag has at least count entries, then requires exactly
        // count, so an extra log also fails.
        for (int i = 0; i < 40 && ShadowLog.getLogsForTag("CurrentWeatherAsyncTask").size() < count; i++) {
            TestSupport.idle();
        }
        assertEquals(count, ShadowLog.getLogsForTag("CurrentWeatherAsyncTask").size());
    }
}
