/*
 * Holds the description text of the CSR row. initBaseHolder first binds the shared avatar and
 * state views, then looks up chat_content_tv, and returns itself so the row can store it as the
 * view's tag.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Holder for the IM CSR information row.
 */
public class IMCSRViewHolder extends BaseHolder {

    private TextView descTextView;

    public IMCSRViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isComingMsg) {
        super.initBaseHolder(baseView);
        descTextView = (TextView) baseView.findViewById(R.id.chat_content_tv);
        return this;
    }

    public TextView getDescTextView() {
        return descTextView;
    }
}
