/*
 * Holds an open number as a String rather than an int, stored as passed.
 */
package com.moor.cc.common.event;

public class WebChatOpenNum {//openNum

	public String openNum;
	public WebChatOpenNum(String openNum){
		this.openNum=openNum;
	}
}
