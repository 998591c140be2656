/*
 * Provides two runtime checks: a combined permission status over an array of permission names, and
 * whether a given service class appears among the running services.
 */
package com.obtetix.easypatternlock.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;

public class Permission {
    /**
     * Sums checkSelfPermission results, where granted is 0 and denied is -1; a total of 0 means
     * every permission is granted, -2 means two are denied, and an empty array gives 0.
     */
    public static int checkPermission(String[] check, Context context) {
        int count = 0;
        for (String permission : check) {
            count += ContextCompat.checkSelfPermission(context, permission);
        }
        return count;
    }

    public static boolean checkServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        // Compares fully qualified class names; the loop keeps scanning after a match, but the
        // result is the same.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }
}
