/*
 * Has no fields, so creating an instance carries only its class identity.
 */
package com.moor.cc.common.event;

public class CustomerListRefresh {
	/**
	 * 客户列表的handler
	 * 包括：自己创建的，分配给自己的，全部客户，自己邮箱
	 */
	public CustomerListRefresh(){

	}
}
