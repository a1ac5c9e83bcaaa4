package com.moor.cc.tcp.event;

/**
 * Posted on the TCP event bus when the service accepted the login line.
 */
public class LoginSuccessEvent {

    /**
     * The id of the accepted connection, as the TCP client received it.
     */
    public String connectionId;

    public LoginSuccessEvent(String connectionId) {
        this.connectionId = connectionId;
    }
}
