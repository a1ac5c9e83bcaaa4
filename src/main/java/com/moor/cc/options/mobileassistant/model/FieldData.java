package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

/**
 * One field value of a business record, or of a history entry: the field's id, name and type from
 * the flow, its value as shown, and for a phone list field the numbers (key) with their remarks
 * (state).
 */
public class FieldData implements Serializable {
    public String _id;
    public String name;
    public String type;
    public String value;
    /**
     * May be null; the order detail screen swaps a null list for an empty one before editing.
     */
    public List<Option> options;
}
