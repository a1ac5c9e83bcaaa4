package com.moor.imkf.http;

/** Stand-in for the IM SDK's HTTP callback (com.moor.imkf.http.HttpResponseListener, not served). */
public interface HttpResponseListener {

    void onSuccess(String responseString);

    void onFailed();
}
