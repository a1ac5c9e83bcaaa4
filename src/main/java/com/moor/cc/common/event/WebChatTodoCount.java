/*
 * Holds one count as a public int, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatTodoCount {//todoCount
	public int count;

	public WebChatTodoCount(int count){
		this.count=count;
	}
}
