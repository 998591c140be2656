/*
 * An ImageView with no added behaviour; its only constructor is the one that XML inflation uses.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCustom extends ImageView {
    public ImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
