/*
 * Shows a settings screen for the lock display: date, time, battery level and state, and optional
 * weather, each with toggles that save their choice to preferences. onCreate builds the date
 * formats from saved preferences and wires the views and toggles. It then fills in date, time and
 * battery once and registers a battery broadcast receiver that keeps the battery views current.
 * Weather follows a chain: a granted location permission leads to getLocal, network fixes reach
 * the inner listener, and that listener starts a weather task whose JSON is cached in preferences
 * and bound to the views. onDestroy releases the receiver and the location listener this chain
 * sets up.
 */
package com.obtetix.easypatternlock.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.asyncTask.CurrentWeatherAsyncTask;
import com.obtetix.easypatternlock.entities.weather.WeatherEntity;
import com.obtetix.easypatternlock.utils.Ads;
import com.obtetix.easypatternlock.utils.Permission;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;
import com.obtetix.easypatternlock.widget.TextViewMedium;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener so that one onClick can open and close the three settings panels over
 * a shared transparent layer.
 */
public class DisplayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both formats are built from preferences in onCreate and rebuilt whenever the matching toggle
     * flips. For example, HH:mm shows 14:05 where hh:mm a shows 02:05 plus an AM/PM marker.
     */
    private SimpleDateFormat sdfTime, sdfDate;
    private TextViewMedium tvDateDisplay, tvTimeDisplay, tvPinProgress, tvPinStatus;
    private TextViewMedium tvWeatherStatus, tvWeatherTemp;
    private ImageView imgBattery, imgWeatherStatus;
    private RelativeLayout layoutTransparent;
    private LinearLayout layoutSettingTime, layoutSettingBattery, layoutSettingWeather;
    private RelativeLayout layoutAds, layoutSpinner;
    private ToggleButton toggleShowTime;
    private ToggleButton toggleTimeFormat;
    private ToggleButton toggleShortDate;
    private ToggleButton toggleShowPin;
    private ToggleButton togglePinPercent;
    private ToggleButton togglePinState;
    private ToggleButton toggleShowWeather;
    private Gson mGson;

    /**
     * These are hints passed to requestLocationUpdates: at least 10 metres of movement and 1000 *
     * 60 * 2 = 120000 ms between network fixes.
     */
    private static final float MIN_DISTANCE_FOR_UPDATE = 10;
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
    private Location mLocation;
    // One listener for the screen's lifetime, so requesting again replaces its updates instead of adding more.
    private final LocationListener mLocationListener = new LocationListener(LocationManager.NETWORK_PROVIDER);

    /**
     * Only fine location is asked for. A Permission.checkPermission result of 0 is treated as
     * granted throughout this class.
     */
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Matched in onRequestPermissionsResult to tell this screen's request apart from any other
     * request code.
     */
    private final int REQUEST_CODE_PERMISSION = 12121;

    /**
     * mappingControl must run before initDataDisplay so that the views it writes to are found. The
     * date formats must exist before either call formats the current time. The battery receiver
     * registered here stays active until onDestroy unregisters it. The ads callback only switches
     * the ad container between GONE and VISIBLE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        sdfTime = new SimpleDateFormat(PreferencesUtils.getBooleanPreference("BOOLEAN_TIME_24H", this, true) ? "HH:mm"
                : "hh:mm a");
        sdfDate = new SimpleDateFormat(PreferencesUtils.getBooleanPreference("BOOLEAN_SHORT_DATE", this, false) ? "dd MMM yyyy"
                : "EEEE, dd MMMM yyyy");
        mGson = new Gson();
        mappingControl();
        initDataDisplay();
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mReceiverBattery, intent);
        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
        Ads.loadAds(this,layoutAds, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                layoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                layoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                layoutAds.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Finds every view and restores each toggle from its saved preference, and only then attaches
     * mCheckedListener. Because of this order, restoring the checked states does not call the
     * listener, so nothing is re-saved and no permission is requested.
     */
    private void mappingControl() {
        tvDateDisplay = (TextViewMedium) findViewById(R.id.tv_date_display);
        tvTimeDisplay = (TextViewMedium) findViewById(R.id.tv_time_display);
        tvPinProgress = (TextViewMedium) findViewById(R.id.tv_pin_progress);
        tvPinStatus = (TextViewMedium) findViewById(R.id.tv_pin_status);
        tvWeatherStatus = (TextViewMedium) findViewById(R.id.tv_weather_status);
        tvWeatherTemp = (TextViewMedium) findViewById(R.id.tv_weather_temp);
        // Date and time share the BOOLEAN_SHOW_TIME preference, which defaults to shown.
        tvDateDisplay.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_TIME", this, true) ? View.VISIBLE : View.INVISIBLE);
        tvTimeDisplay.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_TIME", this, true) ? View.VISIBLE : View.INVISIBLE);
        imgBattery = (ImageView) findViewById(R.id.img_battery);
        imgWeatherStatus = (ImageView) findViewById(R.id.img_weather_status);
        layoutTransparent = (RelativeLayout) findViewById(R.id.layout_transparent);
        layoutSettingTime = (LinearLayout) findViewById(R.id.layout_settings_clock);
        layoutSettingBattery = (LinearLayout) findViewById(R.id.layout_settings_pin);
        layoutSettingWeather = (LinearLayout) findViewById(R.id.layout_settings_weather);
        toggleShowTime = (ToggleButton) findViewById(R.id.toggle_show_time);
        toggleTimeFormat = (ToggleButton) findViewById(R.id.toggle_time_format);
        toggleShortDate = (ToggleButton) findViewById(R.id.toggle_short_date);
        toggleShowPin = (ToggleButton) findViewById(R.id.toggle_show_battery);
        togglePinPercent = (ToggleButton) findViewById(R.id.toggle_show_percent);
        togglePinState = (ToggleButton) findViewById(R.id.toggle_show_battery_state);
        toggleShowWeather = (ToggleButton) findViewById(R.id.toggle_show_weather);
        layoutSpinner = (RelativeLayout) findViewById(R.id.layout_spinner);
        toggleShowTime.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_TIME", this, true));
        toggleTimeFormat.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_TIME_24H", this, true));
        toggleShortDate.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHORT_DATE", this, false));
        toggleShowPin.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_BATTERY", this, true));
        togglePinPercent.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_PERCENT", this, true));
        togglePinState.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_BATTERY_STATE", this, true));
        toggleShowWeather.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", this, false));
        toggleShowTime.setOnCheckedChangeListener(mCheckedListener);
        toggleTimeFormat.setOnCheckedChangeListener(mCheckedListener);
        toggleShortDate.setOnCheckedChangeListener(mCheckedListener);
        toggleShowPin.setOnCheckedChangeListener(mCheckedListener);
        togglePinPercent.setOnCheckedChangeListener(mCheckedListener);
        togglePinState.setOnCheckedChangeListener(mCheckedListener);
        toggleShowWeather.setOnCheckedChangeListener(mCheckedListener);
        // Cached weather JSON from the last finished fetch is shown at once, before any new
        // location arrives. An empty string means nothing has been fetched yet, so the three
        // weather views are hidden.
        String str = PreferencesUtils.getStringPreference("STRING_WEATHER_DATA", this, "");
        if (str.equals("")) {
            tvWeatherStatus.setVisibility(View.GONE);
            tvWeatherTemp.setVisibility(View.GONE);
            imgWeatherStatus.setVisibility(View.GONE);
        } else {
            Log.e("Weather", str);
            WeatherEntity weatherEntity = mGson.fromJson(str, new TypeToken<WeatherEntity>() {
            }.getType());
            bindDataWeather(weatherEntity);
        }
        // A new location-based fetch starts only when weather is enabled. On API 23 and above a
        // missing permission is requested first, and getLocal then runs from
        // onRequestPermissionsResult after a grant. Older versions call getLocal directly.
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", this, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Permission.checkPermission(permissions, this) != 0) {
                    requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                } else {
                    getLocal();
                }
            } else {
                getLocal();
            }
        }
    }

    /**
     * Uses only the network provider; when that provider is disabled nothing is requested and
     * weather keeps its cached value. On API 23 and above every caller checks the permission
     * before calling, which is why the lint check is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private void getLocal() {
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, mLocationListener);
        }
    }

    /**
     * Turns each network fix into a weather request; the other callbacks only log.
     */
    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;
        private final String TAG = LocationListener.class.getSimpleName();
        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            // Starts as an empty Location tagged with the provider name; set copies each new fix
            // into it.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG, "onLocationChanged: " + location.getLongitude() + "/" + location.getLatitude());
            mLastLocation.set(location);
            // Any exception from starting the weather task is caught and printed, so it does not
            // escape the location callback.
            try {
                getDataWeather(mLastLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * Starts one CurrentWeatherAsyncTask per location fix. In onFinish the raw JSON is saved first
     * under STRING_WEATHER_DATA, which onCreate reads back on the next launch, and is then parsed
     * with Gson and bound to the views.
     */
    private void getDataWeather(final Location location) {
        CurrentWeatherAsyncTask asyncTaskWeather = new CurrentWeatherAsyncTask(this, location);
        asyncTaskWeather.setCallBack(new CurrentWeatherAsyncTask.CallBack() {
            @Override
            public void onFinish(String strDataWeather) {
                PreferencesUtils.saveStringPreferences("STRING_WEATHER_DATA", strDataWeather, DisplayActivity.this);
                Log.e(DisplayActivity.class.getSimpleName(), strDataWeather + "");
                WeatherEntity weatherEntity = mGson.fromJson(strDataWeather, new TypeToken<WeatherEntity>() {
                }.getType());
                bindDataWeather(weatherEntity);
            }
        });
        asyncTaskWeather.execute();
    }

    /**
     * Subtracts a 273.0 offset and truncates. A temp of 298.6 gives 25.6, which is cast to 25 and
     * shown as "25 °C". Only the first entry of the weather list supplies the description and the
     * icon code, and Utils.getResIdWeather maps that code to a drawable.
     */
    private void bindDataWeather(final WeatherEntity weatherEntity) {
        // temperature comes in Kelvin
        String temp = String.format("%d", (int) (weatherEntity.getMain().getTemp() - 273.0));
        tvWeatherTemp.setText(temp + " \u00B0C");
        tvWeatherStatus.setText(weatherEntity.getWeather().get(0).getDescription());
        imgWeatherStatus.setImageResource(Utils.getResIdWeather(weatherEntity.getWeather().get(0).getIcon()));
    }

    /**
     * One listener is shared by all seven toggles and dispatches on the button id. Each branch
     * updates the affected views and saves the new state under the same preference key that
     * onCreate and mappingControl read.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                // The format is rebuilt and the text redrawn at once, because otherwise the time
                // text is set only in initDataDisplay.
                case R.id.toggle_time_format:
                    sdfTime = new SimpleDateFormat(b ? "HH:mm" : "hh:mm a");
                    tvTimeDisplay.setText(sdfTime.format(new Date(System.currentTimeMillis())));
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_TIME_24H", b, DisplayActivity.this);
                    break;
                case R.id.toggle_short_date:
                    sdfDate = new SimpleDateFormat(b ? "dd MMM yyyy" : "EEEE, dd MMMM yyyy");
                    tvDateDisplay.setText(sdfDate.format(new Date(System.currentTimeMillis())));
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHORT_DATE", b, DisplayActivity.this);
                    break;
                case R.id.toggle_show_time:
                    tvDateDisplay.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    tvTimeDisplay.setVisibility(b ? View.VISIBLE : View.GONE);
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_TIME", b, DisplayActivity.this);
                    break;
                // Turning battery off hides all three battery views. The percent and state toggles
                // below each control only one of those views.
                case R.id.toggle_show_battery:
                    imgBattery.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    tvPinProgress.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    tvPinStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_BATTERY", b, DisplayActivity.this);
                    break;
                case R.id.toggle_show_percent:
                    tvPinProgress.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_PERCENT", b, DisplayActivity.this);
                    break;
                case R.id.toggle_show_battery_state:
                    tvPinStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_BATTERY_STATE", b, DisplayActivity.this);
                    break;
                // Turning weather on saves the preference only once permission is available. If
                // permission must be requested, onRequestPermissionsResult shows the views, saves
                // true and calls getLocal after a grant. Turning weather off also removes the
                // location listener, so no further fetches start.
                case R.id.toggle_show_weather:
                    if (b) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Permission.checkPermission(permissions, DisplayActivity.this) != 0) {
                                requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                            } else {
                                imgWeatherStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                                tvWeatherStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                                tvWeatherTemp.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                                PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_WEATHER", b, DisplayActivity.this);
                                getLocal();
                            }
                        } else {
                            imgWeatherStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                            tvWeatherStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                            tvWeatherTemp.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                            PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_WEATHER", b, DisplayActivity.this);
                            getLocal();
                        }
                    } else {
                        imgWeatherStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                        tvWeatherStatus.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                        tvWeatherTemp.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_WEATHER", b, DisplayActivity.this);
                        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
                    }
                    break;
            }
        }
    };

    /**
     * The permissions parameter hides the field of the same name, so the check runs on the array
     * handed back with the result.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission is checked again instead of reading grantResults. If it is still missing,
        // weather stays off.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (Permission.checkPermission(permissions, this) == 0) {
                imgWeatherStatus.setVisibility(View.VISIBLE);
                tvWeatherStatus.setVisibility(View.VISIBLE);
                tvWeatherTemp.setVisibility(View.VISIBLE);
                PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_WEATHER", true, this);
                getLocal();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs for every ACTION_BATTERY_CHANGED broadcast while registered. The percentage uses
     * integer math: level 37 and scale 50 give 3700 / 50 = 74, and a missing scale defaults to
     * 100. setupBattery first picks the icon and low-battery text from the level, then the status
     * switch overrides them for charging and full. Discharging reapplies the level icon, and any
     * other status keeps it.
     */
    private BroadcastReceiver mReceiverBattery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
            PreferencesUtils.saveIntPreferences("INT_BATTERY_LEVEL", level, context);
            tvPinProgress.setText(level + "%");
            setupBattery(level);
            Log.e("BATTERY_STATE", level + "");
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    0);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    imgBattery.setImageResource(R.drawable.ic_battery_charging);
                    tvPinStatus.setText(getResources().getString(R.string.battery_charging));
                    Log.e("BATTERY_STATE", "CHARGING");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    Log.e("BATTERY_STATE", "NOT CHARGING");
                    setupBattery(level);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    Log.e("BATTERY_STATE", "FULL");
                    imgBattery.setImageResource(R.drawable.ic_battery_full_charg);
                    // A full battery overrides the computed percentage with a fixed 100%.
                    tvPinProgress.setText("100%");
                    tvPinStatus.setText(getResources().getString(R.string.battery_full));
                    break;
            }
        }
    };

    /**
     * Maps the level to one of five icons: 10 or below is low and sets the low-battery text. The
     * other ranges are 11 to 25, 26 to 50, 51 to 75 and 76 to 100, and each of these clears the
     * status text. A level of 60 shows the 75 icon. A value above 100 matches no branch and leaves
     * the views unchanged.
     */
    private void setupBattery(int level) {
        if (level <= 10) {
            imgBattery.setImageResource(R.drawable.ic_battery_low);
            tvPinStatus.setText(getResources().getString(R.string.battery_low));
        } else if (level > 10 && level <= 25) {
            imgBattery.setImageResource(R.drawable.ic_battery_25);
            tvPinStatus.setText("");
        } else if (level > 25 && level <= 50) {
            imgBattery.setImageResource(R.drawable.ic_battery_50);
            tvPinStatus.setText("");
        } else if (level > 50 && level <= 75) {
            imgBattery.setImageResource(R.drawable.ic_battery_75);
            tvPinStatus.setText("");
        } else if (level > 75 && level <= 100) {
            imgBattery.setImageResource(R.drawable.ic_battery_99);
            tvPinStatus.setText("");
        }
    }

    /**
     * Fills the screen once at creation by reading the sticky battery broadcast directly, because
     * onCreate registers the receiver only after this call. The float level is truncated, so 74.6
     * becomes 74. getBatteryState runs after setupBattery so that a charging or full state can
     * replace the level icon.
     */
    private void initDataDisplay() {
        tvDateDisplay.setText(sdfDate.format(new Date(System.currentTimeMillis())));
        tvTimeDisplay.setText(sdfTime.format(new Date(System.currentTimeMillis())));
        int pin = (int) getBatteryLevel();
        tvPinProgress.setText(pin + "%");
        setupBattery(pin);
        getBatteryState();
    }

    /**
     * Calling registerReceiver with a null receiver registers nothing and returns the last sticky
     * ACTION_BATTERY_CHANGED intent. A missing level or scale falls back to 50. Otherwise level 37
     * and scale 50 give 0.74 * 100 = 74.0.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            return 50.0f;
        }
        return (float) level / scale * 100.0f;
    }

    /**
     * Reads the status from the same sticky intent. Charging and full replace the icon and text,
     * discharging and not charging clear the text, and a missing status of -1 or any other value
     * changes nothing.
     */
    public void getBatteryState() {
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        Intent batteryStatus = registerReceiver(null, ifilter);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                imgBattery.setImageResource(R.drawable.ic_battery_charging);
                tvPinStatus.setText(getResources().getString(R.string.battery_charging));
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                tvPinStatus.setText("");
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                imgBattery.setImageResource(R.drawable.ic_battery_full_charg);
                tvPinProgress.setText("100%");
                tvPinStatus.setText(getResources().getString(R.string.battery_full));
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                tvPinStatus.setText("");
                break;
        }
    }

    /**
     * Undoes what onCreate and getLocal set up, the battery receiver and the location listener, so
     * no broadcasts or fixes reach the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiverBattery);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        super.onDestroy();
    }

    /**
     * Each of the time, battery and weather sections opens its settings panel over the transparent
     * layer. Tapping that layer closes all three panels at once, whichever one was open. img_back
     * leaves through onBackPressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.layout_time:
                layoutTransparent.setVisibility(View.VISIBLE);
                layoutSettingTime.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_battery:
                layoutTransparent.setVisibility(View.VISIBLE);
                layoutSettingBattery.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_weather:
                layoutTransparent.setVisibility(View.VISIBLE);
                layoutSettingWeather.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_transparent:
                layoutTransparent.setVisibility(View.GONE);
                layoutSettingTime.setVisibility(View.GONE);
                layoutSettingBattery.setVisibility(View.GONE);
                layoutSettingWeather.setVisibility(View.GONE);
                break;
        }
    }
}
