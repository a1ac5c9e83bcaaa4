/*
 * Callback reporting a clicked item with its view and position.
 */
package com.moor.cc.common.dialog.dialogplus;

import android.view.View;

public interface OnHolderListener {
	void onItemClick(Object item, View view, int position);
}
