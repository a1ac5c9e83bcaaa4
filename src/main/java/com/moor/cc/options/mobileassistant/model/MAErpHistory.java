/*
 * One history entry: its step, action and text fields as strings, plus the FieldData values
 * recorded with it.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MAErpHistory implements Serializable {
    public String imIcon;
    public String step;
    public String action;
    public String fromStep;
    public String master;
    public String name;
    public String info;
    public String time;
    public String actionInfo;
    public List<FieldData> historyData;

    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, and appends historyData
        // unquoted through the list's own toString.
        return "MAErpHistory{" +
                "action='" + action + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", imIcon='" + imIcon + '\'' +
                ", info='" + info + '\'' +
                ", actionInfo='" + actionInfo + '\'' +
                ", fromStep='" + fromStep + '\'' +
                ", step='" + step + '\'' +
                ", master='" + master + '\'' +
                ", historyData=" + historyData +
                '}';
    }
}
