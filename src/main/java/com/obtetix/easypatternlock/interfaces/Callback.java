/*
 * Nested listener interfaces that report an item's int position on click, long-click or
 * checked-state change.
 */
package com.obtetix.easypatternlock.interfaces;

public interface Callback {
    interface OnClickItem {
        void onClickItem(int pos);
    }

    interface OnLongClickItem {
        void onLongClickItem(int pos);

        void onCheckedChange(int pos, boolean isChecked);
    }
}
