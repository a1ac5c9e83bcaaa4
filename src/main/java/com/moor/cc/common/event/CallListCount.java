/*
 * Holds one list count as a public int, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class CallListCount {
	public int count;

	public CallListCount(int count){
		this.count=count;
	}
}
