/*
 * Callback that receives the DialogPlus instance when it is cancelled.
 */
package com.moor.cc.common.dialog.dialogplus;

public interface OnCancelListener {
    void onCancel(DialogPlus dialogPlus);
}
