/*
 * Resizes a web view on each global layout so that its bottom stays at the top of the soft
 * keyboard, and restores full height when the keyboard goes away. Only a change in the visible
 * frame's bottom edge triggers work.
 */
package com.mf.col.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * Keeps a full-screen web view's height above the soft keyboard (adjustResize does not apply under
 * a translucent status bar).
 */
public class WebViewForKeyBoard {
    private final View view;
    /**
     * Starts at 0, so the first layout with a positive bottom edge always gets processed.
     */
    private int usableHeightPrevious;

    public WebViewForKeyBoard(WebView webView) {
        view = webView;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // The bottom of the visible frame in window coordinates, taken as the height the view may
        // use.
        int usableHeightNow = r.bottom;
        // Unchanged or empty frames cause no relayout, which keeps requestLayout from looping
        // through this listener.
        if (usableHeightNow == usableHeightPrevious || usableHeightNow <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int fullHeight = view.getRootView().getHeight();
        if (params != null && fullHeight > 0) {
            // With a root of 2000 px and a bottom of 1200 px, 800 > 500, so the height becomes
            // 1200; a difference under a quarter restores MATCH_PARENT.
            params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
            view.requestLayout();
        }
        // Recorded even when no layout params were present, so the same frame is not retried.
        usableHeightPrevious = usableHeightNow;
    }
}
