/*
 * Reacts to screen broadcasts. Screen-off is only logged, while screen-on starts
 * LockScreenService, but only when the lock-screen-active preference is true; that preference
 * defaults to false when it was never saved.
 */
package com.obtetix.easypatternlock.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obtetix.easypatternlock.services.LockScreenService;
import com.obtetix.easypatternlock.utils.Constants;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

public class PhoneUnlockReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Log.e("INTENT", intent.getAction());
        // Any other action matches no case and is ignored; a null action would make the string
        // switch throw.
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                Log.e("SCREEN", "OFF");
                break;
            case Intent.ACTION_SCREEN_ON:
                if (PreferencesUtils.getBooleanPreference(Constants.BOOLEAN_LOCK_SCREEN_ACTIVE, context, false)) {
                    context.startService(new Intent(context, LockScreenService.class));
                }
                break;
        }
    }
}
