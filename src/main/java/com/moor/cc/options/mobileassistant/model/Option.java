/*
 * A selectable tree node: each Option can hold child options, and it exposes its key and name
 * through CityInterface.
 */
package com.moor.cc.options.mobileassistant.model;

import com.moor.cc.common.views.addressselect.CityInterface;

import java.io.Serializable;
import java.util.List;

public class Option implements Serializable, CityInterface {
    public String _id;
    public String key;
    public String name;
    public boolean isSelected;
    public String state;

    public List<Option> options;


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getCityName() {
        return name;
    }

    @Override
    public String getCityId() {
        // Returns key rather than _id, so the CityInterface id comes from key.
        return key;
    }
}
