package com.mf.baseUI.scan;

import android.content.Context;

/**
 * The scanner view as the base screens name it (see com.mf.col.scanView.ZXingScannerViewNew).
 */
public class ZXingScannerViewNew extends com.mf.col.scanView.ZXingScannerViewNew {
    public ZXingScannerViewNew(Context context) {
        super(context);
    }
}
