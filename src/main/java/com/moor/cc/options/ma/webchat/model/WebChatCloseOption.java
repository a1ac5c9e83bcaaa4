/*
 * Node in a tree of close options. Each option can hold child options of the same type, and its
 * name is what the picker shows.
 */
package com.moor.cc.options.ma.webchat.model;

import com.moor.cc.common.views.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class WebChatCloseOption implements Serializable, IPickerViewData {
    public String key;
    public String name;
    /**
     * Recursive list of child options; null or empty marks a leaf.
     */
    public List<WebChatCloseOption> options;

    @Override
    public String getPickerViewText() {
        // Returns name unchanged, so a null name gives a null label.
        return name;
    }
}
