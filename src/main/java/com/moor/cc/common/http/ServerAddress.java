package com.moor.cc.common.http;

/**
 * The one setting for the service's addresses: the HTTP base address that HttpManager and
 * BaseApiService post to, and the TCP host and port that newtcp's TcpManager connects to. The
 * defaults are the service's own; tests and the start call {@link #set} first.
 */
public final class ServerAddress {

    /**
     * These are read through the synchronized getters, so a set on one thread is seen by readers
     * on other threads.
     */
    private static String httpBase = "http://203.0.113.10/";
    private static String tcpHost = "203.0.113.10";
    private static int tcpPort = 8008;

    private ServerAddress() {
    }

    /** httpBase ends with "/", e.g. "http://127.0.0.1:4567/". */
    public static synchronized void set(String httpBase, String tcpHost, int tcpPort) {
        // Nothing checks the values: a base without the trailing "/" is stored as given.
        ServerAddress.httpBase = httpBase;
        ServerAddress.tcpHost = tcpHost;
        ServerAddress.tcpPort = tcpPort;
    }

    public static synchronized String httpBase() {
        return httpBase;
    }

    public static synchronized String tcpHost() {
        return tcpHost;
    }

    public static synchronized int tcpPort() {
        return tcpPort;
    }
}
