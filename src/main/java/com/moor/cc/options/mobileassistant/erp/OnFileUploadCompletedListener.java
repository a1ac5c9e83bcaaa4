/*
 * Callback reporting whether a file upload finished, with its url and icon.
 */
package com.moor.cc.options.mobileassistant.erp;

public interface OnFileUploadCompletedListener {
    void onCompleted(String url, String icon);

    void onFailed();
}
