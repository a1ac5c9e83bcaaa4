package com.moor.cc.common.dialog.dialogplus;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a UI element has been
 * clicked.
 * 当UI元素被点击时要调用的回调的接口定义
 * @param dialogPlus The DialogPlus currently in use.
 * @param view The UI element that was clicked.
 *
 */
public interface OnClickListener {
	/**
	 * The dialog is passed along with the view so the handler can act on the dialog, for example
	 * to dismiss it.
	 */
	void onClick(DialogPlus dialogPlus, View view);
}
