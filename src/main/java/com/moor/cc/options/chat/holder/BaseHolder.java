package com.moor.cc.options.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Views shared by every chat row: the avatar, its text stand-in, the send-state icon and the
 * upload progress bar. A row layout may lack any of them; the getters then return null.
 */
public class BaseHolder {

    protected int type;
    protected View baseView;

    private ImageView chattingAvatar;
    private TextView chattingAvatarTv;
    private ImageView uploadState;
    private ProgressBar uploadProgressBar;

    public BaseHolder(int type) {
        this.type = type;
    }

    /**
     * This must run before any getter. Each field is null when the row layout lacks that ID. A
     * matching ID on a different view class fails the cast.
     */
    public void initBaseHolder(View baseView) {
        this.baseView = baseView;
        chattingAvatar = (ImageView) baseView.findViewById(R.id.chatting_avatar_iv);
        chattingAvatarTv = (TextView) baseView.findViewById(R.id.chatting_avatar_tv);
        uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        uploadProgressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
    }

    public View getBaseView() {
        return baseView;
    }

    public ImageView getChattingAvatar() {
        return chattingAvatar;
    }

    public TextView getChattingAvatar_tv() {
        return chattingAvatarTv;
    }

    public ImageView getUploadState() {
        return uploadState;
    }

    public ProgressBar getUploadProgressBar() {
        return uploadProgressBar;
    }
}
