/*
 * Holds the parsed list of change-log entries. There are no setters, so the values come only from
 * parsing the response.
 */
package com.moor.cc.option.customer.plan.bean;

import java.util.List;

/**
 * One page of a customer's change log.
 */
public class CustomerActionLog {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One entry: who made the change, its type, what changed, and when.
     */
    public static class ListBean {
        private String user;
        private String type;
        private String content;
        private String lastTime;

        public String getUser() {
            return user;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getLastTime() {
            return lastTime;
        }
    }
}
