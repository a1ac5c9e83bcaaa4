/*
 * Binds the shared row views, then the description text under chat_content_tv, the same id the
 * text row uses. Returning this lets the caller pass the holder straight to setTag; a view the
 * layout lacks stays null.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Holder for the screen-share notice, which reuses the text row layout.
 */
public class ScreenShareHolder extends BaseHolder {

    private TextView descTextView;

    public ScreenShareHolder(int type) {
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
