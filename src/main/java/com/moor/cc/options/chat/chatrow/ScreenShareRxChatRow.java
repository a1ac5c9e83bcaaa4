/*
 * Row helper for screen-share messages. It uses the chat_row_text_tx layout with a
 * ScreenShareHolder. For each non-null message, it shows a fixed notice that screen sharing is not
 * supported in the app and should be tried on PC.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.ScreenShareHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * 屏幕共享
 */

public class ScreenShareRxChatRow extends BaseChatRow {

    private Context context;

    /**
     * Constructor.
     *
     * @param rowType type of view.
     */
    public ScreenShareRxChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        this.context = context;
        ScreenShareHolder holder = (ScreenShareHolder) rowViewHolder;
        if (msg != null) {
            holder.getDescTextView().setText("收到一条屏幕共享消息，APP端无法支持，请前往PC端进行体验");
            // The progress bar from the text layout is hidden. Unlike getMsgStateResId, this call
            // assumes the holder provides one.
            holder.getUploadProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.chat_row_text_tx, null);

            ScreenShareHolder holder = new ScreenShareHolder(mRowType);

            convertView.setTag(holder.initBaseHolder(convertView,false));
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        // Reported as the SCREEN_SHARE_ROW_RECEIVED ordinal, which depends on the enum's order.
        return ChatRowType.SCREEN_SHARE_ROW_RECEIVED.ordinal();
    }

}
