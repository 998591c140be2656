/*
 * Checks the Converter and RandomUtils helpers against worked values: millisecond durations
 * formatted as clock text, centimetres turned into pixels from the horizontal density, and a
 * shuffled run of integers.
 */
package com.obtetix.easypatternlock.utils;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void convertMillisecondsShowsHoursOnlyWhenNonZero() {
        // 3723000 ms is 1 h 2 min 3 s; with hours present the minutes stay unpadded while seconds
        // take two digits, and 65000 ms drops the hour part entirely.
        assertEquals("1:2:03", Converter.convertMilliseconds(3723000));
        assertEquals("1:05", Converter.convertMilliseconds(65000));
    }

    @Test
    public void centimetresAreTenMillimetres() {
        DisplayMetrics metrics = new DisplayMetrics();
        // 254 dots per inch is 10 per millimetre, so 2 cm (20 mm) must give 200 px.
        metrics.xdpi = 254;
        assertEquals(200f, Converter.getPixelFromCm(metrics, 2), 0.01f);
    }

    @Test
    public void randIntArrayIsAPermutationOfTheRange() {
        int[] values = RandomUtils.randIntArray(2, 12);
        Arrays.sort(values);
        // The range is half-open: 2 up to but not including 12, each value exactly once.
        assertArrayEquals(new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, values);
        // Equal or reversed bounds give an empty array rather than an error.
        assertEquals(0, RandomUtils.randIntArray(5, 5).length);
        assertEquals(0, RandomUtils.randIntArray(5, 1).length);
    }
}
