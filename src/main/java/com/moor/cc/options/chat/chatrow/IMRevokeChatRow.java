/*
 * Row helper for a revoked message. On a fresh row it inflates chat_row_imrevoke and tags it with
 * an IMRevokeViewHolder built from the row type; a reused convertView is returned unchanged.
 * Building data only keeps the context and casts the holder, so the layout's own content is what
 * shows. There is no context menu.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.IMRevokeViewHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * IM 撤回消息
 */

public class IMRevokeChatRow extends BaseChatRow {


    private Context context;

    /**
     * Constructor.
     *
     * @param rowType type of view.
     */
    public IMRevokeChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        this.context = context;
        IMRevokeViewHolder holder = (IMRevokeViewHolder) rowViewHolder;
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.chat_row_imrevoke, null);

            IMRevokeViewHolder holder = new IMRevokeViewHolder(mRowType);

            convertView.setTag(holder.initBaseHolder(convertView, false));
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The view type is the ordinal of IM_REVODE, so it shifts if ChatRowType constants are
        // reordered.
        return ChatRowType.IM_REVODE.ordinal();
    }


}
