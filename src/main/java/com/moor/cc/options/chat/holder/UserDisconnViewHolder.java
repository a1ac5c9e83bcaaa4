/*
 * Holder that uses only the base views; initBaseHolder sets type to 10 regardless of the
 * constructor argument and isComingMsg.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;

public class UserDisconnViewHolder extends BaseHolder {

    public UserDisconnViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isComingMsg) {
        super.initBaseHolder(baseView);
        // 用户断开行类型
        type = 10;
        return this;
    }
}
