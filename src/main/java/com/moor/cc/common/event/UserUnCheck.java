/*
 * Holds a reference to one Contacts object, stored as given by the constructor.
 */
package com.moor.cc.common.event;

import com.moor.cc.common.model.Contacts;

public class UserUnCheck{
	public Contacts contacts;

	public UserUnCheck(Contacts contacts){
		this.contacts=contacts;
	}
}
