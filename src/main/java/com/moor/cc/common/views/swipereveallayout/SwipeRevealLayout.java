/*
 * Lets the user drag the main child sideways between 0 and minus the secondary child's width,
 * through a ViewDragHelper, while the secondary child stays fixed at the right edge beneath it.
 * The helper's callbacks keep mainLeft in step with the drag, and onLayout places main at
 * mainLeft, so a layout pass keeps the dragged position. Release, open and close all go through
 * setState, which records opened, slides or jumps main to its target and tells the listener only
 * when opened flips. Children come from inflation in onFinishInflate; with fewer than two, nothing
 * is dragged.
 */
package com.moor.cc.common.views.swipereveallayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row whose main view (the second child) slides left to reveal the view behind it (the first
 * child, laid at the right edge). It opens when let go past half the revealed width.
 */
public class SwipeRevealLayout extends ViewGroup {

    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final ViewDragHelper dragHelper;
    private View secondary;
    private View main;
    private int mainLeft;
    private boolean opened;
    private OnStateChangeListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only main can be captured; secondary never moves.
                return child == main;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // E.g. with a 200 px reveal, a drag to -250 stops at -200 and one to 30 stops at
                // 0.
                return Math.max(-revealWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // With no secondary this is 0, and the helper will not start a horizontal drag.
                return revealWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mainLeft = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Velocity is ignored; e.g. with a 200 px reveal, a release at -101 opens and at
                // -100 closes.
                if (-mainLeft > revealWidth() / 2) {
                    open(true);
                } else {
                    close(true);
                }
            }
        });
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    private int revealWidth() {
        return secondary == null ? 0 : secondary.getWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            secondary = getChildAt(0);
            main = getChildAt(1);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        setState(true, animation);
    }

    public void close(boolean animation) {
        setState(false, animation);
    }

    private void setState(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        int target = open ? -revealWidth() : 0;
        if (main != null) {
            // smoothSlideViewTo returns true while movement remains, and computeScroll continues
            // it each frame; otherwise mainLeft is set directly and applied by the next layout.
            if (animation && dragHelper.smoothSlideViewTo(main, target, main.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                mainLeft = target;
                requestLayout();
            }
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is that of the tallest child; width is taken from the spec as given.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (secondary != null) {
            secondary.layout(width - secondary.getMeasuredWidth(), 0, width, height);
        }
        if (main != null) {
            // Keeps an opened row open when mainLeft is still 0, such as after open ran while
            // revealWidth was 0.
            if (opened && mainLeft == 0) {
                mainLeft = -revealWidth();
            }
            main.layout(mainLeft, 0, mainLeft + width, height);
        }
    }
}
