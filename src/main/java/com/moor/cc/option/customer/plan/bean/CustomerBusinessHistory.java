/*
 * Mirrors the nested reply data.count and data.list, with getters only. The list holds only the
 * orders of this page.
 */
package com.moor.cc.option.customer.plan.bean;

import java.util.List;

/**
 * One page of a customer's work orders with the total count.
 */
public class CustomerBusinessHistory {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The total across all pages, so it can be larger than list.size().
         */
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One work order: id, number, agent, creation time, business type and status.
         */
        public static class ListBean {
            private String _id;
            private String number;
            private String agent;
            private String createTime;
            private String businessType;
            private String status;

            /**
             * The order's id, used to tell orders apart.
             */
            public String get_id() {
                return _id;
            }

            public String getNumber() {
                return number;
            }

            public String getAgent() {
                return agent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getBusinessType() {
                return businessType;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
