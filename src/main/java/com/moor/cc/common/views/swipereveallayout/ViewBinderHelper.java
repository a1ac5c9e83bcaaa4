package com.moor.cc.common.views.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each row's open or closed state by the id of the item it shows, so a recycled row shows
 * the state of its new item.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idByLayout = new HashMap<>();

    public void bind(SwipeRevealLayout layout, String id) {
        idByLayout.put(layout, id);
        // The id is looked up when the callback fires, so a recycled row records its state under
        // the item it shows now.
        layout.setOnStateChangeListener((l, opened) -> {
            String current = idByLayout.get(l);
            if (current != null) {
                openById.put(current, opened);
            }
        });
        Boolean open = openById.get(id);
        if (open != null && open) {
            layout.open(false);
        } else if (layout.isOpened()) {
            // the row last showed another, opened item
            idByLayout.remove(layout);
            layout.close(false);
            idByLayout.put(layout, id);
        }
    }
}
