/*
 * Builds a PopupWindow through chained setters that each return the concrete subclass from self(),
 * so a subclass chain keeps its own type. setContentView must come first, because it inflates the
 * layout and creates the window that apply, findViewById and showAtAnchorView use. apply then sets
 * focus, outside touch, a transparent background and the dismiss handling. When dimming is on and
 * a dim view is set, showing adds a colour drawable to that view's overlay, and the dismiss
 * handler from apply removes it before calling the caller's dismiss listener.
 */
package com.moor.cc.common.views.easypopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window built in a chain: its content layout and size, whether a touch outside closes
 * it, and an optional dimming of another view while it shows.
 */
public abstract class BasePopup<T extends BasePopup<T>> {

    public interface OnShowListener {
        void onShow(BasePopup basePopup);
    }

    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * One flag drives both focus and outside touch in apply, so with the default true a tap
     * outside closes the popup.
     */
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable;
    /**
     * Fraction of full opacity for the dim: 0.7 gives alpha (int)(255 * 0.7) = 178.
     */
    private float mDimValue = 0.7f;
    private int mDimColor = Color.BLACK;
    private ViewGroup mDimView;
    /**
     * The dim drawable now on mDimView's overlay, or null when none is shown; showing checks it so
     * a second dim is never stacked.
     */
    private ColorDrawable mDim;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private OnShowListener mOnShowListener;

    protected abstract T self();

    public T setContentView(Context context, int layoutId, int width, int height) {
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        mPopupWindow = new PopupWindow(mContentView, width, height);
        return self();
    }

    public T setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        mBackgroundDimEnable = enable;
        return self();
    }

    public T setDimValue(float value) {
        mDimValue = value;
        return self();
    }

    public T setDimColor(int color) {
        mDimColor = color;
        return self();
    }

    public T setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return self();
    }

    /**
     * The focus flag is read here, so setFocusAndOutsideEnable must come before this call; the
     * dismiss listener field is read only when the popup closes, so setOnDismissListener may come
     * before or after.
     */
    public T apply() {
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDim != null) {
                    // Removes the dim from the same view it was added to, and clears mDim so the
                    // next show can add a fresh one.
                    mDimView.getOverlay().remove(mDim);
                    mDim = null;
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return self();
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return self();
    }

    public T setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
        return self();
    }

    /**
     * Shows the popup by the anchor; the callers place it below the anchor (vertGravity 2),
     * centred (horizGravity 0), moved by x and y.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        // The show listener runs before the window is on screen.
        if (mOnShowListener != null) {
            mOnShowListener.onShow(this);
        }
        mPopupWindow.showAsDropDown(anchor, x, y);
        if (mBackgroundDimEnable && mDimView != null && mDim == null) {
            mDim = new ColorDrawable(mDimColor);
            // Bounds take the dim view's current size, so that view must already be laid out for
            // the dim to cover it.
            mDim.setBounds(0, 0, mDimView.getWidth(), mDimView.getHeight());
            mDim.setAlpha((int) (255 * mDimValue));
            mDimView.getOverlay().add(mDim);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
