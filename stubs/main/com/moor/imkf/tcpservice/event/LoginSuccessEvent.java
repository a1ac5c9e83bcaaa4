package com.moor.imkf.tcpservice.event;

/**
 * Stand-in for the IM SDK's login-success EventBus event (com.moor.imkf, not served): the
 * connection and session ids the service answered to the sdkLogin line.
 */
public class LoginSuccessEvent {

    public final String connectionId;
    public final String sessionId;

    public LoginSuccessEvent(String connectionId, String sessionId) {
        this.connectionId = connectionId;
        this.sessionId = sessionId;
    }
}
