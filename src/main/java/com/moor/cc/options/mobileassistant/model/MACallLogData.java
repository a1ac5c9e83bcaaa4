package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

/**
 * A call record, with the key names of the call-record list.
 */
public class MACallLogData implements Serializable {
    public String _id;
    public String CALL_NO;
    public String CALLED_NO;
    public String CUSTOMER_ID;
    public String CUSTOMER_STATUS;
    public String BEGIN_TIME;
    public String OFFERING_TIME;
    public String FILE_SERVER;
    public String RECORD_FILE_NAME;
    public String INVESTIGATE;
    /**
     * Boxed, so it is null when the key is absent; unboxing it in a condition would throw.
     */
    public Boolean KEY_TAG;
    public String agent;
    public String callNo;
    public String customName;
    public String shortTime;
    public String dialType;
    public String connect_type;
    public String end_time;
    public String queue_time_length;
    public String ring_time_length;
    public String shortCallTimeLength;
    public String status;
    public String statusClass;
    /** The caller's area, shown after the number. */
    public String city1;
    /** "false" while the agent has not seen the call. */
    public String IS_READ;
}
