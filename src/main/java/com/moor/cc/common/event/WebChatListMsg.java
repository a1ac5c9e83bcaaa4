/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatListMsg {//ChatListMsg
	public String id;

	public WebChatListMsg(String id){
		this.id=id;
	}
}
