/*
 * Puts a full-screen overlay lock screen over the device each time the screen turns off, if a
 * stored preference enables it. Screen-off and battery broadcasts drive the service: on screen-off
 * it inflates the layout, adds it through WindowManager, and fills it from preferences with the
 * background, time and date, battery state, cached weather and quick-app icons. A horizontal swipe
 * switches between the clock layer and the pattern layer. A matching pattern or backup password
 * removes the overlay, and a matching pattern can also launch a chosen app. Five wrong patterns
 * bring back the clock layer and block swipes for one minute. Location fixes fetch fresh weather,
 * which is cached as JSON in preferences and bound to the views.
 */
package com.obtetix.easypatternlock.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.asyncTask.CurrentWeatherAsyncTask;
import com.obtetix.easypatternlock.entities.weather.WeatherEntity;
import com.obtetix.easypatternlock.utils.Permission;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;
import com.obtetix.easypatternlock.views.DisplayActivity;
import com.obtetix.easypatternlock.widget.ConnectPatternView;
import com.obtetix.easypatternlock.widget.TextViewMedium;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vansuita.gaussianblur.GaussianBlur;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LockScreenService extends Service implements View.OnTouchListener, View.OnClickListener, ConnectPatternView.OnConnectPatternListener {
    /**
     * Minimum interval passed to requestLocationUpdates: 1000 * 60 * 2 = 120000 ms, which is two
     * minutes.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
    /**
     * Minimum distance between location updates, in meters, as requestLocationUpdates expects.
     */
    private static final float MIN_DISTANCE_FOR_UPDATE = 10;

    private TextViewMedium tvStatus;
    private TextViewMedium tvTimeDisplay;
    private TextViewMedium tvDateDisplay;
    /**
     * tvPinProgress shows the battery percentage and tvPinStatus shows the battery status text.
     * Both belong to the current lock view and are null until the first one is built.
     */
    private TextViewMedium tvPinProgress;
    private TextViewMedium tvPinStatus;

    private TextViewMedium tvWeatherTemp;

    private TextViewMedium tvWeatherStatus;
    private TextView tvForgotPass;
    private TextView tvConfirmPass;
    /**
     * Built in onStartCommand and read by createLockView, so the service must have been started
     * before the first screen-off.
     */
    private SimpleDateFormat sdfTime;
    private SimpleDateFormat sdfDate;

    /**
     * Null until the first lock view exists. createLockView uses a non-null value as its cue to
     * remove the previous mSubView before adding a new one.
     */
    private WindowManager mWindowManager;
    private View mSubView;
    private WindowManager.LayoutParams mParams;
    private RelativeLayout layoutLockScreen;
    private RelativeLayout layoutPatternLockScreen;
    private ConnectPatternView patternLockView;
    private ImageView imgBackgroundScreen;
    private ImageView imgBackgroundLock;
    private EditText edtBackupPassword;
    private ImageView imgBattery;
    private ImageView imgWeatherStatus;

    /**
     * Raw X position recorded at ACTION_DOWN and compared with the position at ACTION_UP to detect
     * a swipe.
     */
    private int xPos;
    /**
     * Counts wrong patterns in a row. It lives on the service, so it carries over from one lock
     * view to the next. At 5 it blocks swipes and quick-app taps until the countdown finishes.
     */
    private int mPassFailCount = 0;

    private Gson mGson;
    private Context mContext;


    /**
     * Indexed by the stored INT_BACKGROUND_CHOOSE value, which must be in the range 0 to 19. The
     * value -1 means no choice was made and selects bg_8.
     */
    private List<Integer> mListBackground = Arrays.asList(R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4,
            R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10,
            R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16,
            R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19, R.drawable.bg_20);
    /**
     * True while the clock layer is showing and false while the pattern layer is showing. onTouch
     * reads it to decide which way a swipe toggles.
     */
    private boolean lockScreen;
    private ImageView imgLeftApp, imgRightApp;
    // One listener for every lock view, so requesting again replaces its updates instead of adding more.
    private final LocationListener mLocationListener = new LocationListener(LocationManager.NETWORK_PROVIDER);

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mGson = new Gson();
        // Unregistered in onDestroy, so a stopped service puts up no overlay.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // This receiver does all the lock-view work. Nothing else in the service builds the
        // overlay.
        mContext.registerReceiver(mReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once, even before any lock view exists.
        mContext.registerReceiver(mReceiverBattery, filter1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("START_SERVICE", "started");
        // Time format: 24-hour "HH:mm", or 12-hour "hh:mm a" with an AM/PM marker. The preference
        // is read again on every start command.
        sdfTime = new SimpleDateFormat(PreferencesUtils.getBooleanPreference("BOOLEAN_TIME_24H", LockScreenService.this, true) ? "HH:mm" : "hh:mm a");
        // A short date with the day, abbreviated month and year, or a long date with the weekday
        // and full month name.
        sdfDate = new SimpleDateFormat(PreferencesUtils.getBooleanPreference("BOOLEAN_SHORT_DATE", LockScreenService.this, false) ? "dd MMM yyyy" : "EEEE, dd MMMM yyyy");
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read here, so a null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("START_SERVICE", "stopped");
        mContext.unregisterReceiver(mReceiver);
        mContext.unregisterReceiver(mReceiverBattery);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        super.onDestroy();
    }

    /**
     * Only screen-off does anything. Screen-on is logged and ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("INTENT", intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    Log.e("SCREEN", "OFF");
                    // Set before the view is built because every new overlay starts on the clock
                    // layer, so the first swipe must open the pattern layer.
                    lockScreen = true;
                    if (PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN_ACTIVE", context, false)) {
                        createLockView();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the sticky battery intent by registering a null receiver and works out a percentage.
     * For example, level 45 with scale 100 gives 45, and level 1 with scale 2 gives 50. Returns 50
     * when either extra is missing.
     */
    public int getBatteryLevel() {
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1) {
            return (int) ((float) level / scale * 100.0f);
        } else {
            return 50;
        }
    }

    /**
     * Only the charging and full statuses change the icon. Discharging and not charging clear the
     * status text but keep the icon and percentage. Any other status leaves the views untouched.
     */
    public void getBatteryState() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = registerReceiver(null, filter);
        switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                imgBattery.setImageResource(R.drawable.ic_battery_charging);
                tvPinStatus.setText(getResources().getString(R.string.battery_charging));
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                tvPinStatus.setText("");
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                tvPinStatus.setText("");
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                imgBattery.setImageResource(R.drawable.ic_battery_full_charg);
                tvPinProgress.setText("100%");
                tvPinStatus.setText(getResources().getString(R.string.battery_full));
                break;
        }
    }

    /**
     * Builds a fresh overlay on every screen-off and wires every listener of this class to its
     * views. All later touch, click and pattern callbacks act on the mSubView made here.
     */
    private void createLockView() {
        if (mWindowManager != null) {
            // Removes the previous overlay so repeated screen-offs do not stack windows. After an
            // unlock the view is already detached, so removeView throws, and the catch absorbs it.
            try {
                mWindowManager.removeView(mSubView);
                Log.e("ERROR_LOCK", "remove subview");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mSubView = LayoutInflater.from(mContext).inflate(R.layout.layout_lockscreen, null);
        // Immersive flags hide the status and navigation bars and let the layout extend under
        // them.
        mSubView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mParams = new WindowManager.LayoutParams();
        mParams.width = Utils.getScreenWidth(mContext);
        mParams.height = Utils.getScreenHeight(mContext);
        mParams.gravity = Gravity.CENTER;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // TYPE_APPLICATION_OVERLAY is required from Android O on. Older versions use
        // TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        mParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // If addView fails, only a log entry is written. The rest of the method still fills in the
        // detached view.
        try {
            mWindowManager.addView(mSubView, mParams);
            Log.e("ERROR_LOCK", "No error");
        } catch (Exception e) {
            Log.e("ERROR_LOCK", e.toString());
        }

        imgBackgroundScreen = (ImageView) mSubView.findViewById(R.id.img_background);
        // The first branch uses a built-in background and the second a user-picked URI from
        // STRING_URI, which defaults to an empty string.
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_BACKGROUND_APP", LockScreenService.this, true)) {
            int i = PreferencesUtils.getIntPreference("INT_BACKGROUND_CHOOSE", LockScreenService.this, -1);
            if (i == -1) {
                Glide.with(mContext).load(R.drawable.bg_8).into(imgBackgroundScreen);
            } else {
                Glide.with(mContext).load(mListBackground.get(i)).into(imgBackgroundScreen);
            }


        } else {
            String uri = PreferencesUtils.getStringPreference("STRING_URI", LockScreenService.this, "");
            Glide.with(mContext).load(uri).into(imgBackgroundScreen);
        }
        // Lock layer
        layoutLockScreen = (RelativeLayout) mSubView.findViewById(R.id.layout_lock_screen);
        imgBackgroundLock = (ImageView) mSubView.findViewById(R.id.img_back_ground_lock);

        // Pattern lock layer
        layoutPatternLockScreen = (RelativeLayout) mSubView.findViewById(R.id.layout_pattern_lock_screen);
        patternLockView = (ConnectPatternView) mSubView.findViewById(R.id.pattern_lock_view);
        patternLockView.setOnConnectPatternListener(this);
        tvForgotPass = (TextView) mSubView.findViewById(R.id.tv_forgot_pass);
        tvForgotPass.setOnClickListener(this);
        tvConfirmPass = (TextView) mSubView.findViewById(R.id.tv_confirm);
        tvConfirmPass.setOnClickListener(this);
        tvStatus = (TextViewMedium) mSubView.findViewById(R.id.tv_status);

        TextView tvSwipeToUnlock = (TextView) mSubView.findViewById(R.id.tv_swipe_to_unlock);
        // Keeps the locked-out message when failures from an earlier view are still counted.
        tvSwipeToUnlock.setText(getResources().getString(mPassFailCount == 0 ? R.string.swipe_to_unlock : R.string.device_locked));
        tvDateDisplay = (TextViewMedium) mSubView.findViewById(R.id.tv_date_display);
        tvTimeDisplay = (TextViewMedium) mSubView.findViewById(R.id.tv_time_display);
        tvPinProgress = (TextViewMedium) mSubView.findViewById(R.id.tv_pin_progress);
        tvPinStatus = (TextViewMedium) mSubView.findViewById(R.id.tv_pin_status);

        tvWeatherStatus = (TextViewMedium) mSubView.findViewById(R.id.tv_weather_status);
        tvWeatherTemp = (TextViewMedium) mSubView.findViewById(R.id.tv_weather_temp);

        imgBattery = (ImageView) mSubView.findViewById(R.id.img_battery);
        imgWeatherStatus = (ImageView) mSubView.findViewById(R.id.img_weather_status);
        // Time and date are formatted once, when the view is created, and nothing in this class
        // refreshes them later.
        tvDateDisplay.setText(sdfDate.format(new Date(System.currentTimeMillis())));
        tvTimeDisplay.setText(sdfTime.format(new Date(System.currentTimeMillis())));
        tvPinProgress.setText(getBatteryLevel() + "%");
        // Runs after the percentage is set so that the full status can overwrite it with 100%.
        getBatteryState();

        // One preference, BOOLEAN_SHOW_TIME, controls both the date and the time.
        tvDateDisplay.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_TIME", LockScreenService.this, true) ? View.VISIBLE : View.INVISIBLE);
        tvTimeDisplay.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_TIME", LockScreenService.this, true) ? View.VISIBLE : View.INVISIBLE);

        imgBattery.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_BATTERY", mContext, true) ?
                View.VISIBLE : View.INVISIBLE);
        tvPinProgress.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_BATTERY", mContext, true) ?
                View.VISIBLE : View.INVISIBLE);
        tvPinStatus.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_BATTERY", mContext, true) ?
                View.VISIBLE : View.INVISIBLE);

        // These weather visibilities can be overridden below: when no weather is cached, all three
        // views become GONE whatever this preference says.
        imgWeatherStatus.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", mContext, false) ?
                View.VISIBLE : View.INVISIBLE);
        tvWeatherStatus.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", mContext, false) ?
                View.VISIBLE : View.INVISIBLE);
        tvWeatherTemp.setVisibility(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", mContext, false) ?
                View.VISIBLE : View.INVISIBLE);


        // Backup password layer
        mSubView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        edtBackupPassword = (EditText) mSubView.findViewById(R.id.edt_backup_password);

        // The lock-layer background uses the same source as the screen background, blurred with
        // GaussianBlur unless BOOLEAN_BLUR_BACKGROUND is false.
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_BACKGROUND_APP", LockScreenService.this, true)) {
            int i = PreferencesUtils.getIntPreference("INT_BACKGROUND_CHOOSE", LockScreenService.this, -1);
            if (PreferencesUtils.getBooleanPreference("BOOLEAN_BLUR_BACKGROUND", LockScreenService.this, true)) {
                Bitmap bitmap = i == -1 ? GaussianBlur.with(LockScreenService.this).render(R.drawable.bg_8) :
                        GaussianBlur.with(LockScreenService.this).render(mListBackground.get(i));
                imgBackgroundLock.setImageBitmap(bitmap);
            } else {
                Glide.with(mContext).load(i != -1 ? mListBackground.get(i) : R.drawable.bg_8).into(imgBackgroundLock);
            }
        } else {
            String uri = PreferencesUtils.getStringPreference("STRING_URI", LockScreenService.this, "");
            if (PreferencesUtils.getBooleanPreference("BOOLEAN_BLUR_BACKGROUND", LockScreenService.this, true)) {
                // A user image is first decoded to a Bitmap through Utils.getBitmapFromUri,
                // because the blur renders from a bitmap.
                Bitmap bitmap = GaussianBlur.with(LockScreenService.this).render(Utils.getBitmapFromUri(mContext, Uri.parse(uri)));
                imgBackgroundLock.setImageBitmap(bitmap);
            } else {
                Glide.with(mContext).load(Uri.parse(uri)).into(imgBackgroundLock);
            }
        }
        // Both layers forward touches to onTouch, which returns true and so consumes every event
        // to detect swipes.
        imgBackgroundScreen.setOnTouchListener(this);
        layoutPatternLockScreen.setOnTouchListener(this);

        // Weather saved by the last fetch is shown at once, before any new location fix arrives.
        String weatherJson = PreferencesUtils.getStringPreference("STRING_WEATHER_DATA", LockScreenService.this, "");
        // An empty string means no weather has ever been fetched.
        if (weatherJson.equals("")) {
            tvWeatherStatus.setVisibility(View.GONE);
            tvWeatherTemp.setVisibility(View.GONE);
            imgWeatherStatus.setVisibility(View.GONE);
        } else {
            Log.e("Weather", weatherJson);
            WeatherEntity weatherEntity = mGson.fromJson(weatherJson, new TypeToken<WeatherEntity>() {
            }.getType());
            bindDataWeather(weatherEntity);
        }

        // Location is requested only when weather is shown. From Android M on, fine location is a
        // runtime permission and must be granted first. Below M it is granted at install time.
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_WEATHER", LockScreenService.this, false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Permission.checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, mContext) == PackageManager.PERMISSION_GRANTED) {
                    getLocal();
                }
            } else {
                getLocal();
            }
        }

        // Quick app
        imgLeftApp = (ImageView) mSubView.findViewById(R.id.img_app_left);
        imgRightApp = (ImageView) mSubView.findViewById(R.id.img_app_right);


        imgLeftApp.setOnClickListener(this);
        imgRightApp.setOnClickListener(this);
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_QUICK_APP", mContext, false)) {
            imgLeftApp.setVisibility(View.VISIBLE);
            imgRightApp.setVisibility(View.VISIBLE);
            // Each side looks up its stored package in the installed-app list on its own. If the
            // lookup or icon load throws, only that side's icon is hidden.
            final List<ResolveInfo> listApp = Utils.getListApp(mContext);
            try {
                final String packageNameLeft = PreferencesUtils.getStringPreference("STRING_LEFT_APP", mContext, "");
                final Drawable iconLeft = listApp.get(Utils.getIndexAppFromList(listApp, packageNameLeft)).activityInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                imgLeftApp.setImageDrawable(iconLeft);
            } catch (Exception ex) {
                imgLeftApp.setVisibility(View.GONE);
            }
            try {
                final String packageNameRight = PreferencesUtils.getStringPreference("STRING_RIGHT_APP", mContext, "");
                final Drawable iconRight = listApp.get(Utils.getIndexAppFromList(listApp, packageNameRight)).activityInfo.applicationInfo.loadIcon(mContext.getPackageManager());
                imgRightApp.setImageDrawable(iconRight);
            } catch (Exception ex) {
                imgRightApp.setVisibility(View.GONE);
            }
        } else {
            imgLeftApp.setVisibility(View.GONE);
            imgRightApp.setVisibility(View.GONE);
        }
    }

    @SuppressLint("MissingPermission")
    private void getLocal() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, mLocationListener);
        }
    }

    private void getDataWeather(Location location) {
        // Fetches weather in the background for this location. The callback runs when the task
        // reports its result.
        CurrentWeatherAsyncTask async = new CurrentWeatherAsyncTask(mContext, location);
        async.setCallBack(new CurrentWeatherAsyncTask.CallBack() {
            @Override
            public void onFinish(String data) {
                // Saves the raw response before parsing, so later lock views show it through the
                // STRING_WEATHER_DATA path in createLockView.
                PreferencesUtils.saveStringPreferences("STRING_WEATHER_DATA", data, mContext);
                Log.e(DisplayActivity.class.getSimpleName(), "" + data);
                WeatherEntity weatherEntity = mGson.fromJson(data, new TypeToken<WeatherEntity>() {
                }.getType());
                bindDataWeather(weatherEntity);
            }
        });
        async.execute();
    }

    /**
     * If a field is missing or the list is empty, the exception is caught and printed, and the
     * views keep their earlier values.
     */
    private void bindDataWeather(WeatherEntity weatherEntity) {
        try {
            // temperature is delivered in Kelvin
            String temp = String.format("%d", (int) (weatherEntity.getMain().getTemp() - 273));
            tvWeatherTemp.setText(temp + " \u00B0C");
            // Only the first weather entry is shown.
            tvWeatherStatus.setText(weatherEntity.getWeather().get(0).getDescription());

            // Utils.getResIdWeather maps the icon code from the response to a drawable.
            int resId = Utils.getResIdWeather(weatherEntity.getWeather().get(0).getIcon());
            imgWeatherStatus.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works out the percentage in integer arithmetic. For example, level 37 with scale 100 gives
     * 37. The default scale of 100 avoids dividing by zero when the extra is absent.
     */
    private BroadcastReceiver mReceiverBattery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);
            // The level is stored even when no lock view exists.
            PreferencesUtils.saveIntPreferences("INT_BATTERY_LEVEL", level, context);
            // Before the first lock view the views are null, so the try block catches the
            // resulting exception and only the saved level takes effect.
            try {
                tvPinProgress.setText(level + "%");
                // Picks the icon from the level first. The charging and full cases below then
                // overwrite it, so this order matters.
                setupBattery(level);
                Log.e("BATTERY_STATE", "" + level);
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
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
                        tvPinProgress.setText("100%");
                        tvPinStatus.setText(getResources().getString(R.string.battery_full));
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("TOUCH", event.getRawX() + "");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xPos = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // After five failures, swipes are ignored until the countdown resets the count.
                if (mPassFailCount >= 5) {
                } else {
                    if (Math.abs(xPos - (int) event.getRawX()) > 20) {
                        if (lockScreen) {
                            // A plain swipe clears any earlier quick-app choice, so unlocking
                            // after it launches nothing.
                            mClickQuickApp = 0;
                            layoutPatternLockScreen.setVisibility(View.VISIBLE);
                            layoutLockScreen.setVisibility(View.GONE);
                            lockScreen = false;
                        } else {
                            layoutLockScreen.setVisibility(View.VISIBLE);
                            layoutPatternLockScreen.setVisibility(View.GONE);
                            lockScreen = true;
                        }
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reverses the tv_forgot_pass switch and returns from the backup-password layer.
            case R.id.tv_cancel:
                mSubView.findViewById(R.id.layout_lock_1).setVisibility(View.VISIBLE);
                mSubView.findViewById(R.id.layout_lock_2).setVisibility(View.GONE);
                break;
            // Remembers which app to launch after unlock (1 for left, 2 for right) and opens the
            // pattern layer. These taps are ignored during the lockout.
            case R.id.img_app_left:
                if (mPassFailCount >= 5) {
                } else {
                    mClickQuickApp = 1;
                    layoutPatternLockScreen.setVisibility(View.VISIBLE);
                    layoutLockScreen.setVisibility(View.GONE);
                    lockScreen = false;
                }
                break;
            case R.id.img_app_right:
                if (mPassFailCount >= 5) {
                } else {
                    mClickQuickApp = 2;
                    layoutPatternLockScreen.setVisibility(View.VISIBLE);
                    layoutLockScreen.setVisibility(View.GONE);
                    lockScreen = false;
                }
                break;
            // An empty entry and a wrong entry each show their own message. A match removes the
            // overlay. Unlike a correct pattern, this path launches no quick app and leaves
            // mPassFailCount unchanged.
            case R.id.tv_confirm:
                if (edtBackupPassword.getText().toString().equals("")) {
                    mSubView.findViewById(R.id.tv_pass_state).setVisibility(View.VISIBLE);
                    ((TextView) mSubView.findViewById(R.id.tv_pass_state)).setText(getResources().getString(R.string.pass_word_can_not_empty));
                } else if (!edtBackupPassword.getText().toString().equals(PreferencesUtils.getStringPreference("STRING_BACKUP_PASS_WORD", mContext, ""))) {
                    mSubView.findViewById(R.id.tv_pass_state).setVisibility(View.VISIBLE);
                    ((TextView) mSubView.findViewById(R.id.tv_pass_state)).setText(getResources().getString(R.string.pass_word_incorrect));
                } else if (edtBackupPassword.getText().toString().equals(PreferencesUtils.getStringPreference("STRING_BACKUP_PASS_WORD", mContext, ""))) {
                    mWindowManager.removeView(mSubView);
                }
                break;
            case R.id.tv_forgot_pass:
                mSubView.findViewById(R.id.layout_lock_1).setVisibility(View.GONE);
                mSubView.findViewById(R.id.layout_lock_2).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Maps the level to an icon: up to 10 is low and also sets the low-battery text, then 11 to
     * 25, 26 to 50, 51 to 75 and 76 to 100. For example, 60 selects the 75 icon. Values above 100
     * change nothing.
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
     * The four animation callbacks are required by ConnectPatternView.OnConnectPatternListener and
     * do nothing here.
     */
    @Override
    public void animateInEnd() {

    }

    @Override
    public void animateInStart() {

    }

    @Override
    public void animateOutEnd() {

    }

    @Override
    public void animateOutStart() {

    }

    @Override
    public void onPatternEntered(ArrayList<Integer> result) {
        String password = "";
        for (int i = 0; i < result.size(); i++) {
            password += String.valueOf(result.get(i));
        }
        Log.e("LockActivity", "Pattern complete");
        if (PreferencesUtils.getStringPreference("STRING_PASS_WORD", this, "").equals(password)) {
            // On a match, the overlay is removed, the failure count is reset, and the app chosen
            // through mClickQuickApp is launched, if any.
            mWindowManager.removeView(mSubView);
            mPassFailCount = 0;
            if (mClickQuickApp == 1) {
                startActivity(getPackageManager().getLaunchIntentForPackage(
                        PreferencesUtils.getStringPreference("STRING_LEFT_APP", mContext, "")));
            } else if (mClickQuickApp == 2) {
                startActivity(getPackageManager().getLaunchIntentForPackage(
                        PreferencesUtils.getStringPreference("STRING_RIGHT_APP", mContext, "")));
            }
        } else {
            // On a miss, the count goes up, a message is shown and the drawn pattern is cleared.
            mPassFailCount++;
            tvStatus.setText(R.string.pass_word_incorrect);
            patternLockView.clearPattern();
            // Fires once, at the fifth failure: it returns to the clock layer and starts the
            // one-minute lockout.
            if (mPassFailCount == 5) {
                layoutLockScreen.setVisibility(View.VISIBLE);
                layoutPatternLockScreen.setVisibility(View.GONE);
                lockScreen = true;
                ((TextView) mSubView.findViewById(R.id.tv_swipe_to_unlock)).setText(getResources().getString(R.string.device_locked));
                mCountDown.start();
            }
        }
    }

    @Override
    public void onPatternAbandoned() {

    }


    /**
     * Runs for 60000 ms with ticks every 1000 ms that do nothing. onFinish resets the count and
     * restores the swipe prompt on whichever mSubView is current.
     */
    private CountDownTimer mCountDown = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mPassFailCount = 0;
            TextView tvSwipeToUnlock = (TextView) mSubView.findViewById(R.id.tv_swipe_to_unlock);
            tvSwipeToUnlock.setText(getResources().getString(R.string.swipe_to_unlock));
        }
    };
    /**
     * Quick-app choice: 0 means none, 1 left, 2 right. onClick and onTouch set it, and
     * onPatternEntered reads it.
     */
    private int mClickQuickApp = 0;

    /**
     * Keeps a copy of the latest fix and starts a weather fetch for each one.
     */
    private class LocationListener implements android.location.LocationListener {
        private final String TAG = LocationListener.class.getSimpleName();
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            // Starts as an empty Location for the provider so that later fixes can be copied into
            // it with set.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG, "onLocationChanged: " + location.getLongitude() + "/" + location.getLatitude());
            mLastLocation.set(location);
            try {
                // An exception while starting the fetch is printed and does not reach the location
                // manager.
                getDataWeather(mLastLocation);
            } catch (Exception ex) {
                ex.printStackTrace();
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


}
