package com.moor.imkf.tcpservice.event;

/** Stand-in for the IM SDK's EventBus event of the same name (com.moor.imkf, not served). */
public class TcpBreakEvent {
}
