package com.moor.cc.common.http;

/**
 * Reads the service's JSON answers.
 */
public class HttpParser {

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
