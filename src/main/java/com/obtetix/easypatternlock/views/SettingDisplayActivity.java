/*
 * Settings screen for the quick-app shortcuts: a toggle persists BOOLEAN_QUICK_APP and shows or
 * hides the section holding the left and right app slots. Clicking a slot sets isLeftApp and seeds
 * chooseApp from the saved package, then showDialogListApp lists the apps from Utils.getListApp
 * with that index checked. Tapping a row in the dialog only updates chooseApp; the choose button
 * saves the package under the left or right key and shows its icon. An ad banner is shown only
 * after it loads or opens, and hidden on error.
 */
package com.obtetix.easypatternlock.views;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.adapters.AppAdapter;
import com.obtetix.easypatternlock.interfaces.Callback;
import com.obtetix.easypatternlock.utils.Ads;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;

import java.util.List;

public class SettingDisplayActivity extends AppCompatActivity implements View.OnClickListener{

    private ToggleButton toggleQuickApp;
    /**
     * Loaded once in onCreate; the indexes held in chooseApp and passed to the adapter are
     * positions in this list.
     */
    private List<ResolveInfo> mListApp;
    /**
     * Index into mListApp of the selected app, -1 for none; onClick seeds it from preferences and
     * the dialog changes it.
     */
    private int chooseApp;
    private RelativeLayout layoutAds;
    /**
     * Set by onClick so the dialog's choose button knows whether to write the left or the right
     * preference and icon.
     */
    private boolean isLeftApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_display);
        mListApp = Utils.getListApp(this);
        Log.e("LIST_SIZE", mListApp.size() + "");
        toggleQuickApp = (ToggleButton) findViewById(R.id.toggle_quick_app);
        // The toggle and the section visibility both start from the saved flag, so the screen
        // matches the stored setting before any change.
        toggleQuickApp.setChecked(PreferencesUtils.getBooleanPreference("BOOLEAN_QUICK_APP", this, false));
        findViewById(R.id.layout_quick_app).setVisibility(PreferencesUtils
                .getBooleanPreference("BOOLEAN_QUICK_APP", this, false) ? View.VISIBLE : View.GONE);
        // Each change updates visibility and saves the new value at once, with no separate save
        // step.
        toggleQuickApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    findViewById(R.id.layout_quick_app).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layout_quick_app).setVisibility(View.GONE);
                }
                PreferencesUtils.saveBooleanPreferences("BOOLEAN_QUICK_APP", b, SettingDisplayActivity.this);
            }
        });
        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_change_display:
                startActivity(new Intent(SettingDisplayActivity.this, DisplayActivity.class));
                break;
            case R.id.layout_left_app:
                isLeftApp = true;
                String stringLeftPackage = PreferencesUtils.getStringPreference("STRING_LEFT_APP", SettingDisplayActivity.this, "");
                // An empty stored package means none was chosen, so -1 leaves no row checked;
                // otherwise the saved package is looked up in the current list.
                if (stringLeftPackage.equals("")) {
                    chooseApp = -1;
                } else {
                    chooseApp = Utils.getIndexAppFromList(mListApp, stringLeftPackage);
                }
                showDialogListApp();
                break;
            case R.id.layout_right_app:
                isLeftApp = false;
                String stringRightPackage = PreferencesUtils.getStringPreference("STRING_RIGHT_APP", SettingDisplayActivity.this, "");
                if (stringRightPackage.equals("")) {
                    chooseApp = -1;
                } else {
                    chooseApp = Utils.getIndexAppFromList(mListApp, stringRightPackage);
                }
                showDialogListApp();
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showDialogListApp() {
        final Dialog dialog = new Dialog(SettingDisplayActivity.this);
        // Clears the default dialog window background so only what the dialog layout draws is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_list_app);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SettingDisplayActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        final AppAdapter appAdapter = new AppAdapter(SettingDisplayActivity.this, mListApp);
        appAdapter.setAppCheck(chooseApp);
        // Tapping a row moves the check mark and updates chooseApp at once; cancelling does not
        // reset it, but the next slot click seeds chooseApp from preferences again.
        appAdapter.setOnClickItem(new Callback.OnClickItem() {
            @Override
            public void onClickItem(int index) {
                appAdapter.setAppCheck(index);
                appAdapter.notifyDataSetChanged();
                chooseApp = index;
            }
        });
        recyclerView.setAdapter(appAdapter);
        dialog.findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to save when no app is selected
                if (chooseApp >= 0 && chooseApp < mListApp.size()) {
                    // The saved package name and the displayed icon both come from the chosen
                    // entry's application info, written under the key matching the clicked slot.
                    if (isLeftApp) {
                        PreferencesUtils.saveStringPreferences("STRING_LEFT_APP", mListApp.get(chooseApp).activityInfo.applicationInfo.packageName
                                , SettingDisplayActivity.this);
                        ((ImageView) findViewById(R.id.img_app_left)).setImageDrawable(mListApp.get(chooseApp).activityInfo.applicationInfo
                                .loadIcon(getPackageManager()));
                    } else {
                        PreferencesUtils.saveStringPreferences("STRING_RIGHT_APP", mListApp.get(chooseApp).activityInfo.applicationInfo.packageName
                                , SettingDisplayActivity.this);
                        ((ImageView) findViewById(R.id.img_app_right)).setImageDrawable(mListApp.get(chooseApp).activityInfo.applicationInfo
                                .loadIcon(getPackageManager()));
                    }
                }

                // The dialog closes whether or not anything was saved.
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
}
