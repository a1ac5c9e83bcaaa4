/*
 * Holds a reference to one agent object, stored as given by the constructor.
 */
package com.moor.cc.common.event;

import com.moor.cc.options.mobileassistant.model.MAAgent;

public class SelectedAdd {
	public MAAgent mAgent;

	public SelectedAdd(MAAgent agent){
		mAgent=agent;
	}
}
