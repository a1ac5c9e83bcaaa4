package com.moor.cc.options.mobileassistant.customer.model;

import java.io.Serializable;

/**
 * Plain serializable holder for one customer history entry; every field is public and set
 * directly, and the display fields (date, colours, isShowDate) sit alongside the server fields.
 */
public class CustomerHistory implements Serializable {

    public String action;//动作编号
    public String agent;//操作人
    public String comment;
    public String createTime;
    public String recordFile;
    public String status; //0 未接通 1 已接通
    public String statusCode;//状态编号
    public String type; //呼入 呼出 mobile
    public int statusBackgound;//状态背景色
    public int statusTextColor;//状态字体颜色
    public boolean isShowDate; //是否显示日期
    public String date;//日期

    public String time;
    public String _id;
    public String customerId;
    public int typeCode; //type编号
    public String typeName;

}
