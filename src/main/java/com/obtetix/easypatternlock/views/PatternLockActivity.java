/*
 * Runs one pattern-lock screen whose mode comes from the launching intent: creating a pattern,
 * confirming it, unlocking, or the redraw step that creation moves into. onCreate sets the title
 * and the blurred background, then registers this activity with the pattern view, so
 * onPatternEntered receives each finished pattern as a list of point numbers. lockView, passWord
 * and btnNext carry state across calls. During creation, the first drawing is kept in passWord, a
 * button click switches lockView to redraw, the second drawing must match, and a second click
 * stores it. Successful unlock, confirm and creation all end by returning a result and finishing.
 */
package com.obtetix.easypatternlock.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.Constants;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;
import com.obtetix.easypatternlock.widget.ConnectPatternView;
import com.vansuita.gaussianblur.GaussianBlur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternLockActivity extends AppCompatActivity implements View.OnClickListener, ConnectPatternView.OnConnectPatternListener{

    // 0: create pattern, 1: toggle lock screen, 2: confirm pattern, 3: redraw new pattern
    private int lockView;
    private ConnectPatternView patternLockView;
    private ImageView imgBackgroundLock;
    private TextView tvTitle;
    private Button btnNext;
    private boolean isPassMatch = false;

    /**
     * Built-in backgrounds; the saved INT_BACKGROUND_CHOOSE value is used as an index into this
     * 20-entry list, so any saved value other than -1 must lie in 0..19.
     */
    private List<Integer> mListBackground = Arrays.asList(
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7,
            R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14,
            R.drawable.bg_15, R.drawable.bg_16, R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19, R.drawable.bg_20);

    /**
     * Holds the second drawing in redraw mode, while passWord holds the first drawing during
     * creation, or the stored pattern after an unlock or confirm attempt.
     */
    private String passWordConfirm = "";
    private String passWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        // The launching intent must carry extras with INT_LOCK_VIEW; the mode read here selects
        // the branch taken in onCreate, onPatternEntered, onClick and onBackPressed.
        lockView = getIntent().getExtras().getInt("INT_LOCK_VIEW");
        patternLockView = (ConnectPatternView) findViewById(R.id.pattern_lock_view);
        imgBackgroundLock = (ImageView) findViewById(R.id.img_back_ground_lock);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnNext = (Button) findViewById(R.id.button);
        btnNext.setOnClickListener(this);
        // The button starts disabled and, in the three listed modes, hidden; onPatternEntered
        // makes it visible only once a long enough first pattern is recorded.
        btnNext.setEnabled(false);
        switch (lockView) {
            case Constants.INT_LOCK_CREATE:
                tvTitle.setText(getString(R.string.draw_to_create_pattern));
                btnNext.setVisibility(View.GONE);
                break;
            case Constants.INT_LOCK_UNLOCK:
                tvTitle.setText(R.string.draw_to_unlock);
                btnNext.setVisibility(View.GONE);
                break;
            case Constants.INT_LOCK_CONFIRM:
                tvTitle.setText(getString(R.string.draw_to_unlock));
                btnNext.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // True (the default) picks a bundled background, false picks an image from a stored URI;
        // either way the bitmap is blurred before display.
        boolean check = PreferencesUtils.getBooleanPreference("BOOLEAN_BACKGROUND_APP", PatternLockActivity.this, true);
        Bitmap blurBitmap;
        if (check) {
            Log.e("PATTERN_BACKGROUND", check + " ");
            int intChoose = PreferencesUtils.getIntPreference("INT_BACKGROUND_CHOOSE", PatternLockActivity.this, -1);
            // -1 means no background was ever chosen, so bg_8 is the fallback.
            if (intChoose == -1) {
                blurBitmap = GaussianBlur.with(this).render(R.drawable.bg_8);
            } else {
                blurBitmap = GaussianBlur.with(this).render(mListBackground.get(intChoose));
            }
        } else {
            Log.e("PATTERN_BACKGROUND", check + " ");
            String uriFile = PreferencesUtils.getStringPreference("STRING_URI", PatternLockActivity.this, "");
            blurBitmap = GaussianBlur.with(this).render(Utils.getBitmapFromUri(PatternLockActivity.this,
                    Uri.parse(uriFile)));
        }
        imgBackgroundLock.setImageBitmap(blurBitmap);
        patternLockView.setOnConnectPatternListener(this);
    }

    @Override
    public void onPatternEntered(ArrayList<Integer> numberPoint) {
        // Builds the pattern key by concatenating point numbers in draw order, e.g. points 1, 5,
        // 9, 6 give "1596"; this string is what gets stored and compared.
        String password = "";
        for (int i = 0; i < numberPoint.size(); i++) {
            password += String.valueOf(numberPoint.get(i));
        }
        Log.e("LockActivity", "Pattern complete");
        btnNext.setEnabled(true);
        if (lockView == Constants.INT_LOCK_CREATE) {
            // The check counts characters of that key, so with single-digit points a pattern needs
            // at least 4 points; a shorter one clears the view and asks again.
            if (password.length() < 4) {
                patternLockView.clearPattern();
                tvTitle.setText(R.string.need_to_connect_at_least_4_points);
            } else {
                // Keeps the first drawing; the now-visible continue button moves to the redraw
                // step through onClick.
                passWord = password;
                tvTitle.setText(R.string.pattern_recorded);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.scontinue);
            }
        } else if (lockView == Constants.INT_LOCK_REDRAW) {
            passWordConfirm = password;
            // A match leaves the button enabled so onClick can save; a mismatch clears and
            // disables it, keeping passWord for another try.
            if (passWordConfirm.equals(passWord)) {
                tvTitle.setText(R.string.your_new_unlock_pattern);
            } else {
                patternLockView.clearPattern();
                tvTitle.setText(R.string.redraw_pattern);
                btnNext.setEnabled(false);
            }
        } else if(lockView == Constants.INT_LOCK_UNLOCK) {
            passWord = PreferencesUtils.getStringPreference("STRING_PASS_WORD", PatternLockActivity.this, "");
            if (passWord.equals(password)) {
                // Inverts the stored flag on each correct unlock, true becoming false and false
                // becoming true; leaving with back instead forces it to true in onBackPressed.
                boolean check = PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN_ACTIVE", PatternLockActivity.this, false);
                Log.e("LOCK_ACTIVE", check + "");
                PreferencesUtils.saveBooleanPreferences("BOOLEAN_LOCK_SCREEN_ACTIVE", !check, PatternLockActivity.this);
                Intent intent = new Intent();
                intent.putExtra("INT_UNLOCK_CONFIRM", lockView);
                // The caller receives the mode under INT_UNLOCK_CONFIRM with result code
                // REQUEST_CODE_CONFIRM_UNLOCK, the same code used by the confirm and creation
                // success paths.
                setResult(Constants.Code.REQUEST_CODE_CONFIRM_UNLOCK, intent);
                finish();
            } else {
                tvTitle.setText(R.string.pass_fails);
                patternLockView.clearPattern();
            }
        } else if (lockView == Constants.INT_LOCK_CONFIRM) {
            passWord = PreferencesUtils.getStringPreference("STRING_PASS_WORD", PatternLockActivity.this, "");
            if (passWord.equals(password)) {
                // Records in preferences that the stored pattern was just confirmed, before
                // returning to the caller.
                PreferencesUtils.saveBooleanPreferences("BOOLEAN_CONFIRM_PASS", true, PatternLockActivity.this);
                Intent intent = new Intent();
                intent.putExtra("INT_UNLOCK_CONFIRM", lockView);
                setResult(Constants.Code.REQUEST_CODE_CONFIRM_UNLOCK, intent);
                isPassMatch = true;
                finish();
            } else {
                tvTitle.setText(R.string.pass_fails);
                patternLockView.clearPattern();
                isPassMatch = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Log.e("ON_CLICK", lockView + " ");
        if (view.getId() == R.id.button) {
            if (lockView == Constants.INT_LOCK_CREATE) {
                // Switching to redraw keeps passWord from the first drawing; the button stays
                // disabled until a matching second drawing enables it again.
                lockView = Constants.INT_LOCK_REDRAW;
                patternLockView.clearPattern();
                tvTitle.setText(R.string.redraw_pattern);
                btnNext.setText(R.string.confirm);
                btnNext.setEnabled(false);
                Log.e("ON_CLICK", lockView + " ");
            } else if (lockView == Constants.INT_LOCK_REDRAW) {
                patternLockView.clearPattern();
                // Reached only after a match, since a mismatch disables the button; the result
                // reports INT_LOCK_CREATE because lockView now holds the redraw value.
                PreferencesUtils.saveStringPreferences("STRING_PASS_WORD", passWord, PatternLockActivity.this);
                Intent intent = new Intent();
                intent.putExtra("INT_UNLOCK_CONFIRM", Constants.INT_LOCK_CREATE);
                setResult(Constants.Code.REQUEST_CODE_CONFIRM_UNLOCK, intent);
                finish();
            }
        } else if (view.getId() == R.id.button_cancel) {
            onBackPressed();
        }
    }

    /**
     * Animation and abandon callbacks from the pattern view need no handling on this screen.
     */
    @Override
    public void animateOutStart() {

    }

    @Override
    public void animateOutEnd() {

    }

    @Override
    public void animateInStart() {

    }

    @Override
    public void animateInEnd() {

    }

    @Override
    public void onPatternAbandoned() {

    }

    @Override
    public void onBackPressed() {
        // Backing out of unlock mode stores the lock as active whatever its previous value, so
        // cancelling leaves the lock switched on.
        if (lockView == Constants.INT_LOCK_UNLOCK) {
            PreferencesUtils.saveBooleanPreferences("BOOLEAN_LOCK_SCREEN_ACTIVE", true, PatternLockActivity.this);
        }
        super.onBackPressed();
    }
}
