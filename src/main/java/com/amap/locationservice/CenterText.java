/*
 * A TextView that always centres its text; the one-argument constructor goes through the attribute
 * constructor with null attributes.
 */
package com.amap.locationservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text view whose text is centred.
 */
public class CenterText extends TextView {
    public CenterText(Context context) {
        this(context, null);
    }

    public CenterText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gravity is set after super, so it overrides any gravity given in the layout attributes.
        setGravity(Gravity.CENTER);
    }
}
