/*
 * Shows the option names in a multi-choice dialog that opens with nothing ticked. The checked
 * array follows each tick as it changes. The confirm button gathers the ticked indices in
 * ascending order for save, and the cancel button calls cancel.
 */
package com.moor.cc.common.views.bottomselect;

import android.app.AlertDialog;
import android.content.Context;

import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks any number of a list of options; save gets their positions in list order.
 */
public class CheckBottomSelect {

    public interface OnClickListent {
        void save(List<Integer> list);

        void cancel();
    }

    private final Context context;
    private final List<Option> options;
    private OnClickListent listent;

    public CheckBottomSelect(Context context, List<Option> options) {
        this.context = context;
        this.options = options;
    }

    public void setOnClickListent(OnClickListent listent) {
        this.listent = listent;
    }

    public void show() {
        String[] names = new String[options.size()];
        // A new array is made on each show, so earlier picks are not restored when the dialog
        // opens again.
        final boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).name;
        }
        new AlertDialog.Builder(context)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("确定", (dialog, which) -> {
                    // With nothing ticked, save is still called, with an empty list.
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            list.add(i);
                        }
                    }
                    // Without a listener, both buttons only close the dialog.
                    if (listent != null) {
                        listent.save(list);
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
