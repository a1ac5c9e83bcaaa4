/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatConvertManual {//convertManual
	public String id;

	public WebChatConvertManual(String id){
		this.id=id;
	}
}
