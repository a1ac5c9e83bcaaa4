/*
 * Holds the parsed list of a customer's contact plans, with getters only and no setters.
 */
package com.moor.cc.option.customer.plan.bean;

import java.util.List;

/**
 * One page of a customer's contact plans, open ("0") and done.
 */
public class CustomerContactPlanHistory {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One plan: its id, remark, the user it belongs to, the time to contact, and the status.
     */
    public static class ListBean {
        private String _id;
        private String remark;
        private String userId;
        private String notifyTime;
        private String status;

        public String get_id() {
            return _id;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserId() {
            return userId;
        }

        public String getNotifyTime() {
            return notifyTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
