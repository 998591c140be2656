/*
 * Settings screen for the pattern lock. It toggles background blur, picks a background from the
 * app or the device gallery, and edits the pattern color, the line color (one color or a start/end
 * pair) and the line width, storing every choice through PreferencesUtils. A gallery pick goes
 * through the storage permission request, then the picker, then CropImageActivity, and the cropped
 * URI is saved in onActivityResult. The line-color dialog and the color-picker dialog reopen each
 * other and share the working fields mColor, mLineColor, mStartColor, mEndColor, isSingle and
 * isStartColor. Line colors reach preferences only when the line-color dialog's choose button is
 * tapped.
 */
package com.obtetix.easypatternlock.views;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.Ads;
import com.obtetix.easypatternlock.utils.Constants;
import com.obtetix.easypatternlock.utils.Permission;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.widget.CustomLine;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.Arrays;
import java.util.List;

public class SettingPatternActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String LOG_TAG = "SettingPatternActivity";

    /**
     * Request code for the storage permission request; onRequestPermissionsResult opens the picker
     * only for this code.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Both storage permissions are checked as a group and requested together before the gallery
     * picker opens.
     */
    private String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String mColorHex = "0xffffffff";
    /**
     * Last color reported by the picker listener. It starts as white and is not reset between
     * dialogs, so tapping choose without moving the picker stores the previous selection.
     */
    private int mColor = Color.WHITE;
    private RelativeLayout layoutAds;
    /**
     * Working line colors while the dialogs are open. They are written to INT_START_COLOR and
     * INT_END_COLOR only by the line-color dialog's choose button.
     */
    private int mLineColor, mStartColor, mEndColor;
    /**
     * Width being edited in the width dialog; it always equals the SeekBar progress plus 3.
     */
    private int mWidthLine;

    List<Integer> mListDot = Arrays.asList(R.drawable.ic_pattern_1,R.drawable.ic_pattern_2,R.drawable.ic_pattern_4,R.drawable.ic_pattern_5,
            R.drawable.ic_pattern_6,R.drawable.ic_pattern_7,R.drawable.ic_pattern_8,R.drawable.ic_pattern_9,R.drawable.ic_pattern_3
    );

    /**
     * Line color mode being edited. It is loaded from BOOLEAN_SINGLE_COLOR when the line-color
     * entry is tapped, flipped by the mode rows and saved by choose.
     */
    private boolean isSingle = true;
    /**
     * Chooses which gradient end the next picker result goes into; true targets mStartColor and
     * false targets mEndColor.
     */
    private boolean isStartColor = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pattern);

        // Blur defaults to on when the preference was never stored, so the switch first shows
        // ic_on.
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_BLUR_BACKGROUND", this, true)){
            ((ImageView)findViewById(R.id.img_switch_blur)).setImageResource(R.drawable.ic_on);
        }
        else {
            ((ImageView)findViewById(R.id.img_switch_blur)).setImageResource(R.drawable.ic_off);
        }

        // The ad container is hidden on a load error and shown once an ad loads or opens.
        layoutAds = (RelativeLayout)findViewById(R.id.layout_ads);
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

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids without a case are ignored.
        switch (view.getId()){
            case R.id.img_back:
                onBackPressed();
                break;

            // Expands or collapses a settings section: a GONE body becomes VISIBLE with a down
            // arrow, and any other state collapses it with an up arrow.
            case R.id.layout_change_background:
                if (findViewById(R.id.layout_change_background_2).getVisibility() == View.VISIBLE)
                {
                    findViewById(R.id.layout_change_background_2).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.img_arrow_1)).setImageResource(R.drawable.ic_up_arrow);
                }
                else
                {
                    findViewById(R.id.layout_change_background_2).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.img_arrow_1)).setImageResource(R.drawable.ic_down_arrow);
                }
                break;

            // Same expand/collapse toggle as the background section, for the line section and its
            // arrow.
            case R.id.layout_edit_line_1:
                if (findViewById(R.id.layout_edit_line_2).getVisibility() == View.VISIBLE)
                {
                    findViewById(R.id.layout_edit_line_2).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.img_arrow_3)).setImageResource(R.drawable.ic_up_arrow);
                }
                else
                {
                    findViewById(R.id.layout_edit_line_2).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.img_arrow_3)).setImageResource(R.drawable.ic_down_arrow);
                }
                break;
            // Same expand/collapse toggle for the pattern section.
            case R.id.layout_edit_pattern_1:
                if (findViewById(R.id.layout_edit_pattern_2).getVisibility() == View.VISIBLE)
                {
                    findViewById(R.id.layout_edit_pattern_2).setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.img_arrow_2)).setImageResource(R.drawable.ic_up_arrow);
                }
                else
                {
                    findViewById(R.id.layout_edit_pattern_2).setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.img_arrow_2)).setImageResource(R.drawable.ic_down_arrow);
                }
                break;
            case R.id.tv_img_from_app:
                startActivity(new Intent(this,ChooseBackgroundActivity.class));
                break;
            case R.id.tv_img_from_device:
                // Before API 23, permissions are granted at install time, so the picker opens
                // directly. From API 23, if the permissions are not yet granted they are
                // requested, and the picker opens later from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Permission.checkPermission(mPermissions, this) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(mPermissions, REQUEST_CODE_PERMISSION);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent,Constants.Code.REQUEST_PICK_IMAGE_FROM_DEVICE);
                    }
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,Constants.Code.REQUEST_PICK_IMAGE_FROM_DEVICE);
                }
                break;

            // Reads the stored flag with the same default true as onCreate, so the first tap on a
            // fresh install turns blur off and shows ic_off.
            case R.id.img_switch_blur:
                if (PreferencesUtils.getBooleanPreference("BOOLEAN_BLUR_BACKGROUND", this, true)){
                    ((ImageView)findViewById(R.id.img_switch_blur)).setImageResource(R.drawable.ic_off);
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_BLUR_BACKGROUND",false,this);
                }
                else {
                    ((ImageView)findViewById(R.id.img_switch_blur)).setImageResource(R.drawable.ic_on);
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_BLUR_BACKGROUND",true, this);
                }
                break;

            case R.id.tv_change_pattern:
                startActivity(new Intent(this,EditPatternActivity.class));
                break;

            case R.id.tv_change_color_line:
                // Reloads the saved mode so a mode change made in an earlier dialog that was
                // closed without choose is discarded.
                isSingle = PreferencesUtils.getBooleanPreference("BOOLEAN_SINGLE_COLOR",this, true);
                // true makes the dialog reload its colors from preferences instead of keeping the
                // working fields.
                showDialogLineColor(true);
                break;

            case R.id.tv_change_color_pattern:
                // true makes the picker save straight to INT_COLOR_PATTERN instead of feeding the
                // line-color dialog.
                showDialogColor(true);
                break;

            case R.id.tv_change_width_line:
                showDialogWidthLine();
                break;
        }
    }

    @RequiresApi(api = 23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_PERMISSION:
                // Checks the current grant state through Permission rather than grantResults. A
                // denial leaves the picker closed.
                if (Permission.checkPermission(permissions,this) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent,Constants.Code.REQUEST_PICK_IMAGE_FROM_DEVICE);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two results are handled here: a gallery pick, which starts cropping, and a crop result,
        // which is stored.
        Log.e(LOG_TAG,"onActivityResult: "+requestCode);
        // The picked image's URI is passed as a string to CropImageActivity, whose result comes
        // back under CODE_CROP_RESULT.
        if (requestCode == Constants.Code.REQUEST_PICK_IMAGE_FROM_DEVICE && resultCode == RESULT_OK) {
            String uri = data.getData().toString();
            Intent intent = new Intent(this,CropImageActivity.class);
            intent.putExtra("STRING_URI",uri);
            startActivityForResult(intent,Constants.Code.CODE_CROP_RESULT);
            Log.e(LOG_TAG,uri);
        }

        else if (requestCode == Constants.Code.CODE_CROP_RESULT && data != null) {
            String uri = data.getStringExtra("STRING_URI");
            Log.e(LOG_TAG,uri);
            // Clearing BOOLEAN_BACKGROUND_APP marks the background as coming from the device, and
            // STRING_URI records the cropped image's URI.
            PreferencesUtils.saveBooleanPreferences("BOOLEAN_BACKGROUND_APP",false,this);
            PreferencesUtils.saveStringPreferences("STRING_URI",uri,this);
        }
    }

    /**
     * Shows a color picker dialog. With isPattern true, choose saves mColor as the pattern color.
     * With isPattern false, choose puts mColor into mLineColor, mStartColor or mEndColor,
     * depending on isSingle and isStartColor, then reopens the line-color dialog.
     */
    public void showDialogColor(final boolean isPattern)
    {
        final Dialog dialog = new Dialog(this);
        // A transparent window background means only the layout's own drawing shows, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_change_color_patter);

        final ColorPickerView colorPickerView = (ColorPickerView)dialog.findViewById(R.id.color_picker_view);
        TextView tvChoose = (TextView)dialog.findViewById(R.id.tv_choose_color);
        TextView tvCancel = (TextView)dialog.findViewById(R.id.tv_cancel);

        // Every selection overwrites the shared mColor. Cancel does not restore the old value, so
        // it carries into the next picker dialog.
        colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                Log.e(LOG_TAG, "Color "+selectedColor);
                mColor = selectedColor;
            }
        });

        tvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPattern){
                    PreferencesUtils.saveIntPreferences("INT_COLOR_PATTERN",mColor, SettingPatternActivity.this);
                    dialog.dismiss();
                }
                else {
                    if (isSingle){
                        mLineColor = mColor;
                    }
                    else {
                        if (isStartColor) {
                            mStartColor = mColor;
                        }
                        else {
                            mEndColor = mColor;
                        }
                    }
                    dialog.dismiss();
                    // Reopens with isStart false so the line-color dialog keeps the color just
                    // picked instead of reloading the saved one.
                    showDialogLineColor(false);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the width dialog with a preview line; the new width is saved only on choose.
     */
    public void showDialogWidthLine(){
        mWidthLine = PreferencesUtils.getIntPreference("INT_SIZE_LINE",this,3);
        mWidthLine -= 3;

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_change_line_width);

        final CustomLine viewLine = (CustomLine)dialog.findViewById(R.id.view_line);
        // An unset preference gives width 3, which maps to progress 0. A saved width of 7 maps to
        // progress 4, and dragging to progress 10 gives width 13.
        mWidthLine = PreferencesUtils.getIntPreference("INT_SIZE_LINE",this,3);
        viewLine.setWidthLine(mWidthLine);

        // SeekBar progress is the line width minus 3
        final SeekBar seekBarChangeSize = (SeekBar)dialog.findViewById(R.id.seek_bar_change_size);
        seekBarChangeSize.setProgress(mWidthLine - 3);
        // The listener is attached after setProgress, so setting the initial progress does not
        // fire onProgressChanged. The preview redraws on each drag step.
        seekBarChangeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mWidthLine = i+3;
                viewLine.setWidthLine(mWidthLine);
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
                // Cancel leaves the preference untouched; the changed mWidthLine is read again
                // from preferences the next time the dialog opens.
                PreferencesUtils.saveIntPreferences("INT_SIZE_LINE",mWidthLine,SettingPatternActivity.this);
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
     * Shows the line color dialog in single or multi mode, based on isSingle, with a CustomLine
     * preview. With isStart true, the working colors are reloaded from preferences. With isStart
     * false, they are kept as the picker left them.
     */
    public void showDialogLineColor(final boolean isStart){
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_change_line_color);

        final CustomLine customLine = (CustomLine)dialog.findViewById(R.id.view_line);

        if (isSingle){
            ((ImageView)dialog.findViewById(R.id.img_single_color)).setImageResource(R.drawable.ic_checked_all);
            ((ImageView)dialog.findViewById(R.id.img_multi_color)).setImageResource(R.drawable.ic_uncheck_all);
            dialog.findViewById(R.id.layout_choose_single).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.layout_choose_multi_1).setVisibility(View.GONE);
            dialog.findViewById(R.id.layout_choose_multi_2).setVisibility(View.GONE);
            if (isStart){
                // Single mode reads INT_START_COLOR as its one color, because choose writes the
                // single color to both keys.
                mLineColor = PreferencesUtils.getIntPreference("INT_START_COLOR",this,Color.WHITE);
            }

            // The swatch and both ends of the preview line get the same color, so the preview
            // draws one solid color.
            dialog.findViewById(R.id.view_choose_single_color).setBackground(new ColorDrawable(mLineColor));
            customLine.setStartColor(mLineColor);
            customLine.setEndColor(mLineColor);
            customLine.invalidate();
        }
        else {
            ((ImageView)dialog.findViewById(R.id.img_single_color)).setImageResource(R.drawable.ic_uncheck_all);
            ((ImageView)dialog.findViewById(R.id.img_multi_color)).setImageResource(R.drawable.ic_checked_all);
            dialog.findViewById(R.id.layout_choose_single).setVisibility(View.GONE);
            dialog.findViewById(R.id.layout_choose_multi_1).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.layout_choose_multi_2).setVisibility(View.VISIBLE);
            if (isStart){
                // Multi mode reads both gradient ends; if neither was ever saved, both default to
                // white.
                mStartColor = PreferencesUtils.getIntPreference("INT_START_COLOR",this,Color.WHITE);
                mEndColor = PreferencesUtils.getIntPreference("INT_END_COLOR",this,Color.WHITE);
            }
            dialog.findViewById(R.id.view_choose_multi_color_1).setBackground(new ColorDrawable(mStartColor));
            dialog.findViewById(R.id.view_choose_multi_color_2).setBackground(new ColorDrawable(mEndColor));
            customLine.setStartColor(mStartColor);
            customLine.setEndColor(mEndColor);
            customLine.invalidate();
        }

        // Switches to single mode inside the dialog. When the dialog was opened with isStart
        // false, the colors picked since opening are kept rather than reloaded.
        dialog.findViewById(R.id.layout_single_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView)dialog.findViewById(R.id.img_single_color)).setImageResource(R.drawable.ic_checked_all);
                ((ImageView)dialog.findViewById(R.id.img_multi_color)).setImageResource(R.drawable.ic_uncheck_all);
                if (isStart){
                    mLineColor = PreferencesUtils.getIntPreference("INT_START_COLOR",SettingPatternActivity.this,Color.WHITE);
                }
                dialog.findViewById(R.id.view_choose_single_color).setBackground(new ColorDrawable(mLineColor));
                dialog.findViewById(R.id.layout_choose_single).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.layout_choose_multi_1).setVisibility(View.GONE);
                dialog.findViewById(R.id.layout_choose_multi_2).setVisibility(View.GONE);
                customLine.setStartColor(mLineColor);
                customLine.setEndColor(mLineColor);
                customLine.invalidate();
                // Only the in-memory mode changes here. tv_choose saves it with the colors.
                isSingle = true;
            }
        });

        // Switches to multi mode. It shows both end swatches and previews the start-to-end
        // gradient.
        dialog.findViewById(R.id.layout_multi_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageView)dialog.findViewById(R.id.img_single_color)).setImageResource(R.drawable.ic_uncheck_all);
                ((ImageView)dialog.findViewById(R.id.img_multi_color)).setImageResource(R.drawable.ic_checked_all);
                if (isStart){
                    mStartColor = PreferencesUtils.getIntPreference("INT_START_COLOR",SettingPatternActivity.this,Color.WHITE);
                    mEndColor = PreferencesUtils.getIntPreference("INT_END_COLOR",SettingPatternActivity.this,Color.WHITE);
                }
                dialog.findViewById(R.id.view_choose_multi_color_1).setBackground(new ColorDrawable(mStartColor));
                dialog.findViewById(R.id.view_choose_multi_color_2).setBackground(new ColorDrawable(mEndColor));
                dialog.findViewById(R.id.layout_choose_single).setVisibility(View.GONE);
                dialog.findViewById(R.id.layout_choose_multi_1).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.layout_choose_multi_2).setVisibility(View.VISIBLE);
                customLine.setStartColor(mStartColor);
                customLine.setEndColor(mEndColor);
                customLine.invalidate();
                // Only the in-memory mode changes here; choose saves it.
                isSingle = false;
            }
        });

        // Opens the picker for the single color. The picker's choose writes mLineColor because
        // isSingle is true in this layout. This dialog closes and the picker reopens a fresh one.
        dialog.findViewById(R.id.layout_choose_single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogColor(false);
                dialog.dismiss();
            }
        });

        // Sets isStartColor before opening the picker so its result lands in mStartColor.
        dialog.findViewById(R.id.layout_choose_multi_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStartColor = true;
                showDialogColor(false);
                dialog.dismiss();
            }
        });

        // Routes the next picker result to mEndColor.
        dialog.findViewById(R.id.layout_choose_multi_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStartColor = false;
                showDialogColor(false);
                dialog.dismiss();
            }
        });

        // Saves the colors and the mode together. In single mode the same color goes to both keys:
        // a single red line stores red as both start and end, so readers of the two keys get a
        // gradient with no visible change.
        dialog.findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSingle){
                    PreferencesUtils.saveIntPreferences("INT_START_COLOR",mLineColor,SettingPatternActivity.this);
                    PreferencesUtils.saveIntPreferences("INT_END_COLOR",mLineColor,SettingPatternActivity.this);
                }
                else {
                    PreferencesUtils.saveIntPreferences("INT_START_COLOR",mStartColor,SettingPatternActivity.this);
                    PreferencesUtils.saveIntPreferences("INT_END_COLOR",mEndColor,SettingPatternActivity.this);
                }
                PreferencesUtils.saveBooleanPreferences("BOOLEAN_SINGLE_COLOR",isSingle,SettingPatternActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
