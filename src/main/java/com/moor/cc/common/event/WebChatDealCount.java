/*
 * Holds a deal count as a String, not a number; it is stored exactly as passed.
 */
package com.moor.cc.common.event;

public class WebChatDealCount {//dealCount
	public String imDealCount;

	public WebChatDealCount(String imDealCount){
		this.imDealCount=imDealCount;
	}
}
