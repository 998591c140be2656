/*
 * Robolectric tests of the intro screen. They build IntroActivity, move its pager with the skip
 * and next views, and check that ending the intro saves false under BOOLEAN_SHOW_INTRO, starts
 * MainActivity and finishes. The flag is read with a default of true, so a fresh run shows the
 * intro; the last test saves false first, so the intro hands over during setup.
 */
package com.obtetix.easypatternlock.views;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtetix.easypatternlock.R;
import com.obtetix.easypatternlock.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Takes the single queued start request from the shadow, so call it once per activity. If
     * nothing was started, getNextStartedActivity gives null and the next line throws.
     */
    private static void assertOpensMain(IntroActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsFourPagesAndSkipOpensMain() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Four pages means the pager indices run from 0 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tv_skip).performClick();
        // The flag is read with a default of true, so false proves that skip wrote it and that it
        // is not just absent.
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO", activity, true));
        assertOpensMain(activity);
    }

    @Test
    public void nextWalksThePagesAndTheLastOneOpensMain() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        View next = activity.findViewById(R.id.tv_next);
        // Clicks one to three move the pager to pages 1, 2 and 3 and leave the flag alone. The
        // fourth click, on the last page, ends the intro.
        for (int page = 1; page <= 3; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
            assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO", activity, true));
        }
        // On the last page the skip view is hidden but keeps its place in the layout (INVISIBLE,
        // not GONE).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_skip).getVisibility());
        next.performClick();
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO", activity, true));
        assertOpensMain(activity);
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        // Saved before the activity is built, so setup already sees it.
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false,
                RuntimeEnvironment.getApplication());
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertOpensMain(activity);
    }
}
