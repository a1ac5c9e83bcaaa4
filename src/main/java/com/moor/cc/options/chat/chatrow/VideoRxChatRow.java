/*
 * Row helper for voice and video call records. It inflates chat_row_video_rx with a
 * VideoViewHolder. For each non-null message, it sets the description text, its colour and the
 * call icon from videoStatus. Hang-ups show the call length in white with the normal icon; cancel
 * and refuse show a red notice with the red icon.
 */
package com.moor.cc.options.chat.chatrow;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.options.chat.holder.BaseHolder;
import com.moor.cc.options.chat.holder.VideoViewHolder;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * 语音视频
 */

public class VideoRxChatRow extends BaseChatRow {

	private Context context;

	/**
	 * Constructor.
	 * 
	 * @param rowType
	 *            type of view.
	 */
	public VideoRxChatRow(int rowType) {
		super(rowType);
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu menu, View v, WebChatMessage message) {
		return false;
	}

	@Override
	protected void buildChattingData(Context context, BaseHolder rowViewHolder, WebChatMessage msg, int pos) {
		this.context = context;
		com.moor.cc.options.chat.holder.VideoViewHolder holder = (com.moor.cc.options.chat.holder.VideoViewHolder) rowViewHolder;
		if (msg != null) {
			// Only the spellings "Hangup" and "hangup" count as a finished call; every other
			// status is compared exactly.
			if (!"Hangup".equals(NullUtil.checkNull(msg.videoStatus)) && !
					"hangup".equals(NullUtil.checkNull(msg.videoStatus))) {
				// A status other than cancel, refuse or a hang-up sets nothing, so the description
				// and icon keep whatever they already held.
				if ("cancel".equals(NullUtil.checkNull(msg.videoStatus))) {
					//取消
					holder.getDescTextView().setText("对方已取消");
					holder.getDescTextView().setTextColor(context.getResources().getColor(R.color.red));
					holder.getVideoIcon().setImageResource(R.drawable.chatrow_video_red);
				} else if ("refuse".equals(NullUtil.checkNull(msg.videoStatus))) {
					holder.getDescTextView().setText("对方已拒绝");
					holder.getDescTextView().setTextColor(context.getResources().getColor(R.color.red));
					holder.getVideoIcon().setImageResource(R.drawable.chatrow_video_red);
				}
			} else {
				//计算通话时长
				String time = "";
				try {
					// message is parsed as a number and divided by 1000 before TimeUtil formats
					// it; for example "65000" passes 65. A non-numeric value throws, is caught,
					// and leaves the text as the label with an empty time.
					time = TimeUtil.getVideoTime(Long.parseLong(NullUtil.checkNull(msg.message))/1000);
				} catch (Exception e) {
				}
				holder.getDescTextView().setText("通话时长: " + time);
				holder.getDescTextView().setTextColor(context.getResources().getColor(R.color.white));
				holder.getVideoIcon().setImageResource(R.drawable.chatrow_video);
			}
		}
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.chat_row_video_rx, null);

			com.moor.cc.options.chat.holder.VideoViewHolder holder = new com.moor.cc.options.chat.holder.VideoViewHolder(
					mRowType);

			convertView.setTag(holder.initBaseHolder(convertView, true));
		}

		return convertView;
	}

	@Override
	public int getChatViewType() {
		return ChatRowType.VIDEO_ROW_RECEIVED.ordinal();
	}

}
