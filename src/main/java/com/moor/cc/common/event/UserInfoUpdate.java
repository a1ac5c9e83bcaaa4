/*
 * Has no state; the empty constructor exists only to create instances.
 */
package com.moor.cc.common.event;

public class UserInfoUpdate {

	public UserInfoUpdate(){

	}

}
