/*
 * Gives every RecyclerView item a fixed top and bottom inset in pixels, with no horizontal inset.
 */
package com.mf.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mTopPx;
    int mBottomPx;
    public SpaceItemDecoration(int topPx, int bottomPx){
        this.mTopPx = topPx;
        this.mBottomPx = bottomPx;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items get a gap equal to the sum of the two insets, so 8 and 8 give 16 px.
        outRect.set(0,mTopPx, 0,mBottomPx);
    }
}
