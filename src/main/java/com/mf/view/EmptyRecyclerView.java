/*
 * Both constructors only pass their arguments to RecyclerView, so the class adds no behavior of
 * its own and acts as a plain RecyclerView in layouts.
 */
package com.mf.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of a task tab.
 */
public class EmptyRecyclerView extends RecyclerView {
    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
