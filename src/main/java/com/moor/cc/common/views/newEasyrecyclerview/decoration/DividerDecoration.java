/*
 * getItemOffsets and onDraw share one test, draws, so the space reserved under a row and the line
 * painted into it always match. A row whose view type is below -1 counts as a footer.
 */
package com.moor.cc.common.views.newEasyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of one colour under each item row, inset by paddingLeft/paddingRight; none under the
 * footer, and under the last item only if setDrawLastItem(true).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private boolean drawLastItem = true;

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    private boolean draws(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null || adapter.getItemViewType(position) < -1) {
            return false;
        }
        int items = adapter.getItemCount();
        // Strips trailing footer rows to find the item count: with 5 items and one footer,
        // getItemCount is 6 and items ends at 5, so position 4 is the last item and gets a line
        // only when drawLastItem is true.
        while (items > 0 && adapter.getItemViewType(items - 1) < -1) {
            items--;
        }
        return drawLastItem || position < items - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, draws(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (draws(child, parent)) {
                // Fills the gap getItemOffsets left under the child, from its bottom edge down by
                // height, inset by the parent's padding plus the extra side padding.
                c.drawRect(parent.getPaddingLeft() + paddingLeft, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - paddingRight, child.getBottom() + height, paint);
            }
        }
    }
}
