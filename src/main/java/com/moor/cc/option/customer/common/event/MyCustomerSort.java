package com.moor.cc.option.customer.common.event;

/**
 * @description : 我的客户列表 排序
 */
public class MyCustomerSort {
}
