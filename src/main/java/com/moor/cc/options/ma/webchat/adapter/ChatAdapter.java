/*
 * Maps each chat message to a row renderer, and that renderer inflates or reuses the row view and
 * fills it. The constructor registers one renderer per supported kind in an array indexed by its
 * view type. getRow picks a renderer from the numeric kind ChatRowUtils returns for the message,
 * and falls back to sent or received text by the message's direction. getItemViewType and getView
 * both go through getRow, so the list recycles a view only into rows of the same renderer.
 */
package com.moor.cc.options.ma.webchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.moor.cc.options.chat.chatrow.ChatRowType;
import com.moor.cc.options.chat.chatrow.ChatRowUtils;
import com.moor.cc.options.chat.chatrow.IChatRow;
import com.moor.cc.options.chat.chatrow.IMCSRChatRow;
import com.moor.cc.options.chat.chatrow.IMRevokeChatRow;
import com.moor.cc.options.chat.chatrow.ScreenShareRxChatRow;
import com.moor.cc.options.chat.chatrow.TextRxChatRow;
import com.moor.cc.options.chat.chatrow.TextTxChatRow;
import com.moor.cc.options.chat.chatrow.UserConnChatRow;
import com.moor.cc.options.chat.chatrow.UserDisconnChatRow;
import com.moor.cc.options.chat.chatrow.VideoRxChatRow;
import com.moor.cc.options.chat.chatrow.WexinVideoRxChatRow;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

import java.util.List;

/**
 * Messages of one chat, each drawn by the chat row of its content type. Types without a row of
 * their own (image, voice, file, rich text, card) show as text.
 */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    private final List<WebChatMessage> messages;
    /**
     * Sized to the whole ChatRowType enum so every ordinal is a valid index; slots with no
     * registered row stay null.
     */
    private final IChatRow[] rows = new IChatRow[ChatRowType.values().length];

    public ChatAdapter(Context context, List<WebChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        put(new TextRxChatRow(ChatRowType.TEXT_ROW_RECEIVED.ordinal()));
        put(new TextTxChatRow(ChatRowType.TEXT_ROW_TRANSMIT.ordinal()));
        put(new IMCSRChatRow(ChatRowType.IM_CSR_ROW_RECEIVED.ordinal()));
        put(new IMRevokeChatRow(ChatRowType.IM_REVODE.ordinal()));
        put(new ScreenShareRxChatRow(ChatRowType.SCREEN_SHARE_ROW_RECEIVED.ordinal()));
        put(new UserConnChatRow(ChatRowType.USER_CONN_ROW_RECEIVED.ordinal()));
        put(new UserDisconnChatRow(ChatRowType.USER_DISCONN_ROW_RECEIVED.ordinal()));
        put(new VideoRxChatRow(ChatRowType.VIDEO_ROW_RECEIVED.ordinal()));
        put(new WexinVideoRxChatRow(ChatRowType.WEIXIN_VIDEO_ROW_RECEIVED.ordinal()));
    }

    private void put(IChatRow row) {
        // Stores the row at the index of its own view type, which the constructor sets to the enum
        // ordinal; a second row with the same type replaces the first.
        rows[row.getChatViewType()] = row;
    }

    private IChatRow getRow(WebChatMessage message) {
        // Codes 600 to 1200 each select one special row; every other code goes to the default
        // branch and is drawn as text.
        switch (ChatRowUtils.getChattingMessageType(message)) {
            case 600:
                return rows[ChatRowType.USER_CONN_ROW_RECEIVED.ordinal()];
            case 700:
                return rows[ChatRowType.USER_DISCONN_ROW_RECEIVED.ordinal()];
            case 800:
                return rows[ChatRowType.IM_CSR_ROW_RECEIVED.ordinal()];
            case 900:
                return rows[ChatRowType.VIDEO_ROW_RECEIVED.ordinal()];
            case 1000:
                return rows[ChatRowType.WEIXIN_VIDEO_ROW_RECEIVED.ordinal()];
            case 1100:
                return rows[ChatRowType.IM_REVODE.ordinal()];
            case 1200:
                return rows[ChatRowType.SCREEN_SHARE_ROW_RECEIVED.ordinal()];
            default:
                // Only a type of exactly "out" counts as sent by the agent; null or any other
                // value draws as received.
                return "out".equals(message.type) ? rows[ChatRowType.TEXT_ROW_TRANSMIT.ordinal()]
                        : rows[ChatRowType.TEXT_ROW_RECEIVED.ordinal()];
        }
    }

    @Override
    public int getViewTypeCount() {
        // Counts every enum slot, registered or not, because getItemViewType returns ordinals
        // directly and each must be below this count.
        return rows.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the chosen row's ordinal, the same slot put used for it.
        return getRow(messages.get(position)).getChatViewType();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WebChatMessage message = messages.get(position);
        IChatRow row = getRow(message);
        // ListView passes a recycled convertView only from a row of the same view type, so the row
        // gets back a view of its own kind.
        View view = row.buildChatView(LayoutInflater.from(context), convertView);
        // buildChattingBaseData reads the holder from the view's tag, so the view must carry a
        // BaseHolder by the time buildChatView returns.
        row.buildChattingBaseData(context, (BaseHolder) view.getTag(), message, position);
        return view;
    }
}
