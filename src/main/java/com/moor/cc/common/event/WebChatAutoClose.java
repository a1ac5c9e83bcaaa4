/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatAutoClose {//autoClose
	public String id;

	public WebChatAutoClose(String id){
		this.id=id;
	}
}
