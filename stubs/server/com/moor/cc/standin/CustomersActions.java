package com.moor.cc.standin;

/** The service stand-in's handling of the customers requests. */
final class CustomersActions {

    private CustomersActions() {
    }

    static void register(StandIn standIn) {
    }
}
