package com.moor.cc.common.http;

/**
 * Sends the app's requests to the service: a JSON body POSTed to the mobile-assistant address,
 * answered with {"Succeed":true|false, ...}. Listener callbacks arrive on the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    // region core


    // endregion core



    // region calls


    // endregion calls



    // region customers


    // endregion customers



    // region business


    // endregion business



    // region webchat


    // endregion webchat



    // region misc


    // endregion misc
}
