/*
 * Converts screen pixels to density-independent pixels by passing the call to DensityUtil.px2dip.
 */
package com.mf.col.util;

import android.content.Context;

public class DisplayUtil {
    public static int px2dip(Context context, float px) {
        return DensityUtil.px2dip(context, px);
    }
}
