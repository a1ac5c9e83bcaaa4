/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInviteAccept {//webchatInviteAccept
	public String id;

	public WebChatInviteAccept(String id){
		this.id=id;
	}
}
