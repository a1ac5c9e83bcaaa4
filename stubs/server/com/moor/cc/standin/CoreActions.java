package com.moor.cc.standin;

/** The service stand-in's handling of the core requests. */
final class CoreActions {

    private CoreActions() {
    }

    static void register(StandIn standIn) {
    }
}
