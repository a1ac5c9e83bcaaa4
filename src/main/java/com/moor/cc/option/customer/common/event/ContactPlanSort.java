package com.moor.cc.option.customer.common.event;

/**
 * @description : 联系计划列表 排序
 */
public class ContactPlanSort {
}
