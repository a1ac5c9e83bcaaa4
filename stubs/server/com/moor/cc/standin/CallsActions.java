package com.moor.cc.standin;

/** The service stand-in's handling of the calls requests. */
final class CallsActions {

    private CallsActions() {
    }

    static void register(StandIn standIn) {
    }
}
