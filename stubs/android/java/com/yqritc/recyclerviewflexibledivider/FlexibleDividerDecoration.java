// Stand-in for recyclerview-flexibledivider (com.yqritc.recyclerviewflexibledivider): not served.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider of one colour and size after each item (below it, or right of it when
 * vertical), the last item included only with showLastDivider.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean showLastDivider;
    private final boolean vertical;

    FlexibleDividerDecoration(Builder<?> builder, boolean vertical) {
        paint.setColor(builder.color);
        this.size = builder.size;
        this.showLastDivider = builder.showLastDivider;
        this.vertical = vertical;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (vertical) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) continue;
            if (vertical) {
                float left = child.getRight() + child.getTranslationX();
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            } else {
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }

    /** Options shared by both dividers. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        int color = 0xffdddddd;
        int size = 2;
        boolean showLastDivider;

        /**
         * This stub ignores the context and defaults to a fixed 0xffdddddd fill. The library's
         * builder keeps the context and, when no colour, paint or drawable is set, draws the
         * theme's android.R.attr.listDivider drawable instead.
         */
        Builder(Context context) {
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        /** In pixels. */
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T showLastDivider() {
            this.showLastDivider = true;
            return (T) this;
        }
    }
}
