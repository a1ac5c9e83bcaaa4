/*
 * Queue with its ID and the list of agents assigned to it.
 */
package com.moor.cc.options.ma.webchat.model;

import java.io.Serializable;
import java.util.List;

public class WebchatQueue implements Serializable {
    public String _id;

    /**
     * Agent list for the queue, with each agent's penalty held as a String.
     */
    public List<QueueAgent> agents;


    /*_id:队列id
    agents:队列中坐席，数组
    Penalty:优先级
    AgentId:坐席ID*/
}
