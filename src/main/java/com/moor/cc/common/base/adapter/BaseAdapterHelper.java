/*
 * Wraps one inflated row view and keeps itself in that view's tag, so when the list hands back a
 * recycled row, get returns the row's existing helper instead of inflating again. Child views are
 * found by id with findViewById once and then served from a SparseArray, and each setter returns
 * the helper for chaining.
 */
package com.moor.cc.common.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row view of a QuickAdapter and caches the child views looked up by id; setters return
 * the helper so calls can be chained.
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // get reads this tag back for a recycled row; without it get would return null.
        convertView.setTag(this);
    }

    /**
     * A recycled convertView must come from this class with the same layoutId; the layout is not
     * checked again.
     */
    static BaseAdapterHelper get(View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new BaseAdapterHelper(parent, layoutId)
                : (BaseAdapterHelper) convertView.getTag();
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        view.setTextColor(convertView.getResources().getColor(textColorRes));
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
