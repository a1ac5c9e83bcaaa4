package com.moor.cc.common.dialog.dialogplus;

/**
 * Interface definition for a callback to be invoked when dialog is dismissed.
 * 对话框消失时调用的回调的接口定义
 * @param dialogPlus The DialogPlus that was dismissed.
 *
 */
public interface OnDismissListener {
	/**
	 * Called once the given dialog has been dismissed.
	 */
	void onDismiss(DialogPlus dialogPlus);
}
