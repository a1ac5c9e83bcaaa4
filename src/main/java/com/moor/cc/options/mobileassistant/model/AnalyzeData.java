/*
 * Models a statistics result as a success flag, a list of column headers and a list of data rows,
 * each with a plain getter and setter. TableHeaderBean describes one column by order, name,
 * display name and a visibility flag. DataBean holds one row of integer counts, averages and
 * rates, plus a flow string and an _id string. Nothing in the code links headers to rows, so a
 * caller has to pair them. All three types are Serializable, so the whole structure can be written
 * with Java serialization.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class AnalyzeData implements Serializable {

    /**
     * This is a primitive that stays false until setSuccess is called, so an object that was never
     * filled in reads as a failed result.
     */
    private boolean success;
    /**
     * Stays null until set, and the getter hands back the same list instance, so a caller's
     * changes to it show up in this object.
     */
    private List<TableHeaderBean> tableHeader;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<TableHeaderBean> getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(List<TableHeaderBean> tableHeader) {
        this.tableHeader = tableHeader;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Must stay Serializable, because AnalyzeData holds these objects in a list and Java
     * serialization of the outer object fails on any element that is not serializable.
     */
    public static class TableHeaderBean implements Serializable {

        /**
         * Holds the order as text rather than a number, so a string comparison puts "10" before
         * "2".
         */
        private String order;
        private String name;
        private String displayname;
        /**
         * This is a primitive, so an unset value is false rather than null, unlike BRheader.show,
         * which is a Boolean.
         */
        private boolean show;

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }

    /**
     * Serializable for the same reason as TableHeaderBean. Every numeric field is a primitive int
     * that defaults to 0, so a missing count and a real zero look the same.
     */
    public static class DataBean implements Serializable {

        private int pickCount;
        private int finishTimeOutCount;
        private int finish;
        private int create;
        private int finishTimeCount;
        private String flow;
        private int finishWithin24Hours;
        /**
         * Averages are stored as int, so only whole numbers fit here, and any fractional part is
         * lost before a value reaches the setter.
         */
        private int finishTimeAvg;
        private int waitTimeAvg;
        private int processCount;
        private int processTimeCount;
        /**
         * Kept as a String and reached through get_id and set_id, which follow the field name as
         * it stands.
         */
        private String _id;
        private int finishWithin48Hours;
        /**
         * Rates are also int, so a rate of 66.7 can only be held as 66 or 67, never exactly.
         */
        private int finishWithin48HoursRate;
        private int finishWithin24HoursRate;
        private int waitTimeCount;
        private int createAndFinshCount;

        public int getPickCount() {
            return pickCount;
        }

        public void setPickCount(int pickCount) {
            this.pickCount = pickCount;
        }

        public int getFinishTimeOutCount() {
            return finishTimeOutCount;
        }

        public void setFinishTimeOutCount(int finishTimeOutCount) {
            this.finishTimeOutCount = finishTimeOutCount;
        }

        public int getFinish() {
            return finish;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public int getCreate() {
            return create;
        }

        public void setCreate(int create) {
            this.create = create;
        }

        public int getFinishTimeCount() {
            return finishTimeCount;
        }

        public void setFinishTimeCount(int finishTimeCount) {
            this.finishTimeCount = finishTimeCount;
        }

        public String getFlow() {
            return flow;
        }

        public void setFlow(String flow) {
            this.flow = flow;
        }

        public int getFinishWithin24Hours() {
            return finishWithin24Hours;
        }

        public void setFinishWithin24Hours(int finishWithin24Hours) {
            this.finishWithin24Hours = finishWithin24Hours;
        }

        public int getFinishTimeAvg() {
            return finishTimeAvg;
        }

        public void setFinishTimeAvg(int finishTimeAvg) {
            this.finishTimeAvg = finishTimeAvg;
        }

        public int getWaitTimeAvg() {
            return waitTimeAvg;
        }

        public void setWaitTimeAvg(int waitTimeAvg) {
            this.waitTimeAvg = waitTimeAvg;
        }

        public int getProcessCount() {
            return processCount;
        }

        public void setProcessCount(int processCount) {
            this.processCount = processCount;
        }

        public int getProcessTimeCount() {
            return processTimeCount;
        }

        public void setProcessTimeCount(int processTimeCount) {
            this.processTimeCount = processTimeCount;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getFinishWithin48Hours() {
            return finishWithin48Hours;
        }

        public void setFinishWithin48Hours(int finishWithin48Hours) {
            this.finishWithin48Hours = finishWithin48Hours;
        }

        public int getFinishWithin48HoursRate() {
            return finishWithin48HoursRate;
        }

        public void setFinishWithin48HoursRate(int finishWithin48HoursRate) {
            this.finishWithin48HoursRate = finishWithin48HoursRate;
        }

        public int getFinishWithin24HoursRate() {
            return finishWithin24HoursRate;
        }

        public void setFinishWithin24HoursRate(int finishWithin24HoursRate) {
            this.finishWithin24HoursRate = finishWithin24HoursRate;
        }

        public int getWaitTimeCount() {
            return waitTimeCount;
        }

        public void setWaitTimeCount(int waitTimeCount) {
            this.waitTimeCount = waitTimeCount;
        }

        public int getCreateAndFinshCount() {
            return createAndFinshCount;
        }

        public void setCreateAndFinshCount(int createAndFinshCount) {
            this.createAndFinshCount = createAndFinshCount;
        }
    }
}
