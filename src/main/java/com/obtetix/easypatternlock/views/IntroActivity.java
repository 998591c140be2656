/*
 * Shows a four-page, full-screen intro carousel once, then opens MainActivity on every later
 * launch. A boolean preference, true by default, decides in onCreate whether to show the pager or
 * forward at once. Each page is a fragment given one image id, taken from the Vietnamese list when
 * the device language is "vi" and from the English list otherwise. Skip, or Next on the last page,
 * clears the flag and opens MainActivity.
 */
package com.obtetix.easypatternlock.views;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.fragments.IntroductionFragment;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The English and Vietnamese lists must stay the same length, since the page count comes from
     * the English list alone.
     */
    private List<Integer> introListEn = Arrays.asList(R.drawable.ss_intro1, R.drawable.ss_intro2
            , R.drawable.ss_intro3, R.drawable.ss_intro4);

    private List<Integer> introListVi = Arrays.asList(R.drawable.ss_intro1_vi, R.drawable.ss_intro2_vi
            , R.drawable.ss_intro3_vi, R.drawable.ss_intro4_vi);

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView tvNext;
    private TextView tvSkip;

    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final String[] PERMISSION = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showIntro = PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO"
                , IntroActivity.this, true);

        // After the intro has been completed once, the activity forwards at once and never sets a
        // layout.
        if (!showIntro) {
            startActivity(new Intent(IntroActivity.this, MainActivity.class));
            finish();
        } else {
            // Window features must be requested before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_intro);
            viewPager = findViewById(R.id.view_pager);
            indicator = findViewById(R.id.circle_indicator);
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int i) {
                    // Builds a fresh fragment per position; the image id travels in the arguments
                    // bundle under "INT_IMAGE_INTRO".
                    Fragment fragment = new IntroductionFragment();
                    Bundle bundle = new Bundle();
                    Log.e("RESIDF", introListEn.get(i) + "");
                    // The language is checked each time a page is created, so the image set
                    // follows the current default locale.
                    if (Locale.getDefault().getLanguage().equals("vi")) {
                        bundle.putInt("INT_IMAGE_INTRO", introListVi.get(i));
                    } else {
                        bundle.putInt("INT_IMAGE_INTRO", introListEn.get(i));
                    }
                    fragment.setArguments(bundle);
                    return fragment;
                }

                @Override
                public int getCount() {
                    return introListEn.size();
                }
            });

            indicator.setViewPager(viewPager);

            tvSkip = findViewById(R.id.tv_skip);
            tvNext = findViewById(R.id.tv_next);
            tvSkip.setOnClickListener(this);
            tvNext.setOnClickListener(this);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                // Skip is shown again when the user pages back from the last page.
                @Override
                public void onPageSelected(int i) {
                    // Hide "skip" on the last intro page
                    if (i == introListEn.size() - 1) {
                        tvSkip.setVisibility(View.INVISIBLE);
                    } else {
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Clearing the flag makes the next launch take the early branch in onCreate
                // straight to MainActivity.
                PreferencesUtils.saveBooleanPreferences(
                        "BOOLEAN_SHOW_INTRO", false, IntroActivity.this);
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.tv_next:
                // 3 is the last index of the four pages; on page index 2 Next moves to 3, and on 3
                // it finishes the intro the same way Skip does.
                if (viewPager.getCurrentItem() < 3) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    PreferencesUtils.saveBooleanPreferences(
                            "BOOLEAN_SHOW_INTRO", false, IntroActivity.this);
                    startActivity(new Intent(IntroActivity.this, MainActivity.class));
                    finish();
                }
                break;
        }
    }


}
