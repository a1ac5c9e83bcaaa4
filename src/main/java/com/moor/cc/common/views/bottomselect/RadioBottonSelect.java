/*
 * Lists the option names in a dialog; tapping one passes its index to save and closes the dialog,
 * and the cancel button calls cancel.
 */
package com.moor.cc.common.views.bottomselect;

import android.app.AlertDialog;
import android.content.Context;

import com.moor.cc.options.mobileassistant.model.Option;

import java.util.List;

/**
 * Picks one of a list of options; save gets its position.
 */
public class RadioBottonSelect {

    public interface OnClickListent {
        void save(int position);

        void cancel();
    }

    private final Context context;
    private final List<Option> options;
    private OnClickListent listent;

    public RadioBottonSelect(Context context, List<Option> options) {
        this.context = context;
        this.options = options;
    }

    public void setOnClickListent(OnClickListent listent) {
        this.listent = listent;
    }

    public void show() {
        // Names are read from the held list each time show runs, so changes made to the list
        // before then are shown.
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).name;
        }
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    // Without a listener, tapping an item only closes the dialog.
                    if (listent != null) {
                        // which is the tapped row's position, and it matches the option's index
                        // because the names were built in list order.
                        listent.save(which);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listent != null) {
                        listent.cancel();
                    }
                })
                .show();
    }
}
