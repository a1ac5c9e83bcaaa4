package com.moor.cc.tcp.event;

/**
 * Posted on the TCP event bus by the TCP client.
 */
public class ServerErrorEvent {
}
