package com.moor.cc.common.views.pickerview.model;

/**
 * An item that gives the text a picker shows for it.
 */
public interface IPickerViewData {
    /**
     * OptionsPickerView shows this text instead of String.valueOf(item).
     */
    String getPickerViewText();
}
