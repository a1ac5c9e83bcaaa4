package com.moor.cc.common.dialog.dialogplus;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item in the view
 * has been clicked.
 * 当视图中的项被单击时要调用的回调的接口定义
* @param dialogPlus The DialogPlus containing the clicked item.
 * @param item The object that was clicked.
 * @param view The View within the DialogPlus that was clicked.
 * @param position The position of the view in the holder.
 *
 */
public interface OnItemClickListener {
	/**
	 * The position is the index of the item within the holder.
	 */
	void onItemClick(DialogPlus dialogPlus, Object item, View view,
			int position);
}
