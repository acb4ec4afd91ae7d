/*
 * Sets the spacing around each grid cell of a RecyclerView from its layout position, the span
 * count and whether position 0 is a header. Every item gets the full space below it. With a
 * header, no item gets top space, the header gets no side space, and other cells are split into
 * two left/right patterns by position. Without a header, only the first row gets top space, and
 * cells split the same way from position zero.
 */
package com.solsarex.saas.easy.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    /**
     * Only the two-argument constructor leaves this default of 3 in place.
     */
    private int spanCount = 3;
    private boolean hasHead;

    public SpaceGridItemDecoration(int spanCount, int space, boolean hasHead) {

        this.hasHead = hasHead;
        this.space = space;
        this.spanCount = spanCount;
    }

    public SpaceGridItemDecoration(int space, boolean hasHead) {
        this.hasHead = hasHead;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = space;

        if (hasHead) {
            outRect.top = 0;
            // The header at position 0 gets no side spacing
            if (parent.getChildLayoutPosition(view) == 0) {

            } else {
                // Position 0 is the header, so counting starts at 1; with spanCount 2, position 1
                // gives 1 % 2 == 1 and gets full left and half right space.
                if (parent.getChildLayoutPosition(view) % spanCount == 1) {
                    outRect.left = space;
                    outRect.right = space / 2;
                } else {
                    outRect.left = space / 2;
                    outRect.right = space;
                }
            }

        } else {


            // Positions 0 to spanCount - 1 form the first row; with spanCount 3, positions 0, 1
            // and 2 get top space.
            if (parent.getChildLayoutPosition(view) <= spanCount - 1) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }


            // Position 3 with spanCount 3 gives 0, so it gets full left and half right space, like
            // position 0.
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }

    }
}
