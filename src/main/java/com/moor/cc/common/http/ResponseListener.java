/*
 * Callback for one request: onSuccess gets the answer text, onFailed gets nothing.
 */
package com.moor.cc.common.http;

public interface ResponseListener {
    void onSuccess(String responseStr);

    void onFailed();
}
