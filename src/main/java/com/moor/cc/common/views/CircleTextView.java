/*
 * Draws a filled circle behind centred white text; the circle is centred and as wide as the view's
 * shorter side. setColor parses a colour string, falls back to gray when parsing fails, and then
 * redraws.
 */
package com.moor.cc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text on a filled circle; the circle's colour is given as a colour string such as "#3F88D6".
 */
public class CircleTextView extends TextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        mPaint.setColor(Color.GRAY);
    }

    public void setColor(String color) {
        try {
            mPaint.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            mPaint.setColor(Color.GRAY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        // The circle is drawn first, so the text painted by super.onDraw lands on top of it.
        super.onDraw(canvas);
    }
}
