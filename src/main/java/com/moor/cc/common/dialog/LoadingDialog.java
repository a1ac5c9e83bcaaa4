package com.moor.cc.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Spinner shown while a request runs; it cannot be cancelled by the user, the caller dismisses it.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24dp in pixels; at density 2.0 that is 48px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getActivity()));
        TextView text = new TextView(getActivity());
        text.setText(R.string.loading);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        // Set on the fragment, since DialogFragment overrides the dialog's own cancelable flag.
        setCancelable(false);
        return dialog;
    }

    /**
     * Tracked here because show() commits asynchronously, so isAdded() can still be false just
     * after show().
     */
    private boolean mShowing;
    private boolean mDismissPending;

    /**
     * Does nothing while it is already showing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (mShowing) {
            return;
        }
        // Prevents adding a second dialog fragment while the first is up.
        mShowing = true;
        mDismissPending = false;
        super.show(manager, tag);
    }

    /**
     * Does nothing when the dialog is not showing, so callers may dismiss on every outcome; a
     * dismiss that comes before the dialog is up takes effect as soon as it is.
     */
    @Override
    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (isAdded()) {
            // Allowing state loss lets a dismiss after onSaveInstanceState go through without
            // throwing.
            dismissAllowingStateLoss();
        } else {
            // The show transaction has not run yet; onStart dismisses the dialog once it has.
            mDismissPending = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDismissPending) {
            mDismissPending = false;
            dismissAllowingStateLoss();
        }
    }
}
