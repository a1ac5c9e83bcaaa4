package com.moor.cc.common.views.dropdownmenu;

import android.view.View;

/**
 * Told which row of which menu (column) was picked; listview is the tapped row.
 */
public interface OnMenuSelectedListener {
    /**
     * Called with the tapped row view, then the row and column indices as the menu passes them.
     */
    void onSelected(View listview, int RowIndex, int ColumnIndex);
}
