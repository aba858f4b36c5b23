/*
 * A RelativeLayout subclass with only the code and XML constructors; it adds no drawing or
 * behaviour of its own.
 */
package com.mf.col.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container behind the submit button.
 */
public class RippleBackground extends RelativeLayout {
    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
