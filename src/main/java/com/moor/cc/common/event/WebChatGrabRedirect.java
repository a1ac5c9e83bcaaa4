/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatGrabRedirect {//grabRedirect
	public String id;

	public WebChatGrabRedirect(String id){
		this.id=id;
	}
}
