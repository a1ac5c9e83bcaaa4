package com.moor.cc.options.chat.chatrow;

import com.moor.cc.options.ma.webchat.model.WebChatMessage;

/**
 * Class used to get chat row type.
 * 
 */
public class ChatRowUtils {

	/**
	 * Get row type.
	 * 
	 * @param message
	 * @return
	 */
	public static int getChattingMessageType(WebChatMessage message) {
		// Any contentType not listed below, including null, falls back to the text row type 200.
		int result = 200;

		
		// 文本消息
		if ("text".equals(message.contentType))
			result = 200;
		// 图片消息
		else if ("image".equals(message.contentType))
			result = 300;
		// 语音消息
		else if ("voice".equals(message.contentType))
			result = 400;
		// 文件消息
		else if ("file".equals(message.contentType))
			result = 500;
		// 新 会 话 连 接
		else if ("newConn".equals(message.contentType))
			result = 600;
		// 会话断开
		else if ("disConn".equals(message.contentType))
			result = 700;
		// IM CSR 信息
		else if ("saveImCSRInfo".equals(message.contentType))
			result = 800;
		// 语音和视频
		else if ("video".equals(message.contentType))
			result = 900;
		//微信视频
		else if ("wechatvideo".equals(message.contentType))
			result = 1000;
		// 撤回
		else if ("wechatWithdraw".equals(message.contentType))
			result = 1100;
		// 屏幕共享
		else if ("screenShare".equals(message.contentType))
			result = 1200;
		//富文本
		else if ("richText".equals(message.contentType))
			result = 1300;
		//CARD
		else if ("cardInfo".equals(message.contentType))
			result = 1800;

		// Codes are multiples of 100 from 200 to 1300, then 1800; a caller mapping them to rows
		// must use these exact values.
		return result;
	}

}
