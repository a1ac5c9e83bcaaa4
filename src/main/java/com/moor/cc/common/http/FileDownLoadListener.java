package com.moor.cc.common.http;

import java.io.File;

/** Callbacks of HttpManager.downloadFile, on the main thread. */
public interface FileDownLoadListener {
    void onSuccess(File file);

    void onFailed();

    /**
     * A percentage from 0 to 100. It is sent only when the answer states its length, and may
     * repeat a value.
     */
    void onProgress(int progress);
}
