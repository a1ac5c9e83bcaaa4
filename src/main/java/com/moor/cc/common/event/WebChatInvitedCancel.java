/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvitedCancel {//chatInvitedCancel
	public String id;

	public WebChatInvitedCancel(String id){
		this.id=id;
	}
}
