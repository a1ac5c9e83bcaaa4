/*
 * Rebuilds its wheels on each setPicker call: the first shows the texts of the top list and, when
 * sub-lists are given, a second starts on the sub-items of the first entry. With linkage, turning
 * the first wheel reloads the second with the sub-list at the new index. Confirm reports wheel
 * indexes, not items, and only when the top list is non-empty.
 */
package com.moor.cc.common.views.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.moor.cc.common.views.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * Picks one item from a list, or an item and one of its sub-items: with linkage the second wheel
 * shows the sub-list of the item chosen on the first. Items show their getPickerViewText() when
 * they are IPickerViewData, their toString() otherwise.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<T> mOptions1;
    private ArrayList<ArrayList<T>> mOptions2;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, false);
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        // Clears the wheels from any earlier call, so calling setPicker again does not add more.
        wheels.removeAllViews();
        mWheel1 = addWheel(null);
        setWheelTexts(mWheel1, texts(options1));
        mWheel2 = null;
        if (options2 != null) {
            mWheel2 = addWheel(null);
            setWheelTexts(mWheel2, texts(options2.isEmpty() ? new ArrayList<T>() : options2.get(0)));
            if (linkage) {
                // setWheelTexts keeps the second wheel's index where it fits: at index 3,
                // switching to a sub-list of 2 moves it to 1.
                mWheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                        setWheelTexts(mWheel2, texts(mOptions2.get(newVal))));
            }
        }
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    /**
     * Needs setPicker first, as mWheel1 is created there.
     */
    public void setCyclic(boolean cyclic) {
        mWheel1.setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mWheel1.setWrapSelectorWheel(cyclic1);
        if (mWheel2 != null) {
            mWheel2.setWrapSelectorWheel(cyclic2);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onConfirm(View confirmButton) {
        if (mListener != null && mOptions1 != null && !mOptions1.isEmpty()) {
            // The third index is always 0, and the second is 0 when there is no second wheel.
            mListener.onOptionsSelect(mWheel1.getValue(), mWheel2 == null ? 0 : mWheel2.getValue(), 0);
        }
    }

    private String[] texts(ArrayList<T> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            // A null item shows as the text null.
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        return texts;
    }
}
