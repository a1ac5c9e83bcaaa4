package com.moor.cc.option.customer.plan.bean;

import java.util.List;

/**
 * One page of customers that have an open contact plan, as the plan list reads it.
 */
public class CustomerContactPlan {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * The customer's id; rows are customers, not plans.
         */
        private String _id;
        private String name;
        private String action;
        private String notifyTime;
        /**
         * CustomerMyAdapter treats a null or empty actionId as no open plan.
         */
        private String actionId;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getAction() {
            return action;
        }

        public String getNotifyTime() {
            return notifyTime;
        }

        public String getActionId() {
            return actionId;
        }
    }
}
