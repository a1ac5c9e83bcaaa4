/*
 * Callback for the agent pickers: gets the chosen agent or a failed pick.
 */
package com.moor.cc.options.ma.agentpicker;

import com.moor.cc.options.mobileassistant.model.MAAgent;

public interface AgentPickedListener {
    void onAgentPicked(MAAgent agent);

    void onPickFailed();
}
