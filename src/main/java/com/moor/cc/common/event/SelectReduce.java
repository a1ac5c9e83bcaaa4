/*
 * Holds a reference to one agent object, stored as given by the constructor.
 */
package com.moor.cc.common.event;

import com.moor.cc.options.mobileassistant.model.MAAgent;

public class SelectReduce {
	public MAAgent mAgent;

	public SelectReduce(MAAgent agent){
		mAgent=agent;
	}
}
