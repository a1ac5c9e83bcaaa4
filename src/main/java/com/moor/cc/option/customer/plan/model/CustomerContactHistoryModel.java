/*
 * Turns raw customer contact history records into display rows and exposes the paged history
 * query. For each record, processCustomerHistoryData resets four scratch fields and lets
 * setDateAndTime, setTypeAndStatus and setName fill the row or the scratch fields. It then copies
 * the scratch values and the remaining raw fields into a new CustomerHistory. Status text and tag
 * colors come from per-type branches, and agent names come from the shared MobileAssitantCache.
 */
package com.moor.cc.option.customer.plan.model;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseModel;
import com.moor.cc.common.di.scope.ActivityScope;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;
import com.moor.cc.option.customer.utils.CustomerContactHistoryUtil;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistory;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class CustomerContactHistoryModel extends BaseModel implements CustomerContactHistoryContract.Model {


    /**
     * Scratch state of the record being converted, reset for each record: a record whose type or
     * status matches no branch gets null status with green styling.
     */
    private String mStatusStr = null;
    private String mAction = null;
    private int mStatusBackground = R.drawable.customer_green_tag_bg;
    private int mStatusTextColor = R.color.font_green_tag;

    @Inject
    public CustomerContactHistoryModel() {

    }

    @Override
    public Observable<String> customer_queryCommonHistory(String id, String customerId, String date, String type, String sort, int page) {
        return RepositoryManager.getInstance().obtainApiService(CustomerApiService.class)
                .customer_queryCommonHistory(id, customerId, date, type, sort, page);
    }

    @Override
    public List<CustomerHistory> processCustomerHistoryData(List<CustomerHistoryData> data) {
        List<CustomerHistory> ch = new ArrayList<>();

        for (CustomerHistoryData chd : data) {
            CustomerHistory customerHistory = new CustomerHistory();
            // The reset must run before each record because setTypeAndStatus writes the scratch
            // fields only in the branches it matches. Without it, a record with an unknown status
            // would inherit the previous record's tag text and colors.
            mStatusStr = null;
            mAction = null;
            mStatusBackground = R.drawable.customer_green_tag_bg;
            mStatusTextColor = R.color.font_green_tag;

            // The three helpers must run before the copies below, since status, action and colors
            // are read from the scratch fields they set.
            setDateAndTime(chd, customerHistory);
            setTypeAndStatus(chd, customerHistory);
            setName(chd, customerHistory);

            customerHistory._id            = NullUtil.checkNull(chd._id);
            customerHistory.createTime     = chd.createTime;
            customerHistory.status         = mStatusStr;
            customerHistory.action         = mAction;
            customerHistory.statusBackgound= mStatusBackground;
            customerHistory.statusTextColor= mStatusTextColor;

            customerHistory.typeCode       = CustomerHistoryData.getTypeCode(chd.type);
            customerHistory.type           =chd.type;
            customerHistory.comment        =chd.comments;
            customerHistory.statusCode     = chd.status;
            customerHistory.customerId     = NullUtil.checkNull(chd.customer);
            ch.add(customerHistory);
        }

        return ch;
    }

    private void setName(CustomerHistoryData chd, CustomerHistory customerHistory) {
        // An agent id not found in the cache leaves the row's agent untouched; a found one is
        // shown as the display name followed by the extension in brackets, for example name[8001].
        MAAgent agent = MobileAssitantCache.getInstance().getAgentById(chd.agent);
        if (agent!=null) {
            customerHistory.agent = agent.displayName + "[" + agent.exten + "]";
        }
    }

    private void setTypeAndStatus(CustomerHistoryData chd, CustomerHistory customerHistory) {

        // Switching on a String requires chd.type to be non-null; a type matching no case leaves
        // action and status null with the green defaults.
        switch (chd.type) {
            case "callin":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                setCallInOutStatus(chd);
                break;

            case "callout":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                setCallInOutStatus(chd);
                break;

            case "chat":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                mStatusStr = chd.dispose;
                break;

            case "email":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                mStatusStr = chd.dispose;
                break;

            case "note":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                // Note records map finish to a gray completed tag and create to an orange
                // in-progress tag.
                if ("finish".equals(chd.status)) {
                    mStatusStr = "计划完成";
                    mStatusBackground = R.drawable.customer_gray_tag_bg;
                    mStatusTextColor = R.color.font_gray_tag;
                } else if ("create".equals(chd.status)) {
                    mStatusStr = "进行中";
                    mStatusBackground = R.drawable.customer_orange_tag_bg;
                    mStatusTextColor = R.color.font_orange_tag;
                } else {
                    // Any other note status only turns the text color gray; the status text stays
                    // null, so the adapter hides the tag.
                    mStatusTextColor = R.color.font_gray_tag;
                }
                break;

            case "business":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                // A business record's status is a step id resolved through the cache; an unknown
                // step leaves the status null.
                MABusinessStep step = MobileAssitantCache.getInstance().getBusinessStep(chd.status);
                if (step!=null) {
                    mStatusStr = step.name;
                }
                break;

            case "approval":
                mAction = CustomerContactHistoryUtil.getTypeString(chd.type);
                // Only the exact value unPass counts as rejected; every other value, null
                // included, is shown as approved.
                if ("unPass".equals(chd.status)) {
                    mStatusStr = "审核不通过";
                } else {
                    mStatusStr = "审核通过";
                }
                break;
        }
    }

    private void setDateAndTime(CustomerHistoryData chd, CustomerHistory customerHistory) {
        try {
            // A value like yyyy-MM-dd 14:05:33 splits into two parts, giving a relative date label
            // and the time 14:05. A value without exactly one space gets 00-00 and 00:00.
            String[] createTime = chd.createTime.split(" ");
            if (createTime.length == 2) {
                customerHistory.date = getContactHistoryDate(chd.createTime);
                customerHistory.time = createTime[1].substring(0, 5);
            } else {
                customerHistory.date = "00-00";
                customerHistory.time = "00:00";
            }
        } catch (Exception e) {
            customerHistory.date = "00-00";
            customerHistory.time = "00:00";
        }
    }

    /**
     * 当天为"今天"，前一天为"昨天"，同月为月-日，其他为日期部分
     * @param timeStr 日期 tips:格式yyyy-MM-dd HH:mm:ss
     */
    public String getContactHistoryDate(String timeStr) {
        // The checks run in order, so today wins over yesterday and yesterday over the same-month
        // label; an earlier month yields everything before the first space, the yyyy-MM-dd part.
        if (TimeUtil.isToday(timeStr)) {
            return "今天";
        } else if (TimeUtil.isYesterday(timeStr)) {
            return "昨天";
        } else if (TimeUtil.isSameMonth(timeStr)) {
            return TimeUtil.MMDD_FORMAT.format(new Date(TimeUtil.string2Millis(timeStr)));
        } else {
            return timeStr.split(" ")[0];
        }
    }

    private void setCallInOutStatus(CustomerHistoryData chd)
    {
        // Six call statuses map to a tag text with green, red or gray styling; any other status
        // leaves the text null with the green defaults from the reset.
        if ("dealing".equals(chd.status)) {
            mStatusStr = "已接听";
            mStatusBackground = R.drawable.customer_green_tag_bg;
            mStatusTextColor = R.color.font_green_tag;
        } else if ("notDeal".equals(chd.status)) {
            mStatusStr = "振铃未接听";
            mStatusBackground = R.drawable.customer_red_tag_bg;
            mStatusTextColor = R.color.font_red_tag;
        } else if ("queueLeak".equals(chd.status)) {
            mStatusStr = "排队放弃";
            mStatusBackground  = R.drawable.customer_gray_tag_bg;
            mStatusTextColor = R.color.font_gray_tag;
        } else if ("voicemail".equals(chd.status)) {
            mStatusStr = "已留言";
            mStatusBackground = R.drawable.customer_green_tag_bg;
            mStatusTextColor = R.color.font_green_tag;
        } else if ("leak".equals(chd.status)) {
            mStatusStr = "IVR放弃";
            mStatusBackground = R.drawable.customer_red_tag_bg;
            mStatusTextColor = R.color.font_red_tag;
        } else if ("blackList".equals(chd.status)) {
            mStatusStr = "黑名单";
            mStatusBackground = R.drawable.customer_red_tag_bg;
            mStatusTextColor = R.color.font_red_tag;
        }
    }
}
