/*
 * Describes one form field of a flow, with every attribute, including flags such as required and
 * enable, kept as a string.
 */
package com.moor.cc.options.mobileassistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MABusinessField implements Serializable {
    public String _id;
    public String name;
    public String required;
    public String enable;
    public String type;
    public String isReport;
    public String dic;
    public String flow;
    /**
     * Gson maps the JSON key default onto def, because default is a reserved word in Java.
     */
    @SerializedName("default")
    public String def;

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null' inside its quotes.
        return "MABusinessField{" +
                "_id='" + _id + '\'' +
                ", name='" + name + '\'' +
                ", required='" + required + '\'' +
                ", enable='" + enable + '\'' +
                ", type='" + type + '\'' +
                ", isReport='" + isReport + '\'' +
                ", dic='" + dic + '\'' +
                ", flow='" + flow + '\'' +
                ", def='" + def + '\'' +
                '}';
    }
}
