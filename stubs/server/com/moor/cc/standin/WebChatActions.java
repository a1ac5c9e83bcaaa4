package com.moor.cc.standin;

/** The service stand-in's handling of the webchat requests. */
final class WebChatActions {

    private WebChatActions() {
    }

    static void register(StandIn standIn) {
    }
}
