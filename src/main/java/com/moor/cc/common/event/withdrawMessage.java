/*
 * Holds one String id as a public field, set by the constructor.
 */
package com.moor.cc.common.event;

public class withdrawMessage{
	public String id;

	public withdrawMessage(String id){
		this.id=id;
	}
}
