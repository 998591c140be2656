/*
 * Decodes the image named by the STRING_URI extra and shows it. On Done it cuts out a centred
 * piece, writes it as a JPEG in the app's private files directory and returns the new file's uri.
 * Cancel, or a failed write, finishes with RESULT_CANCELED and no data.
 */
package com.obtetix.easypatternlock.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picked image to the screen's proportions and returns the saved file's uri as
 * "STRING_URI".
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        mBitmap = Utils.getBitmapFromUri(this, Uri.parse(getIntent().getStringExtra("STRING_URI")));
        ((ImageView) findViewById(R.id.img_crop)).setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // Largest centred rectangle with the screen's width:height ratio.
                int sw = Utils.getScreenWidth(this);
                int sh = Utils.getScreenHeight(this);
                int w = mBitmap.getWidth();
                // The long arithmetic keeps w * sh from overflowing int. Example: a 1000x1000
                // image on a 1080x1920 screen gives h = 1000*1920/1080 = 1777, which is taller
                // than the image. So h becomes 1000 and w = 1000*1080/1920 = 562, cut out from x =
                // 219, y = 0.
                int h = (int) ((long) w * sh / sw);
                if (h > mBitmap.getHeight()) {
                    h = mBitmap.getHeight();
                    w = (int) ((long) h * sw / sh);
                }
                Bitmap crop = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - w) / 2,
                        (mBitmap.getHeight() - h) / 2, w, h);
                // The timestamp gives every crop a new name, so an earlier background file is
                // never overwritten.
                File file = new File(getFilesDir(), "background_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    Intent intent = new Intent();
                    intent.putExtra("STRING_URI", Uri.fromFile(file).toString());
                    setResult(RESULT_OK, intent);
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
