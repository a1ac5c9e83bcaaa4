package com.moor.cc.options.ma.dept.model;

import com.moor.cc.options.ma.dept.Dept;
import com.moor.cc.options.mobileassistant.model.MAAgent;

/**
 * One row of the department lists: a department, an agent, or a divider, told apart by type
 * ("dept", "agent", "divider_dept", "divider_agent").
 */
public class DeptAndAgent {
    /**
     * Which of dept and agent is filled depends on type. Check type before reading either; divider
     * rows are told apart by type alone.
     */
    private Dept dept;
    private MAAgent agent;
    private String type;

    public Dept getDept() {
        return dept;
    }

    public void setDept(Dept dept) {
        this.dept = dept;
    }

    public MAAgent getAgent() {
        return agent;
    }

    public void setAgent(MAAgent agent) {
        this.agent = agent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
