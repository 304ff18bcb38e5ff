/*
 * Adds the same pixel offset on all four sides of every item, read once from a dimension resource.
 */
package com.solvivan.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around every grid item, of the size of the given dimension resource.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public GridSpacingItemDecoration(Context context, int dimenId) {
        offset = context.getResources().getDimensionPixelSize(dimenId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add their own offset, so with 8 px the gap between two items is 16 px
        // and the gap at the edge 8 px.
        outRect.set(offset, offset, offset, offset);
    }
}
