package com.moor.cc.common.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a copy of the list it is given (an empty one for null); each row is inflated
 * from one layout and filled in convert through a BaseAdapterHelper.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

    private final int layoutResId;
    private final List<T> data;

    public QuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // Copying keeps later changes to the caller's list from reaching the adapter unnotified.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(convertView, parent, layoutResId);
        convert(helper, getItem(position));
        return helper.getView();
    }

    /**
     * This is the live list; changing it directly needs notifyDataSetChanged() afterwards.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * items must not be null, since ArrayList.addAll throws on null.
     */
    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
