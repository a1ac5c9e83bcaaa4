package com.moor.cc.tcp.event;

/**
 * Network state change, posted on the TCP event bus.
 */
public enum NetStatusEvent {
    /**
     * NET_OK when the network is usable, NET_BREAK when it is lost.
     */
    NET_OK, NET_BREAK
}
