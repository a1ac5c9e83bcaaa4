/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvitedAcceptByPC {//webchatInvitedAcceptByPC
	public String id;

	public WebChatInvitedAcceptByPC(String id){
		this.id=id;
	}
}
