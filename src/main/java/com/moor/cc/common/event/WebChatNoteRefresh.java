/*
 * Holds one note string as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatNoteRefresh {//noteRefresh

	public String note;
	public  WebChatNoteRefresh(String note){
		this.note=note;
	}
}
