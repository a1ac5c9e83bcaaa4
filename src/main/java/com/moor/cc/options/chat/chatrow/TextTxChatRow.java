/*
 * Sent text row, using the same holder and decoding as the received row. It inflates the sent
 * layout and initialises the holder with false as the incoming flag. After setting the text it
 * runs the base class's message-state step for this position, which the received row never does.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.TextViewHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * 发送的文本消息
 */
public class TextTxChatRow extends BaseChatRow {

    public TextTxChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        ((TextViewHolder) rowViewHolder).getContentTv().setText(TextRxChatRow.decode(msg.message));
        getMsgStateResId(pos, rowViewHolder, msg, null);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (null == convertView) {
            // A recycled convertView already carries its holder as its tag, so the holder is only
            // created for a fresh view.
            convertView = inflater.inflate(R.layout.chat_row_text_tx, null);
            TextViewHolder holder = new TextViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        // Reordering ChatRowType changes this value.
        return ChatRowType.TEXT_ROW_TRANSMIT.ordinal();
    }
}
