package com.moor.cc.option.customer.common.event;

/**
 * @description : 所有客户列表 排序
 */
public class AllCustomerSort {
}
