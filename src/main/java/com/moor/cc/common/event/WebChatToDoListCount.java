/*
 * Holds one to-do list count as a public int, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatToDoListCount{
	public int count;

	public WebChatToDoListCount(int count){
		this.count=count;
	}
}
