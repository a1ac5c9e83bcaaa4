package com.moor.cc.options.chat.view;

import android.widget.PopupWindow;

/**
 * Long-press menu of a chat row; rows keep them in a list so they can all be closed at once.
 */
public class PopupList {

    private PopupWindow popupWindow;

    public void hidePopupListWindow() {
        // A popup that was never created or is not showing is left alone, so every list entry can
        // be closed blindly.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
