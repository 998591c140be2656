/*
 * Fetches the current weather for one location off the main thread and hands the raw response body
 * to a callback on the main thread. The caller builds the task with a context and a Location and
 * sets the callback. doInBackground builds the query URL, reads the whole body into memory and
 * decodes it as UTF-8. onPostExecute passes the text on only when it is non-null. Any exception or
 * a status other than 200 yields null, so in those cases the callback is never called.
 */
package com.obtetix.easypatternlock.asyncTask;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CurrentWeatherAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = CurrentWeatherAsyncTask.class.getSimpleName();
    private Context mContext;
    private Location mLocation;
    private CallBack mCallBack;

    public CurrentWeatherAsyncTask(Context context, Location location) {
        // Keeps the application context, so a pending request does not hold a reference to the
        // activity that started it.
        mContext = context.getApplicationContext();
        mLocation = location;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // The base URL can be overridden by the STRING_WEATHER_URL preference. The query
            // string is appended to whatever that holds, so a stored URL that already has a '?'
            // ends up with two.
            String url = PreferencesUtils.getStringPreference("STRING_WEATHER_URL", mContext,
                    "https://api.openweathermap.org/data/2.5/weather");
            url += "?lat=" + mLocation.getLatitude() + "&lon=" + mLocation.getLongitude()
                    + "&appid=" + mContext.getString(R.string.weather_api_key);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "response code " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "doInBackground: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String data) {
        if (data != null && mCallBack != null) {
            mCallBack.onFinish(data);
        }
    }

    public interface CallBack {
        void onFinish(String data);
    }
}
