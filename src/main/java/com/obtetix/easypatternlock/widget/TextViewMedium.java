/*
 * A TextView that uses the medium-weight sans-serif system font. It is set once in the
 * constructor, so a later setTypeface call replaces it.
 */
package com.obtetix.easypatternlock.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewMedium extends TextView {
    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
