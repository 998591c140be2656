/*
 * Dot is an immutable row and column pair. It does not override equals or hashCode, so two Dots at
 * the same position compare unequal.
 */
package com.obtetix.easypatternlock.widget;

/**
 * Only holds Dot, the type used by interfaces/PatternLockViewListener.
 */
public class PatternLockView {
    public static class Dot {
        private int mRow;
        private int mColumn;

        public Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }
    }
}
