/*
 * Row helper for IM CSR info messages. When no view is reused, it inflates chat_row_imcsr with an
 * IMCSRViewHolder. It shows the message text in the description view, offers no context menu, and
 * reports the IM_CSR_ROW_RECEIVED ordinal as its view type.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.IMCSRViewHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 *  IM通道
 */

public class IMCSRChatRow extends BaseChatRow {

    /**
     * Constructor.
     *
     * @param rowType type of view.
     */
    public IMCSRChatRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
        IMCSRViewHolder holder = (IMCSRViewHolder) rowViewHolder;
        if (msg != null) {
            holder.getDescTextView().setText(NullUtil.checkNull(msg.message));
        }
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.chat_row_imcsr, null);

            IMCSRViewHolder holder = new IMCSRViewHolder(mRowType);

            // Unlike the revoke and connection rows, the holder is initialised with true here. It
            // is stored as the view's tag, so a reused convertView already carries it.
            convertView.setTag(holder.initBaseHolder(convertView, true));
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChatRowType.IM_CSR_ROW_RECEIVED.ordinal();
    }

}
