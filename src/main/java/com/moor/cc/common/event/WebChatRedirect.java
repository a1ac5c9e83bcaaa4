/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatRedirect {//ChatRedirect
	public String id;

	public WebChatRedirect(String id){
		this.id=id;
	}
}
