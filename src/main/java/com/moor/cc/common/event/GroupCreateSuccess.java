/*
 * Has no fields, so its class is the only information it carries.
 */
package com.moor.cc.common.event;

public class GroupCreateSuccess {//groupCreateSuccess
}
