/*
 * Holds one action count as a public int, assigned by the constructor.
 */
package com.moor.cc.common.event;

public class ActionCount{
	public int actionCount;

	public ActionCount(int actionCount){
		this.actionCount=actionCount;
	}
}
