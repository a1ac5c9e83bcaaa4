/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvitedKick {//kick
	public String id;

	public WebChatInvitedKick(String id){
		this.id=id;
	}
}
