/*
 * Binds the shared row views, then the outcome text chat_content_tv and the icon chat_video_iv
 * from the same row view. initBaseHolder returns this for use as the view tag. Either getter
 * yields null until initBaseHolder runs, or when the layout lacks that id.
 */
package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Holder for a voice or video call record: an icon and the call outcome text.
 */
public class VideoViewHolder extends BaseHolder {

    private TextView descTextView;
    private ImageView videoIcon;

    public VideoViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isComingMsg) {
        super.initBaseHolder(baseView);
        descTextView = (TextView) baseView.findViewById(R.id.chat_content_tv);
        videoIcon = (ImageView) baseView.findViewById(R.id.chat_video_iv);
        return this;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    public ImageView getVideoIcon() {
        return videoIcon;
    }
}
