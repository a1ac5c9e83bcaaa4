/*
 * Draws a pill-shaped track, in the primary colour when on and light gray when off, with a white
 * knob at the right end when on and the left end when off. Its size defaults to 52 by 32 dp. Only
 * setState changes mOn, except for a tap when no listener is set.
 */
package com.moor.cc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.moor.cc.R;

/**
 * On/off switch. A tap does not flip it by itself: it asks the listener to turn it on or off, and
 * the listener calls setState. Without a listener a tap flips it.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    private boolean mOn;
    private OnStateChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a listener set, a tap leaves mOn unchanged, so if the listener never calls setState
        // the switch stays where it was.
        setOnClickListener(v -> {
            if (mListener == null) {
                setState(!mOn);
            } else if (mOn) {
                mListener.toggleToOff();
            } else {
                mListener.toggleToOn();
            }
        });
    }

    public void setState(boolean on) {
        mOn = on;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 32 dp; resolveSize trims this to an AT_MOST limit or replaces it with an
        // EXACTLY size.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOn ? getResources().getColor(R.color.colorPrimary) : Color.LTGRAY);
        // A corner radius of h/2 rounds both ends into half circles.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob radius is h/2 - h/16, so at 32 px high it is 14 px, leaving a 2 px ring of
        // track around it.
        float radius = h / 2 - h / 16;
        canvas.drawCircle(mOn ? w - h / 2 : h / 2, h / 2, radius, mPaint);
    }
}
