/*
 * Wraps a list of followed agent identifiers as strings, holding the caller's list by reference in
 * a serializable object.
 */
package com.moor.cc.options.mobileassistant.erp.event;

import java.io.Serializable;
import java.util.List;

public class CustomerErpFollowAgent implements Serializable {
    public List<String> followedAgents;

    public CustomerErpFollowAgent(List<String> followedAgents){
        this.followedAgents = followedAgents;
    }
}
