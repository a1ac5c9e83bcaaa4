/*
 * Received text row of the chat list. It builds the row view once with a text holder, then on each
 * bind writes the URL-decoded message into it. The sent row reuses the same decoder, and the view
 * type is the enum ordinal.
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

import java.net.URLDecoder;

/**
 * 接收的文本消息
 */
public class TextRxChatRow extends BaseChatRow {

    public TextRxChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        ((TextViewHolder) rowViewHolder).getContentTv().setText(decode(msg.message));
    }

    /**
     * Message bodies arrive URL-encoded, as in the to-do list preview; a stray "%" is kept.
     */
    static String decode(String message) {
        if (message == null) {
            return "";
        }
        try {
            // The regex turns each % that is not followed by two hex digits into %25, so
            // URLDecoder does not reject it. For example, 50%off becomes 50%25off and decodes back
            // to 50%off, while a%20b decodes to a b. Any other decode failure returns the raw
            // text.
            return URLDecoder.decode(message.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        } catch (Exception e) {
            return message;
        }
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.chat_row_text_rx, null);
            TextViewHolder holder = new TextViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChatRowType.TEXT_ROW_RECEIVED.ordinal();
    }
}
