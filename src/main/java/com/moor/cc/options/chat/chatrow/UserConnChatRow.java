/*
 * Row helper for a new conversation connection notice. When no view is reused, it inflates
 * chat_row_user_conn and tags it with a UserConnViewHolder. Building data only keeps the context
 * and casts the holder, so the layout's fixed content is shown, followed by the base avatar step.
 * It has no context menu and reports the USER_CONN_ROW_RECEIVED ordinal as its view type.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.UserConnViewHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * 会话连接
 */

public class UserConnChatRow extends BaseChatRow {

    private Context context;

    /**
     * Constructor.
     *
     * @param rowType type of view.
     */
    public UserConnChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        this.context = context;
        UserConnViewHolder holder = (UserConnViewHolder)rowViewHolder;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.chat_row_user_conn, null);

            UserConnViewHolder holder = new UserConnViewHolder(mRowType);

            // Storing the holder as the tag lets a later call that passes this convertView skip
            // inflation.
            convertView.setTag(holder.initBaseHolder(convertView,false));
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChatRowType.USER_CONN_ROW_RECEIVED.ordinal();
    }

}
