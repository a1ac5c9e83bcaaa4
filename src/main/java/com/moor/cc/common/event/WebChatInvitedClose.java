/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvitedClose {//webchatInvitedClose
	public String id;

	public WebChatInvitedClose(String id){
		this.id=id;
	}
}
