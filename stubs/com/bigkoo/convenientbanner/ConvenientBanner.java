// Small working replacement for the banner view library (not served): a FrameLayout that turns its
// pages (its child views) one after another while turning is on.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ConvenientBanner extends FrameLayout {
    private int scrollDuration;
    private long turningTime;
    private boolean turning;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            if (getChildCount() > 0) {
                current = (current + 1) % getChildCount();
                for (int i = 0; i < getChildCount(); i++) {
                    View page = getChildAt(i);
                    page.animate().cancel();
                    page.setAlpha(i == current ? 0f : page.getAlpha());
                    page.setVisibility(i == current ? VISIBLE : GONE);
                    if (i == current) {
                        page.animate().alpha(1f).setDuration(scrollDuration);
                    }
                }
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Here the duration is the fade-in time of the next child page, not a ViewPager scroll as in
     * the library.
     */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }
}
