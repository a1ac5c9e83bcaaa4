/*
 * Has no fields; RxEventUtils creates instances and tests objects for this class.
 */
package com.moor.cc.common.event;

public class RefreshAllOrders {
}
