/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvitedRedirect {//invitedRedirect
	public String id;

	public WebChatInvitedRedirect(String id){
		this.id=id;
	}
}
