package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * Chat row view helper interface used to build view for listview item view.
 * 
 */
public interface IChatRow {
	
	/**
	 * Build view for listView item.
	 * Inflates the layout when no view can be reused
	 * and attaches the ViewHolder used to set message data to views.
	 *
	 *
	 * @param inflater used to inflate layout for views.
	 * @param convertView used to get view.
	 * @return
	 */
	View buildChatView(LayoutInflater inflater, View convertView);

	/**
	 * build data for each chat row.
	 *
	 *
	 * @param context
	 * @param rowViewHolder
	 * @param message
	 * @param position
	 */
	void buildChattingBaseData(Context context, BaseHolder rowViewHolder, WebChatMessage message, int position);

	/**
	 * Get view type used inflate, then this type used in holder.
	 *
	 * @return
	 */
	int getChatViewType();
}
