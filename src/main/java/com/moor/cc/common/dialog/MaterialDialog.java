/*
 * Builds and shows a platform AlertDialog from values gathered by chained setters, each returning
 * this. show() reads the fields when it runs, so the setters must come first; a later change
 * counts only for the next show(). Each show() makes a new AlertDialog, kept in mDialog for
 * dismiss().
 */
package com.moor.cc.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Confirmation dialog with a title, a message and up to two buttons. The buttons' listeners get
 * the clicked button and do not close the dialog: callers call dismiss().
 */
public class MaterialDialog {
    private final Context mContext;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private View.OnClickListener mPositiveListener;
    private String mNegativeText;
    private View.OnClickListener mNegativeListener;
    private boolean mCanceledOnTouchOutside = true;
    private AlertDialog mDialog;

    public MaterialDialog(Context context) {
        this.mContext = context;
    }

    public MaterialDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public MaterialDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.mPositiveText = text;
        this.mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.mNegativeText = text;
        this.mNegativeListener = listener;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        this.mCanceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage);
        // A button is added only when its text is non-null. The builder gets a null listener,
        // because the real listener is attached after show().
        if (mPositiveText != null) {
            builder.setPositiveButton(mPositiveText, null);
        }
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, null);
        }
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.show();
        // getButton only finds the buttons once the dialog has been shown. The listener set on the
        // button replaces the builder's click handling, so a click leaves the dialog open.
        if (mPositiveText != null) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
        }
        if (mNegativeText != null) {
            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(mNegativeListener);
        }
    }

    public void dismiss() {
        // Before the first show() there is no dialog and this does nothing. After several show()
        // calls, only the latest dialog is closed.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
