package com.moor.cc.common.dialog.dialogplus;

/**
 * The bottom dialog that the listener interfaces of this package are given. The app uses it only as
 * that parameter type: nothing builds or shows one, so it has no members.
 */
public class DialogPlus {
}
