/*
 * Follows a device image through pick, crop and lock screen. A generated picture is written to app
 * storage and returned as the picker's result, which makes the settings screen start the crop
 * screen; that crop intent is built twice so cancel and done are tested separately. The done
 * result is then fed back to settings so the preferences are written, and the lock screen is
 * opened to read the final bitmap.
 */
package com.obtetix.easypatternlock.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Test
    public void cropsToTheScreenAndTheLockShowsItBlurred() throws Exception {
        MainActivity main = MainActivityTest.startMain().get();
        main.findViewById(R.id.btn_setting_pattern).performClick();
        SettingPatternActivity settings = Robolectric.buildActivity(SettingPatternActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Storage permissions are granted first; the test then expects the device-source tap to
        // start an activity for result.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.tv_img_from_device).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;

        // 400x300, red left half, blue right half
        Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(image);
        canvas.clipRect(0, 0, 200, 300);
        // The clip limits the red fill to x 0 to 199, leaving the seam at x 200, the middle of the
        // image.
        canvas.drawColor(Color.RED);
        File file = new File(main.getFilesDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Answering the picker with a file URI makes settings launch the crop screen, whose intent
        // is read next.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();

        CropImageActivity cancel = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cancel.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        // Cancel finishes with no data, so nothing reaches settings.
        assertNull(shadowOf(cancel).getResultIntent());

        CropImageActivity done = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        done.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        Intent result = shadowOf(done).getResultIntent();
        String uri = result.getStringExtra("STRING_URI");
        Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(Uri.parse(uri).getPath()));
        int w = cropped.getWidth();
        int h = cropped.getHeight();
        assertEquals(300, h);
        // The crop keeps the full 300 px height and takes its width from the screen's aspect
        // ratio, within 1 px; for example a 480x800 screen gives 480 / 800 * 300 = 180 px.
        assertEquals((float) Utils.getScreenWidth(done) / Utils.getScreenHeight(done) * h, w, 1);
        // Delivering the done result to settings switches the background source from app to device
        // and stores the cropped file's URI.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_BACKGROUND_APP", main, true));
        assertEquals(uri, PreferencesUtils.getStringPreference("STRING_URI", main, ""));

        main.findViewById(R.id.layout_lock).performClick();
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.img_back_ground_lock)).getDrawable()).getBitmap();
        assertEquals(w, shown.getWidth());
        assertEquals(h, shown.getHeight());
        // Six pixels either side of the centre line, where the red and blue halves meet, both must
        // carry red and blue, which only a blur across the seam produces; this also assumes the
        // crop was centred on the image.
        for (int x : new int[]{w / 2 - 6, w / 2 + 6}) {
            int p = shown.getPixel(x, h / 2);
            assertTrue(Color.red(p) > 40 && Color.blue(p) > 40);
        }
    }
}
