/*
 * getItemOffsets reserves a gap after each item, the drawable's intrinsic height below or its
 * intrinsic width to the right. onDraw paints the drawable into that gap for each attached child.
 * Any orientation value other than 1 takes the column branch.
 */
package com.vincent.filepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The given drawable between rows (orientation 1, vertical lists) or columns (0). */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerListItemDecoration(Context context, int orientation, int drawableRes) {
        // Loaded once and reused for every child; its intrinsic size sets both the reserved gap
        // and the drawn size.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so only the rows that are laid out get a divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                // Spans the list's padded width, from the child's bottom down by the intrinsic
                // height, which is the gap getItemOffsets left.
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // E.g. a divider 2 px high adds 2 px below every item, including the last.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
