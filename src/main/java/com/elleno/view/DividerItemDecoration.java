package com.elleno.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given size between the items of a list running in the given orientation.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerSize;

    public DividerItemDecoration(Context context, int orientation, int dividerSizePx) {
        mOrientation = orientation;
        mDividerSize = dividerSizePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No gap before the first item.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(mDividerSize, 0, 0, 0);
            } else {
                outRect.set(0, mDividerSize, 0, 0);
            }
        }
    }
}
