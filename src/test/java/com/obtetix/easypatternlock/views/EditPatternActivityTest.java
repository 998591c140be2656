/*
 * Tests the dot editor opened from the pattern settings screen. touchDot taps one dot of the
 * preview view and returns the dialog it opens, pick lays out that dialog's grid and clicks an
 * entry, and saved reads back the nine dots stored as JSON under STRING_CUSTOM_PATTERN. Each test
 * runs against a fresh editor built in openFromSettings, so results depend only on the taps within
 * it.
 */
package com.obtetix.easypatternlock.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.TestSupport;
import com.obtetix.easypatternlock.entities.Pattern;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPatternActivityTest {
    private EditPatternActivity mActivity;
    private View mPick;

    /**
     * A down and an up at the same dot index count as one tap; the latest dialog is the one that
     * tap opened.
     */
    private Dialog touchDot(int index) {
        TestSupport.touch(mPick, MotionEvent.ACTION_DOWN, index);
        TestSupport.touch(mPick, MotionEvent.ACTION_UP, index);
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog dialog, int position) {
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // The grid is measured and laid out at 400x400 by hand so the holder for the position
        // exists before it is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 400);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Pattern[] saved() {
        return new Gson().fromJson(PreferencesUtils.getStringPreference("STRING_CUSTOM_PATTERN",
                mActivity, ""), Pattern[].class);
    }

    /**
     * Renders the preview view into a bitmap so a test can tell whether its drawing changed.
     */
    private Bitmap preview() {
        Bitmap bitmap = Bitmap.createBitmap(mPick.getWidth(), mPick.getHeight(), Bitmap.Config.ARGB_8888);
        mPick.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Before
    public void openFromSettings() {
        SettingPatternActivity settings = Robolectric.buildActivity(SettingPatternActivity.class).setup().get();
        settings.findViewById(R.id.tv_change_pattern).performClick();
        mActivity = Robolectric.buildActivity(EditPatternActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        mPick = mActivity.findViewById(R.id.pick_pattern_lock);
    }

    @Test
    public void touchedDotGetsTheChosenShapeOrIconAndSize() {
        Bitmap before = preview();

        Dialog dialog = touchDot(4);
        pick(dialog, 5);
        dialog.findViewById(R.id.tv_choose).performClick();
        assertFalse(dialog.isShowing());
        Pattern[] dots = saved();
        // Only the touched dot takes shape 5; the others keep shape 0, and every dot has typeShape
        // 0, which a shape pick saves, while an icon pick saves 1 as the second half shows.
        assertEquals(9, dots.length);
        for (int i = 0; i < 9; i++) {
            assertEquals(0, dots[i].getTypeShape());
            assertEquals(i == 4 ? 5 : 0, dots[i].getShape());
        }
        assertFalse(before.sameAs(preview()));

        dialog = touchDot(0);
        dialog.findViewById(R.id.tv_icon).performClick();
        pick(dialog, 2);
        // Apply for all, the icon at position 2 and size progress 5 together should set every dot
        // to icon ic_pattern_3 and store size 15.
        dialog.findViewById(R.id.layout_apply_for_all).performClick();
        ((SeekBar) dialog.findViewById(R.id.seek_bar_change_size)).setProgress(5);
        dialog.findViewById(R.id.tv_choose).performClick();
        for (Pattern p : saved()) {
            assertEquals(1, p.getTypeShape());
            assertEquals(R.drawable.ic_pattern_3, p.getShape());
        }
        assertEquals(15, PreferencesUtils.getIntPreference("INT_SIZE_PATTERN", mActivity, 10));
    }

    @Test
    public void choosingWithoutATapKeepsWhatTheGridMarks() {
        Dialog dialog = touchDot(4);
        pick(dialog, 5);
        dialog.findViewById(R.id.tv_choose).performClick();
        dialog = touchDot(2);
        // Choosing with no tap saves the shape the grid already marks for dot 2, which is still 0.
        dialog.findViewById(R.id.tv_choose).performClick();
        assertEquals(0, saved()[2].getShape());

        dialog = touchDot(3);
        dialog.findViewById(R.id.tv_icon).performClick();
        pick(dialog, 2);
        // Switching back to the shape tab drops the icon picked there, so dot 3 keeps shape 0 and
        // dot 4 keeps its earlier 5.
        dialog.findViewById(R.id.tv_shape).performClick();
        dialog.findViewById(R.id.tv_choose).performClick();
        assertEquals(0, saved()[3].getShape());
        assertEquals(5, saved()[4].getShape());
    }

    @Test
    public void cancelledApplyForAllIsNotKept() {
        Dialog dialog = touchDot(1);
        dialog.findViewById(R.id.layout_apply_for_all).performClick();
        // Cancel closes without saving, and the apply-for-all switch must not carry over to the
        // next dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        dialog = touchDot(2);
        pick(dialog, 3);
        dialog.findViewById(R.id.tv_choose).performClick();
        Pattern[] dots = saved();
        // Only dot 2 changes, which shows apply-for-all was off in the second dialog.
        assertEquals(3, dots[2].getShape());
        assertEquals(0, dots[1].getShape());
    }
}
