/*
 * Row helper for a conversation disconnection notice. When no view is reused, it inflates
 * chat_row_user_disconn and tags it with a UserDisconnViewHolder. Building data only keeps the
 * context and casts the holder, so the layout's fixed content is what appears before the base
 * avatar step. It has no context menu and reports the USER_DISCONN_ROW_RECEIVED ordinal as view
 * type.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.UserDisconnViewHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * 会话断开
 */

public class UserDisconnChatRow extends BaseChatRow {

    private Context context;

    /**
     * Constructor.
     *
     * @param rowType type of view.
     */
    public UserDisconnChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        this.context = context;
        UserDisconnViewHolder holder = (UserDisconnViewHolder)rowViewHolder;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.chat_row_user_disconn, null);

            UserDisconnViewHolder holder = new UserDisconnViewHolder(mRowType);

            // initBaseHolder gets false here, the same as the connection and revoke rows.
            convertView.setTag(holder.initBaseHolder(convertView,false));
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChatRowType.USER_DISCONN_ROW_RECEIVED.ordinal();
    }

}
