package com.moor.imkf.requesturl;

/**
 * Stand-in for the IM SDK's service addresses (com.moor.imkf.requesturl.RequestUrl, not served).
 * They are settings: the defaults are documentation addresses that nothing here serves; the app's
 * start and the tests point them at the service stand-in.
 */
public class RequestUrl {

    /** TCP host and port of the SDK's login link. */
    public static String baseTcpHost = "203.0.113.10";
    public static int baseTcpPort = 8008;

    /** Base address the SDK posts its HTTP requests to. */
    public static String baseHttp = "http://203.0.113.10:8080/";
}
