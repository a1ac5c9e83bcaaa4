package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

/**
 * A search choice: its shown name, the value sent, and its kind.
 */
public class QueryData implements Serializable {
    private String name;
    private String value;
    private int type;

    /**
     * SPAdapter shows this as the spinner row's text; a null name leaves the row blank.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }
}
