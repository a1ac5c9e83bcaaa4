package com.moor.cc.standin;

import com.google.gson.JsonObject;

/**
 * Stand-in for the call-centre service, which cannot be had here: an HTTP server for the app's
 * JSON requests and a TCP line server for the agent's push link, in one process, on loopback,
 * working on the seed data in stubs/data/standin-data.json. Tests start it in-process; the start
 * command starts it too.
 */
public final class StandIn {

    /** Answers one request; the body is the JSON the app posted, agentId the caller's session. */
    public interface Handler {
        JsonObject handle(JsonObject body, String agentId) throws Exception;
    }

    private StandIn() {
        CoreActions.register(this);
        CallsActions.register(this);
        CustomersActions.register(this);
        BusinessActions.register(this);
        WebChatActions.register(this);
        MiscActions.register(this);
    }
}
