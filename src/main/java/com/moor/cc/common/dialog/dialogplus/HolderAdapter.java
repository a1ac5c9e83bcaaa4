/*
 * Extends Holder with a BaseAdapter source and an item-click callback.
 */
package com.moor.cc.common.dialog.dialogplus;

import android.widget.BaseAdapter;

public interface HolderAdapter extends Holder {
	void setAdapter(BaseAdapter adapter);

	void setOnItemClickListener(OnHolderListener onHolderListener);
}
