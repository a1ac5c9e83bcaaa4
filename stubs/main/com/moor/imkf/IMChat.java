package com.moor.imkf;

/**
 * Stand-in for the IM SDK's chat session holder (com.moor.imkf.IMChat, not served): keeps the
 * session id the service gave at login.
 */
public class IMChat {

    private static final IMChat instance = new IMChat();
    private volatile String sessionId;

    public static IMChat getInstance() {
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
