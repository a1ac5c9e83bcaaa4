package com.vincent.filepicker.adapter;

/** Hears a row of the file picker being picked (true) or unpicked (false). */
public interface OnSelectStateListener<T> {
    /**
     * state is the item's new picked state, already set on file.
     */
    void OnSelectStateChanged(boolean state, T file);
}
