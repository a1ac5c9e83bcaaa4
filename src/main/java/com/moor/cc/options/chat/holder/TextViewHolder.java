/*
 * Binds the shared row views, then the message text under chat_content_tv. The incoming flag does
 * not change the lookup, so received and sent layouts both need that id for getContentTv to be
 * non-null.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Holder for a text message, received or sent.
 */
public class TextViewHolder extends BaseHolder {

    private TextView contentTv;

    public TextViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isComingMsg) {
        super.initBaseHolder(baseView);
        contentTv = (TextView) baseView.findViewById(R.id.chat_content_tv);
        return this;
    }

    public TextView getContentTv() {
        return contentTv;
    }
}
