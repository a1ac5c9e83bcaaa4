/*
 * Holds one entry of the phone's call log. Number, display name, type and date can be read back,
 * while the id and duration are only ever set. The type is kept as a string and the date as a
 * long, as given by whoever fills the object.
 */
package com.moor.cc.options.dial.model;

/**
 * One row of the phone's own call log, as the dialler reads it.
 */
public class CallLogModel {
    /**
     * This can be set but is not read back anywhere in this class.
     */
    private long _id;
    private String number;
    /**
     * This is write-only here: there is no getter.
     */
    private long duration;
    private String displayName;
    private String type;
    private long date;

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
