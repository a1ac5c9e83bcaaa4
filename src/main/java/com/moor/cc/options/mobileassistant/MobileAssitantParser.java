package com.moor.cc.options.mobileassistant;

/**
 * Reads the mobile-assistant lists (agents, queues, options, flows, steps, fields, departments,
 * orders, call records, chat sessions) out of the service's answers.
 */
public class MobileAssitantParser {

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
