package com.moor.cc.options.mobileassistant.report;

import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.List;

/** RxBus event: the agents picked in the agent multi-picker. */
public class AgentChooised {
    /**
     * Holds the list it was given, not a copy.
     */
    public final List<MAAgent> agents;

    public AgentChooised(List<MAAgent> agents) {
        this.agents = agents;
    }
}
