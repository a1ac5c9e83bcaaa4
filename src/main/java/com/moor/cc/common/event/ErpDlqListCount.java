/*
 * Holds one list count as a public int, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class ErpDlqListCount {//dlqListCount
	public int count;

	public ErpDlqListCount(int count){
		this.count=count;
	}
}
