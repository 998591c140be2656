/*
 * Lets the user restyle the dots of a pattern lock, one dot or all nine, by picking a shape or an
 * icon and a size. The list of dots is read from a JSON preference in onCreate, or taken from
 * Utils when nothing is saved. Touching a dot stores its index and opens a dialog whose grid, tab
 * and tick state write into shared fields. Choose reads those fields, rebuilds the list, saves it
 * back as JSON and pushes it to the lock view. Size changes are saved and applied at once, on
 * their own.
 */
package com.obtetix.easypatternlock.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.adapters.IconAdapter;
import com.obtetix.easypatternlock.adapters.ShapeAdapter;
import com.obtetix.easypatternlock.entities.Pattern;
import com.obtetix.easypatternlock.interfaces.Callback;
import com.obtetix.easypatternlock.utils.Ads;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;
import com.obtetix.easypatternlock.widget.PickPatternLock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditPatternActivity extends AppCompatActivity implements PickPatternLock.OnPatternListener, View.OnClickListener {

    private static final String LOG_TAG = EditPatternActivity.class.getSimpleName();

    private PickPatternLock mPickPatternLock;

    /**
     * Drawable resource ids offered on the icon tab; in icon mode the chosen id itself is stored
     * in the Pattern.
     */
    private List<Integer> mListIcon = Arrays.asList(R.drawable.ic_pattern_1,
            R.drawable.ic_pattern_2,
            R.drawable.ic_pattern_3,
            R.drawable.ic_pattern_4,
            R.drawable.ic_pattern_5,
            R.drawable.ic_pattern_6,
            R.drawable.ic_pattern_7,
            R.drawable.ic_pattern_8,
            R.drawable.ic_pattern_9,
            R.drawable.ic_pattern_10,
            R.drawable.ic_pattern_11,
            R.drawable.ic_pattern_12);

    /**
     * Shape codes for the shape tab; each value equals its position, so mListShape.get(i) == i.
     */
    private List<Integer> mListShape = Arrays.asList(0,1,2,3,4,5,6,7,8,9,10,11);

    /**
     * Set by the "apply for all" row and read by Choose; it resets on Choose and on each dialog
     * open, not on Cancel.
     */
    private boolean isCheckAll = false;

    /**
     * One entry per dot, in dot order; it must cover every index the lock view can report, since
     * the dialog reads and replaces by that index.
     */
    private List<Pattern> mListCustomPattern;

    /**
     * Index of the dot that was touched last; set before the dialog opens and read by all its
     * handlers.
     */
    private int mDotIndex;
    /**
     * Position in whichever list the dialog shows, or -1 when the dot's getShape() value is not in
     * that list.
     */
    private int mChooseIcon;
    // 0 = shape, 1 = icon
    private int mChooseTypePattern = 0;

    private RelativeLayout layoutAds;
    private Pattern mPattern;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pattern);

        mPickPatternLock = findViewById(R.id.pick_pattern_lock);
        mPickPatternLock.setOnPatternListener(this);
        mGson = new Gson();
        // The default is returned when nothing is stored, which sends control to the built-in list
        // from Utils.
        String data = PreferencesUtils.getStringPreference("STRING_CUSTOM_PATTERN", this, "");
        if (data.equals("")) {
            Log.e("PICK_LOG", data + " ");
            mListCustomPattern = Utils.getListDataPattern();
        } else {
            Log.e("PICK_LOG", data + " ");
            // The TypeToken keeps the element type, so Gson builds Pattern objects rather than
            // generic maps.
            mListCustomPattern = mGson.fromJson(data, new TypeToken<List<Pattern>>() {
            }.getType());
        }

        layoutAds = findViewById(R.id.layout_ads);
        // The banner area is hidden on an ad error and shown once an ad loads or opens.
        Ads.loadAds(this, layoutAds, new Ads.OnAdsListener() {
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

        Ads.showInterstitialAds(this);

    }

    @Override
    public void onPatternTouch(int index) {
        Log.e(LOG_TAG, index + " ");
        // Gives a 100 ms buzz; API 26 and later need a VibrationEffect, and -1 there asks for the
        // default amplitude.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100,-1));
        } else {
            vibrator.vibrate(100);
        }
        Ads.showInterstitialAds(this);
        // Must be stored before the dialog is built, because every lookup in it uses this index.
        mDotIndex = index;
        showDialogPatternIcon();
    }

    public void showDialogPatternIcon() {
        mChooseTypePattern = 0;
        // Each dialog opens with "apply for all" unticked, so a cancelled tick must not carry over.
        isCheckAll = false;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_change_icon_pattern);
        TextView tvShape = dialog.findViewById(R.id.tv_shape);
        TextView tvIcon = dialog.findViewById(R.id.tv_icon);
        final RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);

        // Four columns over twelve items gives three rows; vertical scrolling is turned off, so
        // the grid relies on all of them fitting.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        final IconAdapter adapter = new IconAdapter(this, mListIcon, new Callback.OnClickItem() {
            @Override
            public void onClickItem(int position) {
                mChooseIcon = position;
            }
        });
        // Preselects the icon grid for when that tab is opened; it stays unmarked if the dot's
        // value is not an icon id.
        adapter.setChooseIndex(mListIcon.indexOf(mListCustomPattern.get(mDotIndex).getShape()));
        final ShapeAdapter shapeAdapter = new ShapeAdapter(this, mListShape, new Callback.OnClickItem() {
            @Override
            public void onClickItem(int position) {
                mChooseIcon = position;
            }
        });
        // The position to apply is always the one the shown grid marks, until the user taps another.
        mChooseIcon = mListShape.indexOf(mListCustomPattern.get(mDotIndex).getShape());
        shapeAdapter.setChooseIndex(mChooseIcon);
        recyclerView.setAdapter(shapeAdapter);
        // Switching tabs recomputes mChooseIcon against the newly shown list, so a tap made on the
        // other tab is dropped.
        tvShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.findViewById(R.id.view_indicator_1).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.view_indicator_2).setVisibility(View.GONE);
                mChooseTypePattern = 0;
                mChooseIcon = mListShape.indexOf(mListCustomPattern.get(mDotIndex).getShape());
                shapeAdapter.setChooseIndex(mChooseIcon);
                recyclerView.setAdapter(shapeAdapter);
            }
        });

        tvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.findViewById(R.id.view_indicator_1).setVisibility(View.GONE);
                dialog.findViewById(R.id.view_indicator_2).setVisibility(View.VISIBLE);
                mChooseTypePattern = 1;
                mChooseIcon = mListIcon.indexOf(mListCustomPattern.get(mDotIndex).getShape());
                adapter.setChooseIndex(mChooseIcon);
                recyclerView.setAdapter(adapter);
            }
        });

        RelativeLayout layoutApplyAll = dialog.findViewById(R.id.layout_apply_for_all);
        layoutApplyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView mImageViewCheckAll = dialog.findViewById(R.id.img_check_all);
                if (!isCheckAll) {
                    mImageViewCheckAll.setImageResource(R.drawable.ic_checked_all);
                    isCheckAll = true;
                } else {
                    mImageViewCheckAll.setImageResource(R.drawable.ic_uncheck_all);
                    isCheckAll = false;
                }
            }
        });
        // Seek bar progress is stored size minus the minimum size of 10
        SeekBar seekBarChangeSize = dialog.findViewById(R.id.seek_bar_change_size);
        seekBarChangeSize.setProgress(PreferencesUtils.getIntPreference("INT_SIZE_PATTERN"
                , this, 10) - 10);
        // Applies and saves on every move, so the size persists even if the dialog is then
        // cancelled.
        seekBarChangeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 15 gives size 25, which is saved and set as the dot radius.
                int size = i + 10;
                PreferencesUtils.saveIntPreferences("INT_SIZE_PATTERN", size, EditPatternActivity.this);
                mPickPatternLock.setRadius(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1: nothing is marked in the shown grid, so there is nothing to apply.
                if (mChooseIcon < 0) {
                    dialog.dismiss();
                    return;
                }
                // With the tick set, the list is replaced by nine new entries. For example, shape
                // tab and position 3 make nine Pattern(0, 3) entries.
                if (isCheckAll) {
                    mListCustomPattern = new ArrayList<>();
                    for (int i = 0; i < 9; i++) {
                        mListCustomPattern.add(new Pattern(mChooseTypePattern,
                                mChooseTypePattern == 0 ? mListShape.get(mChooseIcon) : mListIcon.get(mChooseIcon)));

                    }
                } else {
                    // Remove then add at the same index swaps one dot and keeps the list length
                    // and order.
                    mListCustomPattern.remove(mDotIndex);
                    mListCustomPattern.add(mDotIndex, new Pattern(mChooseTypePattern,
                            mChooseTypePattern == 0 ? mListShape.get(mChooseIcon) : mListIcon.get(mChooseIcon)));
                }
                // Saving before updating the view means the next onCreate loads the same list that
                // is shown.
                PreferencesUtils.saveStringPreferences("STRING_CUSTOM_PATTERN"
                        , mGson.toJson(mListCustomPattern), EditPatternActivity.this);
                mPickPatternLock.setListDot(mListCustomPattern);
                isCheckAll = false;
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only the back image is handled; it goes through the normal back handling.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }
}
