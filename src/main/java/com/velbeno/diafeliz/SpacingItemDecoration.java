/*
 * Gives every item the same half gap on all four sides, so neighbours end up a full gap apart.
 */
package com.velbeno.diafeliz;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that puts the given spacing, in dp, between a grid's items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingItemDecoration(Context context, float dp) {
        // Converts dp to pixels, then halves and rounds: 8 dp at density 2 gives 16 px, so 8 px
        // per side; grid edges get only the half.
        halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
