/*
 * Splits the view height into equal slots, one per section, drawn top to bottom, and maps touches
 * back to a slot. Letter sections are drawn as gray centered text, image sections as their
 * drawable in a square; a section with neither stays blank. setSections copies the given list, and
 * the float view and listener are optional. On each down or move the float view is shown and the
 * listener hears the slot under the finger, even when it has not changed; any other action hides
 * the float view.
 */
package com.moor.cc.common.views.recyclerviewsidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index of sections (letters, or images for image sections). Touching it tells the
 * listener which section is under the finger and shows the float view until the finger lifts.
 */
public class EasyRecyclerViewSidebar extends View {

    public interface OnTouchSectionListener {
        void onTouchImageSection(int sectionIndex, EasyImageSection imageSection);

        void onTouchLetterSection(int sectionIndex, EasySection letterSection);
    }

    /**
     * Filled by copying in setSections, so later changes to the caller's list show only after
     * another call.
     */
    private final List<EasySection> mSections = new ArrayList<>();
    private View mFloatView;
    private OnTouchSectionListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EasyRecyclerViewSidebar(Context context) {
        this(context, null);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSections(List<? extends EasySection> sections) {
        mSections.clear();
        mSections.addAll(sections);
        invalidate();
    }

    public void setFloatView(View floatView) {
        mFloatView = floatView;
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSections.isEmpty()) {
            return;
        }
        // E.g. a 520 px bar with 26 sections gives 20 px slots.
        float itemHeight = (float) getHeight() / mSections.size();
        float centerX = getWidth() / 2f;
        for (int i = 0; i < mSections.size(); i++) {
            EasySection section = mSections.get(i);
            float top = i * itemHeight;
            if (section instanceof EasyImageSection) {
                int resId = ((EasyImageSection) section).resId;
                // A resId of 0 is skipped and leaves the slot blank.
                Drawable image = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
                if (image != null) {
                    // The square's side is the smaller of slot height and view width, centered
                    // across and aligned to the slot's top.
                    int size = (int) Math.min(itemHeight, getWidth());
                    int left = (int) (centerX - size / 2f);
                    image.setBounds(left, (int) top, left + size, (int) top + size);
                    image.draw(canvas);
                }
            } else if (section.letter != null) {
                // ascent is negative, so subtracting half of ascent plus descent centers the
                // glyphs on the slot's middle instead of placing the baseline there.
                canvas.drawText(section.letter, centerX, top + itemHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming the touch with no sections lets the gesture go elsewhere.
        if (mSections.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // E.g. y=250 on a 520 px bar with 26 sections gives 12.5, index 12; the clamp maps
                // drags above or below the bar to the first or last section.
                int index = (int) (event.getY() / getHeight() * mSections.size());
                index = Math.max(0, Math.min(mSections.size() - 1, index));
                if (mFloatView != null) {
                    mFloatView.setVisibility(VISIBLE);
                }
                if (mListener != null) {
                    EasySection section = mSections.get(index);
                    if (section instanceof EasyImageSection) {
                        mListener.onTouchImageSection(index, (EasyImageSection) section);
                    } else {
                        mListener.onTouchLetterSection(index, section);
                    }
                }
                return true;
            // INVISIBLE hides the float view but keeps its space in layout.
            default:
                if (mFloatView != null) {
                    mFloatView.setVisibility(INVISIBLE);
                }
                return true;
        }
    }
}
