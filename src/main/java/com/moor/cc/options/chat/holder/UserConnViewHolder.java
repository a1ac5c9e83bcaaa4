/*
 * Holder with only base views; initBaseHolder sets type to 9 regardless of the constructor
 * argument and isComingMsg.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;

public class UserConnViewHolder extends BaseHolder {

	
	
	public UserConnViewHolder(int type) {
		super(type);
	}

	public BaseHolder initBaseHolder(View baseView ,boolean isComingMsg){
		super.initBaseHolder(baseView);
		// 用户连接行类型
		type = 9;
		return this;
	}
}
