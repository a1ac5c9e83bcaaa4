/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInviteRefuse {//inviteRefuse
	public String id;
	
	public WebChatInviteRefuse(String id){
		this.id=id;
	}
}
