/*
 * A frame that holds the content view plus status views, each built on first use. Each show method
 * makes its view the only visible child by hiding every other child. setContentLayout inflates the
 * content at index 0 and replaces any earlier content. The empty, no-network and error views are
 * centred texts whose taps go to whatever retry listener is set when the tap happens, so the
 * listener can be set before or after they are built.
 */
package com.moor.cc.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Frame that shows one of: the content layout, an empty view, a loading spinner, a no-network view
 * or an error view. Tapping the empty, error or no-network text calls the retry listener.
 */
public class MultipleStatusView extends FrameLayout {

    private View mContentView;
    private View mEmptyView;
    private View mLoadingView;
    private View mNoNetworkView;
    private View mErrorView;
    private OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentLayout(int layoutId) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        // Inflating with this parent and attachToRoot false gives the root FrameLayout layout
        // params; addView then puts it at index 0, below any status views.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(mContentView, 0);
        showContent();
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.mOnRetryClickListener = listener;
    }

    public void showContent() {
        // Before setContentLayout mContentView is null, so show hides every child and nothing is
        // visible.
        show(mContentView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStatusText(R.id.empty_retry_view, R.string.msv_empty);
        }
        show(mEmptyView);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            // The spinner is wrapped in a full-size frame so it stays centred while the frame
            // covers the content.
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(new ProgressBar(getContext()),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mLoadingView = frame;
        }
        show(mLoadingView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = addStatusText(R.id.no_network_retry_view, R.string.msv_no_network);
        }
        show(mNoNetworkView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = addStatusText(R.id.error_retry_view, R.string.msv_error);
        }
        show(mErrorView);
    }

    private View addStatusText(int id, int text) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setOnClickListener(v -> {
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onClick(v);
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void show(View shown) {
        // Status views that were never built are not children, so only the existing ones are
        // hidden.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
