package com.moor.cc.standin;

/** The service stand-in's handling of the business requests. */
final class BusinessActions {

    private BusinessActions() {
    }

    static void register(StandIn standIn) {
    }
}
