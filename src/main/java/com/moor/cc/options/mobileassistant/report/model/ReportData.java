package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;
import java.util.List;

/**
 * One report card: its kind (type), its title (name) and the rows of that kind. Types: 0 call-in,
 * 1 call-out, 2 skill group, 3 online-service messages, 5 customer source, 6 agent workload,
 * 7 work-order agent work.
 */
public class ReportData implements Serializable {
    /**
     * Only the list matching type is read, and it may be null. Type 4 shows nothing.
     */
    public int type;
    public String name;
    public List<IMData> imDatas;
    public List<CustData> custDatas;
    public List<WorkLoadData> workLoadDatas;
    public List<CallInData> callInDatas;
    public List<CallOutData> callOutDatas;
    public List<QueueData> queueDatas;
    public List<BusinessData> businessDatas;
}
