/*
 * One agent entry in a queue, with its ID and penalty both held as strings.
 */
package com.moor.cc.options.ma.webchat.model;

import java.io.Serializable;

public class QueueAgent implements Serializable {

    public String agentID;
    public String penalty;
}
