/*
 * Saves a custom pattern style in preferences and renders two pads into 300x300 bitmaps with
 * native graphics: the lock screen's pad and the edit screen's preview. Both must show red dots
 * sized 20, a custom icon on the ninth dot, and a 12-wide line shaded from blue to green. All
 * sampled pixel positions assume that 300x300 size, so render must keep it.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.entities.Pattern;
import com.obtetix.easypatternlock.utils.PreferencesUtils;
import com.obtetix.easypatternlock.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternStyleTest {

    /**
     * Measuring and laying out must both run before draw, or the view and its contents have no
     * size or position to draw at.
     */
    private static Bitmap render(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    @Test
    public void connectPatternViewDrawsTheSavedStyle() {
        Context app = RuntimeEnvironment.getApplication();
        List<Pattern> dots = Utils.getListDataPattern();
        // Index 8 is the ninth dot, whose centre falls at (250,250) in the 300x300 render, where
        // the icon check below looks.
        dots.set(8, new Pattern(1, R.drawable.ic_pattern_1));
        PreferencesUtils.saveStringPreferences("STRING_CUSTOM_PATTERN", new Gson().toJson(dots), app);
        PreferencesUtils.saveIntPreferences("INT_COLOR_PATTERN", Color.RED, app);
        PreferencesUtils.saveIntPreferences("INT_SIZE_PATTERN", 20, app);
        PreferencesUtils.saveIntPreferences("INT_SIZE_LINE", 12, app);
        PreferencesUtils.saveIntPreferences("INT_START_COLOR", Color.BLUE, app);
        PreferencesUtils.saveIntPreferences("INT_END_COLOR", Color.GREEN, app);

        View pad = LayoutInflater.from(app).inflate(R.layout.activity_pattern_lock, null)
                .findViewById(R.id.pattern_lock_view);
        // Drawing 1-2-3 makes the top row, at y=50, the path, which is where the line colours are
        // sampled.
        TestSupport.drawPattern(pad, 1, 2, 3);
        Bitmap bmp = render(pad);
        Bitmap preview = render(LayoutInflater.from(app).inflate(R.layout.activity_edit_pattern, null)
                .findViewById(R.id.pick_pattern_lock));
        for (Bitmap b : new Bitmap[]{bmp, preview}) {
            // The centre dot at (150,150) is red, and its edge lies between 16 and 24 pixels from
            // the centre: red at x=166, empty at x=174.
            assertEquals(Color.RED, b.getPixel(150, 150));
            assertEquals(Color.RED, b.getPixel(166, 150));
            assertEquals(0, b.getPixel(174, 150));
            // The ninth dot shows its icon rather than red.
            assertTrue(b.getPixel(250, 250) != Color.RED);
        }

        // Draws ic_pattern_1 at 40x40 and compares it with the 40x40 square at (230,230), allowing
        // fewer than 80 of the 1600 pixels (5%) to differ.
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable d = app.getResources().getDrawable(R.drawable.ic_pattern_1);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(icon));
        int differ = 0;
        for (int i = 0; i < 1600; i++) {
            // i % 40 is the column and i / 40 the row; for example, i=41 compares icon pixel (1,1)
            // with pad pixel (231,231).
            if (icon.getPixel(i % 40, i / 40) != bmp.getPixel(230 + i % 40, 230 + i / 40)) {
                differ++;
            }
        }
        assertTrue(differ < 80);

        // x=80 lies near the first dot and x=220 near the third, so they show the start of the
        // gradient (blue) and its end (green).
        int start = bmp.getPixel(80, 50);
        int end = bmp.getPixel(220, 50);
        assertTrue(Color.blue(start) > 200 && Color.green(start) < 60 && Color.red(start) < 10);
        assertTrue(Color.green(end) > 200 && Color.blue(end) < 60 && Color.red(end) < 10);
        // A 12-pixel line centred on y=50 spans 44 to 56, so it is opaque at y=55 and nothing is
        // drawn at y=58.
        assertEquals(255, Color.alpha(bmp.getPixel(100, 55)));
        assertEquals(0, bmp.getPixel(100, 58));
    }
}
