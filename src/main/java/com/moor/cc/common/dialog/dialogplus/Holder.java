/*
 * Defines the contract for a dialog's content view: inflating it, returning the inflated view,
 * attaching header and footer views, key handling and background resource.
 */
package com.moor.cc.common.dialog.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Defines the basic structure of a Holder object.
 * 定义Holder对象的基本结构
 */

public interface Holder {
	View getView(LayoutInflater inflater, ViewGroup parent);

	View getInflatedView();

	void addHeader(View headerView);

	void addFooter(View footerView);

	View getHeader();

	View getFooter();

	void setOnKeyListener(View.OnKeyListener listener);

	void setBackgroundResource(int colorId);
}
