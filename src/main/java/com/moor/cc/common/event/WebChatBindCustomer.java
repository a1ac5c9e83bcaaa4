/*
 * Pairs a chat id with a web chat customer object. The constructor stores both references
 * unchanged and does not check them.
 */
package com.moor.cc.common.event;

import com.moor.cc.options.ma.webchat.model.WebChatCustomer;

public class WebChatBindCustomer {//webchatBindCustomer
	public String chatId;
	public WebChatCustomer customer;

	public WebChatBindCustomer(String chatId,WebChatCustomer customer){
		this.chatId=chatId;
		this.customer=customer;
	}
}
