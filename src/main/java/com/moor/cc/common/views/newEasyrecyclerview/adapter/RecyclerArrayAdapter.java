package com.moor.cc.common.views.newEasyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moor.cc.common.views.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over an array of items with a load-more footer: while more may come, the footer
 * shows the "more" layout and asks the listener for the next page each time it comes into view
 * (once until items arrive or resumeMore); after stopMore it shows the "no more" layout until
 * removeAll. The footer shows only when there are items.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The "more" footer uses -100 and the "no more" footer -101. Subclass view types must avoid
     * both, and DividerDecoration takes any type below -1 as a footer.
     */
    static final int TYPE_FOOTER = -100;

    protected final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private int moreLayout;
    private int noMoreLayout;
    private OnLoadMoreListener moreListener;
    private boolean hasMore;
    private boolean loading;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** Keeps each swipe row's open state by item id. */
    public ViewBinderHelper getBinderHelper() {
        return binderHelper;
    }

    /**
     * A layout of 0 hides the footer while more may come.
     */
    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        moreLayout = layoutRes;
        moreListener = listener;
        hasMore = true;
        notifyDataSetChanged();
    }

    /**
     * No notify here, so call before items arrive or the footer won't change until the next
     * refresh.
     */
    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
    }

    /** No further pages: the footer turns into the "no more" layout. */
    public void stopMore() {
        hasMore = false;
        loading = false;
        notifyDataSetChanged();
    }

    /** After a failed load: the footer asks again the next time it comes into view. */
    public void resumeMore() {
        loading = false;
    }

    /**
     * Arriving items end the pending load, so the footer may ask again when next seen.
     */
    public void add(T item) {
        mObjects.add(item);
        loading = false;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        mObjects.addAll(items);
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Leaves loading as it is, unlike add and removeAll.
     */
    public void remove(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mObjects.clear();
        loading = false;
        // A cleared list may page again only if a load-more listener was ever set.
        hasMore = moreListener != null;
        notifyDataSetChanged();
    }

    public void clear() {
        removeAll();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * The live list: edits made through it don't notify the adapter.
     */
    public List<T> getAllData() {
        return mObjects;
    }

    public int getCount() {
        return mObjects.size();
    }

    private boolean hasFooter() {
        // Example: 3 items with hasMore and moreLayout set gives 4 rows. With no items there is
        // never a footer, so an empty list never asks for a page.
        return mObjects.size() > 0 && (hasMore ? moreLayout != 0 : noMoreLayout != 0);
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mObjects.size() ? TYPE_FOOTER - (hasMore ? 0 : 1) : getViewType(position);
    }

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER || viewType == TYPE_FOOTER - 1) {
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == TYPE_FOOTER ? moreLayout : noMoreLayout, parent, false);
            return new BaseViewHolder<Object>(footer) {
            };
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mObjects.size()) {
            holder.setData(getItem(position));
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The loading flag lets the footer ask once per showing. Scrolling it in and out
        // repeatedly won't request the same page twice.
        if (holder.getItemViewType() == TYPE_FOOTER && hasMore && !loading && moreListener != null) {
            loading = true;
            moreListener.onLoadMore();
        }
    }
}
