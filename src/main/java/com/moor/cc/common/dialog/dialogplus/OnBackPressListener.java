package com.moor.cc.common.dialog.dialogplus;

/**
 * Interface definition for a callback to be invoked when back button is
 * pressed.
 * 返回按钮时要调用的回调的接口定义
 * @param dialogPlus The DialogPlus on which back was pressed.
 *
 */
public interface OnBackPressListener {
    /**
     * Receives the DialogPlus instance so a single listener can serve several dialogs.
     */
    void onBackPressed(DialogPlus dialogPlus);
}
