/*
 * Drives the app-supplied background flow end to end: from the main screen through pattern
 * settings into the background grid, then opens the lock screen to confirm the saved choice is
 * drawn behind the pattern. Each screen is built by Robolectric from the intent the previous one
 * started, so the clicks must happen in this order.
 */
package com.obtetix.easypatternlock.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseBackgroundActivityTest {
    private RecyclerView mList;

    /**
     * Looks up a child view in the row at an adapter position; the row must already be laid out,
     * otherwise the holder lookup returns null and this throws.
     */
    private ImageView item(int pos, int id) {
        return (ImageView) mList.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void chosenBackgroundIsSavedCheckedAndShownBehindThePattern() {
        MainActivity main = MainActivityTest.startMain().get();
        main.findViewById(R.id.btn_setting_pattern).performClick();
        SettingPatternActivity settings = Robolectric.buildActivity(SettingPatternActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_img_from_app).performClick();
        ChooseBackgroundActivity choose = Robolectric.buildActivity(ChooseBackgroundActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        mList = (RecyclerView) choose.findViewById(R.id.recycler_view);
        // The grid offers twenty built-in backgrounds.
        assertEquals(20, mList.getAdapter().getItemCount());
        // The check drawable's constant state is compared rather than the drawable itself, since
        // each row inflates its own instance.
        Drawable.ConstantState checked = choose.getDrawable(R.drawable.ic_check).getConstantState();
        item(3, R.id.img_background).performClick();
        TestSupport.idle();
        // A second pick must move the mark: only the last position is saved and checked, the app
        // source flag is set, and row 3 loses its check.
        item(5, R.id.img_background).performClick();
        TestSupport.idle();
        assertEquals(5, PreferencesUtils.getIntPreference("INT_BACKGROUND_CHOOSE", choose, -1));
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_BACKGROUND_APP", choose, false));
        assertEquals(checked, item(5, R.id.img_choose).getDrawable().getConstantState());
        assertNotEquals(checked, item(3, R.id.img_choose).getDrawable().getConstantState());

        main.findViewById(R.id.layout_lock).performClick();
        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.img_back_ground_lock)).getDrawable()).getBitmap();
        // Position 5 is expected to show bg_6; only the centre pixels are compared, and a summed
        // channel difference under 30 lets scaling or decoding of the shown bitmap pass.
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        Bitmap bg = BitmapFactory.decodeResource(lock.getResources(), R.drawable.bg_6);
        int b = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        assertTrue(Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 30);
    }
}
