/*
 * On create it fills the backup password box from preferences. On API 23 and later it also opens
 * the overlay permission screen if the app may not yet draw over other apps. Every resume re-reads
 * BOOLEAN_LOCK_SCREEN_ACTIVE to show the on/off state and starts or stops LockScreenService to
 * match, so the service follows the stored flag whenever this screen comes back. All pattern work
 * goes through PatternLockActivity, with its mode passed as INT_LOCK_VIEW. Changing the pattern
 * takes two steps: confirm the old one, then create a new one.
 */
package com.obtetix.easypatternlock.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.services.LockScreenService;
import com.obtetix.easypatternlock.utils.Constants;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

/**
 * Hub: lock on/off, change pattern, backup password and the two settings screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mImgLock;
    private TextView mTvLock;
    private EditText mEdtBackupPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mImgLock = (ImageView) findViewById(R.id.img_lock);
        mTvLock = (TextView) findViewById(R.id.tv_lock_state);
        mEdtBackupPassword = (EditText) findViewById(R.id.edt_backup_password);
        mEdtBackupPassword.setText(PreferencesUtils.getStringPreference("STRING_BACKUP_PASS_WORD", this, ""));
        // The request is made again on every onCreate while the permission is still missing.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), Constants.Code.REQUEST_CODE_DRAW_OVERLAY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts as off when the flag has never been stored.
        boolean active = PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN_ACTIVE", this, false);
        mImgLock.setImageResource(active ? R.drawable.ic_on : R.drawable.ic_off);
        mTvLock.setText(active ? R.string.lock_on : R.string.lock_off);
        Intent service = new Intent(this, LockScreenService.class);
        if (active) {
            // startService on a service that is already running only delivers another start
            // command, so calling it on every resume does not create a second instance.
            startService(service);
        } else {
            stopService(service);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_lock:
                // Without a pattern the user must create one first.
                openPatternLock(PreferencesUtils.getStringPreference("STRING_PASS_WORD", this, "").isEmpty()
                        ? Constants.INT_LOCK_CREATE : Constants.INT_LOCK_UNLOCK);
                break;
            case R.id.btn_change_pattern:
                openPatternLock(Constants.INT_LOCK_CONFIRM);
                break;
            case R.id.btn_save_backup:
                // Stored exactly as typed, an empty string included.
                PreferencesUtils.saveStringPreferences("STRING_BACKUP_PASS_WORD",
                        mEdtBackupPassword.getText().toString(), this);
                break;
            case R.id.btn_setting_pattern:
                startActivity(new Intent(this, SettingPatternActivity.class));
                break;
            case R.id.btn_setting_display:
                startActivity(new Intent(this, SettingDisplayActivity.class));
                break;
        }
    }

    /**
     * Every pattern screen uses the same request code. onActivityResult tells the results apart by
     * the INT_UNLOCK_CONFIRM extra.
     */
    private void openPatternLock(int lockView) {
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("INT_LOCK_VIEW", lockView);
        startActivityForResult(intent, Constants.Code.REQUEST_CODE_CONFIRM_UNLOCK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The old pattern was confirmed: now draw the new one.
        if (requestCode == Constants.Code.REQUEST_CODE_CONFIRM_UNLOCK
                && resultCode == Constants.Code.REQUEST_CODE_CONFIRM_UNLOCK && data != null
                && data.getIntExtra("INT_UNLOCK_CONFIRM", -1) == Constants.INT_LOCK_CONFIRM) {
            openPatternLock(Constants.INT_LOCK_CREATE);
        }
    }
}
