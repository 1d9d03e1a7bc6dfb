package com.velbeno.diafeliz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler view that detaches its adapter when the view is detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView {
    /**
     * Simple constructor to use when creating a view from code.
     */
    public DetachingRecyclerView(Context context) {
        super(context);
    }
    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DetachingRecyclerView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Detach adapter when view is detached from window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing null with true drops the adapter and recycles the existing item views, so this
        // view no longer holds the adapter or its view holders once it leaves the window.
        swapAdapter(null, true);
    }
}
