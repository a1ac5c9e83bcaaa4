package com.moor.cc.gson;

import java.io.Serializable;
import java.util.List;

/**
 * The workbench figures: the agent's contact plans, today's inbound and outbound call summary,
 * the business orders to handle and to claim, and the agent's customers by status.
 */
public class WorkBenchInfo implements Serializable {

    /**
     * These fields have no setters or constructor, so they are only ever filled from outside. A
     * key missing from the reply leaves a list null and a count 0.
     */
    private List<DateListEntity> dateList;
    private List<TodaySummaryEntity> todaySummary;
    /**
     * Count of business orders to handle; busToClaim below is the count still to claim. Both are 0
     * when absent.
     */
    private int busToDeal;
    private int busToClaim;
    private List<CustStatusListEntity> custStatusList;

    public List<DateListEntity> getDateList() {
        return dateList;
    }

    public List<TodaySummaryEntity> getTodaySummary() {
        return todaySummary;
    }

    public int getBusToDeal() {
        return busToDeal;
    }

    public int getBusToClaim() {
        return busToClaim;
    }

    public List<CustStatusListEntity> getCustStatusList() {
        return custStatusList;
    }

    /** One contact plan: the customer's name, when to contact and what to do. */
    public static class DateListEntity implements Serializable {
        private String name;
        private String notifyTime;
        private String action;

        public String getName() {
            return name;
        }

        public String getNotifyTime() {
            return notifyTime;
        }

        public String getAction() {
            return action;
        }
    }

    /** Today's calls of one kind, "normal" (inbound) or "dialout": total, answered, talk seconds. */
    public static class TodaySummaryEntity implements Serializable {
        /**
         * The call kind, "normal" or "dialout", used as this entry's key.
         */
        private String _id;
        private int count;
        private int linked;
        /**
         * Talk time in seconds, as an int.
         */
        private int linkedTime;

        public String get_id() {
            return _id;
        }

        public int getCount() {
            return count;
        }

        public int getLinked() {
            return linked;
        }

        public int getLinkedTime() {
            return linkedTime;
        }
    }

    /** The number of the agent's customers in one status (status0..status9). */
    public static class CustStatusListEntity implements Serializable {
        /**
         * The status key, status0..status9; name is its label.
         */
        private String _id;
        private String name;
        private int count;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
