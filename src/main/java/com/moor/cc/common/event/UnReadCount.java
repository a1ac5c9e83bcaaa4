/*
 * Holds one unread count as a public int, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class UnReadCount {
	public int unReadCount;

	public UnReadCount(int unReadCount){
		this.unReadCount=unReadCount;
	}
}
