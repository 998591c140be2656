/*
 * Supplies random integers and shuffled integer ranges, all drawn from one shared Random.
 */
package com.obtetix.easypatternlock.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    private RandomUtils() {
        throw new AssertionError("You can not instantiate this class. Use its static utility methods instead");
    }

    public static int randInt() {
        return RANDOM.nextInt((int) (System.nanoTime() % Integer.MAX_VALUE));
    }

    public static int randInt(int max) {
        // A max of zero or less yields 0. Otherwise the result lies in [0, max), because the base
        // draw from randInt is non-negative.
        if (max > 0) return randInt() % max;
        else return 0;
    }

    /**
     * Builds the permutation by drawing a random index from a shrinking list, so each value in
     * [min, max) appears once. For min 2 and max 5 the result is some order of 2, 3 and 4. When
     * max <= min the result is an empty array.
     */
    public static int[] randIntArray(int min, int max) {
        if (max <= min) return new int[0];
        List<Integer> list = new ArrayList<>();
        for (int i = min; i < max; i++) {
            list.add(i);
        }
        int[] result = new int[list.size()];
        for(int i = 0; i < result.length; i++) {
            int idx = randInt(list.size());
            result[i] = list.get(idx);
            list.remove(idx);
        }
        return result;
    }

    public static int[] randIntArray(int size) {
        return randIntArray(0, size);
    }
}
