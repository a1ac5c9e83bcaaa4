/*
 * Holds one String identifier as a public field, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatGroupMsg {//groupMsg
	public String _id;//群id或者点对点id

	public WebChatGroupMsg(String _id){
		this._id=_id;
	}
}
