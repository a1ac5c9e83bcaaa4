/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvitedRefuseByPC {//webchatInvitedRefuseByPC
	public String id;

	public WebChatInvitedRefuseByPC(String id){
		this.id=id;
	}
}
