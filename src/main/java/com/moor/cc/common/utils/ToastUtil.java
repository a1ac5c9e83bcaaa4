package com.moor.cc.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast on a given context.
 */
public class ToastUtil {

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
