/*
 * Walks an option tree with one AlertDialog per level, starting at maOption.options. show clears
 * the picked list, and each tapped option is added to it. A tapped option with children opens a
 * dialog of those children; one without children ends the path by passing a copy of picked to
 * save.
 */
package com.moor.cc.common.views.bottomselect;

import android.app.AlertDialog;
import android.content.Context;

import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a path down a dictionary's option tree, one level per dialog. Picking a leaf saves the
 * path; "确定" saves the levels picked so far.
 */
public class DropdownSelectView {

    public interface OnClickItemListent {
        void save(List<Option> options);

        void cancel();
    }

    private final Context context;
    private final MAOption maOption;
    private final List<Option> picked = new ArrayList<>();
    private OnClickItemListent listent;

    public DropdownSelectView(Context context, MAOption maOption) {
        this.context = context;
        this.maOption = maOption;
    }

    public void setOnClickListent(OnClickItemListent listent) {
        this.listent = listent;
    }

    public void show() {
        picked.clear();
        showLevel(maOption.options);
    }

    private void showLevel(final List<Option> options) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    Option o = options.get(which);
                    picked.add(o);
                    // A null child list and an empty one both count as a leaf.
                    if (o.options != null && !o.options.isEmpty()) {
                        showLevel(o.options);
                    } else if (listent != null) {
                        // A copy goes out because picked is cleared and reused on the next show.
                        listent.save(new ArrayList<>(picked));
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (listent != null) {
                        listent.cancel();
                    }
                });
        // The first level has no confirm button because nothing is picked yet; after tapping an
        // option with children, the children's dialog offers confirm, which saves a one-item path.
        if (!picked.isEmpty()) {
            builder.setPositiveButton("确定", (dialog, which) -> {
                if (listent != null) {
                    listent.save(new ArrayList<>(picked));
                }
            });
        }
        builder.show();
    }
}
