/*
 * Builds one TextView per Option and lays them out in rows, wrapping when the next tag would pass
 * the inner width, with 8dp between tags and between rows. initTagView stores the caller's list
 * itself, so taps and clearSelcted change those Option objects' isSelected, and showState repaints
 * a tag from that flag. onTagClicked flips the tapped option and, in mode 0, clears every other
 * selected one and keeps SelectedPosition in step; other modes leave SelectedPosition unchanged on
 * taps. onMeasure and onLayout use the same wrap rule, so positions match the measured size.
 */
package com.moor.cc.common.views.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Options shown as tags that wrap onto new lines. Tapping a tag toggles its option's isSelected;
 * in mode 0 only one option can be selected, so selecting one deselects the others. The listener
 * gets a list whose first entry is the option that changed.
 */
public class TagView extends ViewGroup {

    /**
     * Index of the selected option in mode 0, or -1 when none is.
     */
    public int SelectedPosition = -1;

    /**
     * Child i shows option i; the index is shared by the click lambdas and showState.
     */
    private List<Option> mOptions = new ArrayList<>();
    /**
     * 0 means single choice; any other value lets several options stay selected.
     */
    private int mMode;
    private OnSelectedChangeListener mListener;
    private final int mSpacing;

    public interface OnSelectedChangeListener {
        void getTagList(List<Option> options);
    }

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Shows one tag per option, selected where the option's isSelected is set.
     */
    public void initTagView(List<Option> options, int mode) {
        mOptions = options;
        mMode = mode;
        // Reset before scanning, so it ends as the index of the last option marked selected, or
        // -1.
        SelectedPosition = -1;
        removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView tag = new TextView(getContext());
            tag.setText(options.get(i).name);
            tag.setGravity(Gravity.CENTER);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setPadding(dp(12), dp(6), dp(12), dp(6));
            // Each lambda captures its own final copy of the position.
            tag.setOnClickListener(v -> onTagClicked(index));
            addView(tag);
            if (options.get(i).isSelected) {
                SelectedPosition = i;
            }
            // Comes after addView because showState finds the tag with getChildAt(i).
            showState(i);
        }
    }

    /**
     * Deselects every option and tells the listener about those that were selected.
     */
    public void clearSelcted() {
        List<Option> cleared = new ArrayList<>();
        for (int i = 0; i < mOptions.size(); i++) {
            if (mOptions.get(i).isSelected) {
                mOptions.get(i).isSelected = false;
                cleared.add(mOptions.get(i));
                showState(i);
            }
        }
        SelectedPosition = -1;
        // The listener hears nothing when no option was selected.
        if (mListener != null && !cleared.isEmpty()) {
            mListener.getTagList(cleared);
        }
    }

    private void onTagClicked(int index) {
        Option option = mOptions.get(index);
        // Toggling lets a tap on the selected tag deselect it, leaving none selected in mode 0.
        option.isSelected = !option.isSelected;
        if (mMode == 0) {
            for (int i = 0; i < mOptions.size(); i++) {
                if (i != index && mOptions.get(i).isSelected) {
                    mOptions.get(i).isSelected = false;
                    showState(i);
                }
            }
            SelectedPosition = option.isSelected ? index : -1;
        }
        showState(index);
        if (mListener != null) {
            // Only the tapped option is reported; options deselected above in mode 0 are repainted
            // but not reported.
            mListener.getTagList(Collections.singletonList(option));
        }
    }

    private void showState(int index) {
        TextView tag = (TextView) getChildAt(index);
        boolean selected = mOptions.get(index).isSelected;
        int accent = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        // A fresh background each call, since fill and stroke depend on selection.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(selected ? accent : Color.WHITE);
        background.setStroke(dp(1), selected ? accent : Color.LTGRAY);
        tag.setBackground(background);
        tag.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        tag.setSelected(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit every tag stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Tags are measured at their natural size, unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 lets a tag wider than the row sit alone on a row; e.g. maxWidth 300, spacing
            // 16 and 120 px tags: the second fits (136+120=256) but the third wraps (272+120 >
            // 300).
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            // Subtracting mSpacing drops the gap after the row's last tag.
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // y is the top of the last row, so adding its height gives the content height.
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the final width, which can differ from the width seen in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(int value) {
        // Truncates toward zero; e.g. 8dp at density 1.5 is 12 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
