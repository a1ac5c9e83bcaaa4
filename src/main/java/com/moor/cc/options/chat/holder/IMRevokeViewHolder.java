/*
 * Holder that uses only the base views; initBaseHolder sets type to 15 regardless of the
 * constructor argument and isComingMsg.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;

public class IMRevokeViewHolder extends BaseHolder {

    public IMRevokeViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isComingMsg) {
		super.initBaseHolder(baseView);
        // 撤回消息行类型
        type = 15;
        return this;
    }

}
