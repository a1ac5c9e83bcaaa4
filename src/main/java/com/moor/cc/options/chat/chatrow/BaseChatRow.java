/*
 * Shared base for chat list row helpers. It keeps the row type given at construction. Its
 * buildChattingBaseData first lets a subclass fill the row's content and then sets the avatar from
 * the message direction and sender. It also holds a list of popup menus that can be hidden
 * together, a few setter-only strings, and a static helper that shows an outgoing message's send
 * state on the holder's icon and progress bar.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.ViewHolderTag;
import com.moor.cc.options.chat.view.PopupList;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base chat row view helper. All chat rows must extends this class.
 * 
 */
public abstract class BaseChatRow implements com.moor.cc.options.chat.chatrow.IChatRow {

	/**
	 * Row view type.
	 */
	int mRowType;

	/**
	 * Constructor.
	 * 
	 * @param rowType
	 *            type of view.
	 */
	public BaseChatRow(int rowType) {
		this.mRowType = rowType;
	}

	/**
	 * Create the context menu for a row.
	 */
	public abstract boolean onCreateRowContextMenu(ContextMenu menu, View v,
			WebChatMessage message);
	/**
	 * build data for each chat row.
	 * 
	 * @param context
	 * @param rowViewHolder
	 * @param message
	 * @param pos
	 */
	protected abstract void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage message, int pos);

	/**
	 * build data for each chat row.
	 */
	@Override
	public void buildChattingBaseData(Context context, BaseHolder rowViewHolder, WebChatMessage message, int pos) {
		// Content is built before the avatar, so every subclass gets the same avatar handling
		// without calling it itself.
		buildChattingData(context, rowViewHolder, message, pos);
		setPhotoAndName(context, rowViewHolder, message);
	}
	/**
	 * 设置头像
	 *
	 * @param message
	 */
	private void setPhotoAndName(Context context, BaseHolder rowViewHolder, WebChatMessage message) {
		// When the holder has no avatar view, nothing here is changed.
		if (rowViewHolder.getChattingAvatar() != null) {
			// For "out" messages, the robot and system markers get fixed drawables, and any other
			// non-empty user id is looked up in the agent cache. A null or empty user, or an id
			// not in the cache, leaves the avatar as it was.
			if ("out".equals(message.type)) {
				if(message.user != null && message.user.equals("robot")){
					GlideUtils.displayNative(rowViewHolder.getChattingAvatar(), R.drawable.webchat_head_robot);
				}else if(message.user != null && message.user.equals("system")){
					GlideUtils.displayNative(rowViewHolder.getChattingAvatar(), R.drawable.webchat_head_system);
				}else {
					if (message.user != null && !"".equals(message.user)) {
						MAAgent agent = MobileAssitantCache.getInstance().getAgentById(message.user);
						if (agent != null) {
							String im_icon = agent.im_icon;
							if (im_icon != null && !"".equals(im_icon)) {
								// A query suffix asking for a 100 by 100 image is appended to the
								// agent's icon URL before loading.
								GlideUtils.displayNet(rowViewHolder.getChattingAvatar(), im_icon + "?imageView2/0/w/100/h/100");
							} else {
								GlideUtils.displayNative(rowViewHolder.getChattingAvatar(), R.drawable.head_default_local);
							}
						}
					}
				}
			} else {
				// Every message not typed "out", including a null type, hides the text avatar and
				// shows the default incoming image.
				rowViewHolder.getChattingAvatar_tv().setVisibility(View.GONE);
				rowViewHolder.getChattingAvatar().setVisibility(View.VISIBLE);
				rowViewHolder.getChattingAvatar().setImageResource(R.drawable.chat_from_default);
			}
		}
	}
	private String custStatus,custId,chatId;
	/**
	 * Public so callers can register popups; setHidePopuList hides each one, and an empty list
	 * does nothing.
	 */
	public List<PopupList> listPopu = new ArrayList<PopupList>();

	public void setImIcon(String msg) {
		this.custStatus = msg ;
	}

	public void setCustId(String msg) {
		this.custId = msg ;
	}

	public void setChatId(String msg) {
		this.chatId = msg ;
	}

	/**
	 * 向外暴露的方法
	 */
	public void setHidePopuList() {

		for (int i = 0;i <listPopu.size();i++) {
			PopupList each  = listPopu.get(i);
			each.hidePopupListWindow();
		}

	}

	/**
	 * Update the send state icon of an outgoing message.
	 * 
	 * @param pos
	 * @param holder
	 * @param message
	 * @param listener
	 */
	protected static void getMsgStateResId(int pos, BaseHolder holder,
										   WebChatMessage message, View.OnClickListener listener) {
		// Only outgoing messages show a send state; a null message or any other type leaves the
		// holder untouched.
		if(message != null ){
			if(message.type.equals("out")){
				String msgStatus = message.sendState;
				// "false" shows the failure icon, "true" clears and hides it, and "sending" hides
				// it and shows the progress bar. Null or any other value only hides the progress
				// bar and leaves the icon as it was.
				if(msgStatus != null && msgStatus.equals("false")){
					holder.getUploadState().setImageResource(R.drawable.chat_failure_msgs);

					holder.getUploadState().setVisibility(View.VISIBLE);
					if(holder.getUploadProgressBar() != null){
						holder.getUploadProgressBar().setVisibility(View.GONE);
					}
				}else if(msgStatus != null && msgStatus.equals("true")){//成功
					holder.getUploadState().setImageResource(0);
					holder.getUploadState().setVisibility(View.GONE);
					if(holder.getUploadProgressBar() != null){
						holder.getUploadProgressBar().setVisibility(View.GONE);
					}
				}else if(msgStatus != null && msgStatus.equals("sending")){//发送中
					holder.getUploadState().setImageResource(0);
					holder.getUploadState().setVisibility(View.GONE);

					if(holder.getUploadProgressBar() != null){
						holder.getUploadProgressBar().setVisibility(View.VISIBLE);
					}
				}else{
					if(holder.getUploadProgressBar() != null){
						holder.getUploadProgressBar().setVisibility(View.GONE);
					}
				}

				// Whatever the state, the icon gets a tag holding the message and position plus
				// the caller's click listener, so a click can read its message through getTag.
				ViewHolderTag holderTag = ViewHolderTag
						.createTag(message, 4, pos);
				holder.getUploadState().setTag(holderTag);
				holder.getUploadState().setOnClickListener(listener);
			}
		}
	}
}
