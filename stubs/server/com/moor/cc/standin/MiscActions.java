package com.moor.cc.standin;

/** The service stand-in's handling of the misc requests. */
final class MiscActions {

    private MiscActions() {
    }

    static void register(StandIn standIn) {
    }
}
