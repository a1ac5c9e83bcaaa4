/*
 * Clips its drawing to a rounded rectangle rebuilt on each draw from the current size: an
 * mImageType equal to CIRCLE uses half the shorter side as radius, a circle on a square view, and
 * any other value uses a sixth of it. setImageType redraws at once.
 */
package com.moor.cc.common.views.recyclerviewsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image shown large while an image section of the sidebar is touched: clipped to a circle
 * (type 2601) or to a rounded square (type 2602).
 */
public class EasyFloatingImageView extends ImageView {
    private static final int CIRCLE = 2601;

    private int mImageType = CIRCLE;
    private final Path mClip = new Path();

    public EasyFloatingImageView(Context context) {
        super(context);
    }

    public EasyFloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageType(int imageType) {
        mImageType = imageType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // E.g. a 120x120 view gets radius 60, a circle, or 20 otherwise.
        float radius = mImageType == CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : Math.min(getWidth(), getHeight()) / 6f;
        mClip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting drawing after this view.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
