package com.moor.cc.option.call.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.tagview.TagView;
import com.moor.cc.option.chat.activity.QueueSearchActivity;
import com.moor.cc.option.customer.customer.activity.CustomerAgentSelectActivity;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MAQueue;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Search form for call records. It collects the filters the user fills in, puts them into a string
 * map, and hands that map to CallSearchResultActivity as "highQueryData".
 */
public class CallSearchActivty extends BaseSimpleActivity {

    @Bind(R.id.call_search_outname)
    EditText mCallSearchOutname;
    @Bind(R.id.call_search_inname)
    EditText mCallSearchInname;
    @Bind(R.id.call_search_agent)
    TextView mCallSearchAgent;
    @Bind(R.id.call_search_time_start)
    TextView mCallSearchTimeStart;
    @Bind(R.id.call_search_time_end)
    TextView mCallSearchTimeEnd;
    @Bind(R.id.call_search_timelength_start)
    EditText mCallSearchTimelengthStart;
    @Bind(R.id.call_search_timelength_end)
    EditText mCallSearchTimelengthEnd;
    @Bind(R.id.call_search_type_tagview)
    TagView mCallSearchTypeTagview;
    @Bind(R.id.call_search_status_tagview)
    TagView mCallSearchStatusTagview;
    @Bind(R.id.call_search_queue_tagview)
    TagView mCallSearchQueueTagview;
    @Bind(R.id.call_search_custmer_tagview)
    TagView mCallSearchCustmerTagview;
    @Bind(R.id.call_agent_rl)
    RelativeLayout mCallAgentRl;

    /**
     * The four option lists back the tag views. queueOptions comes from the cached queue map, and
     * the other three are fixed lists built in code.
     */
    private List<Option> queueOptions;
    private List<Option> customerOptions;
    private List<Option> statusOptions;
    private List<Option> typeOptions;

    /**
     * Hold the single current pick of each tag view. A null value means that filter is left out of
     * the query. queueOption is reset but never read, because the queue filter comes from the tag
     * view's tag and toPeer.
     */
    private Option queueOption;
    private Option customerOption;
    private Option statusOption;
    private Option typeOption;
    private MAAgent mAgent;
    /**
     * Taken from the "calltype" extra and passed unchanged to the result screen as "type". A value
     * of 0 also hides the agent row.
     */
    private int type = 0;
    @Bind(R.id.queue_more)
    TextView queue_more;
    /**
     * Holds the first nine queues when there are more than ten. It is a subList view of
     * queueOptions, not a copy.
     */
    private List<Option> newQueues;
    /**
     * The queue value sent as ERROR_MEMO. It is written either by a tap on a queue tag (the
     * option's state) or by the queue picker result (the option's key).
     */
    String toPeer;
    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_call_search;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // If the extra is missing, type defaults to 0, which hides the agent filter.
        type = getIntent().getIntExtra("calltype", 0);
        if (type == 0) {
            mCallAgentRl.setVisibility(View.GONE);
        }
        getToolbar().setTitleName("高级查询");
        //初始化通话类型Tagview
        typeOptions = initTypeOptions();
        // Each tag view gets its options plus 0. Its listener reads options.get(0) as the tapped
        // entry, kept while selected and dropped when deselected.
        mCallSearchTypeTagview.initTagView(typeOptions, 0);
        mCallSearchTypeTagview.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
            @Override
            public void getTagList(List<Option> options) {
                typeOption = options.get(0).isSelected ? options.get(0) : null;

            }
        });
        //初始化接听状态tagview
        statusOptions = initStatusOptions();
        mCallSearchStatusTagview.initTagView(statusOptions, 0);
        mCallSearchStatusTagview.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
            @Override
            public void getTagList(List<Option> options) {
                statusOption = options.get(0).isSelected ? options.get(0) : null;
            }
        });
        //初始化队列
        queueOptions = initQueueOptions();
        // Must run after queueOptions is built, because it chooses between the full list and a
        // truncated one based on its size.
        setPeerTag();
        mCallSearchQueueTagview.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
                @Override
                public void getTagList(List<Option> options) {
                    // A deselect clears only the tag view's tag and leaves toPeer as it was.
                    // submitQuery checks the tag first, so a stale toPeer is never sent once the
                    // tag is cleared.
                    if (options.get(0).isSelected) {
                        mCallSearchQueueTagview.setTag(options.get(0).state);
                        toPeer = options.get(0).state;
                    } else {
                        mCallSearchQueueTagview.setTag(null);
                    }
                }
            });
        //初始化匹配客户tagview
        customerOptions = initCustomerOptions();
        mCallSearchCustmerTagview.initTagView(customerOptions, 0);
        mCallSearchCustmerTagview.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
            @Override
            public void getTagList(List<Option> options) {
                customerOption = options.get(0).isSelected ? options.get(0) : null;
            }
        });
    }

    /**
     * 初始化队列数据
     */
    private List<Option> initQueueOptions() {
        List<Option> queueOptions = new ArrayList<>();
        HashMap<String, MAQueue> queues = MobileAssitantCache.getInstance().getQueueMap();
        for (String key : queues.keySet()) {
            if (!NullUtil.checkNull(queues.get(key).isdel)) {
                Option option = new Option();
                option.name = queues.get(key).DisplayName;
                option.state = queues.get(key).Exten;
                queueOptions.add(option);
            }
        }
        return queueOptions;
    }


    /**
     * 初始化匹配客户
     */
    private List<Option> initCustomerOptions() {
        List<Option> customerOptions = new ArrayList<>();
        Option option1 = new Option();
        option1.name = "已定位";
        option1.state = "true";
        customerOptions.add(option1);
        Option option2 = new Option();
        option2.name = "未知客户";
        option2.state = "未知客户";
        customerOptions.add(option2);
        Option option3 = new Option();
        option3.name = "多个匹配客户";
        option3.state = "多个匹配客户";
        customerOptions.add(option3);
        return customerOptions;
    }

    /**
     * 初始化接听状态
     */
    private List<Option> initStatusOptions() {
        List<Option> statusOptions = new ArrayList<>();
        Option option1 = new Option();
        option1.name = "全部";
        option1.state = "";
        statusOptions.add(option1);
        Option option2 = new Option();
        option2.name = "已接听";
        option2.state = "dealing";
        statusOptions.add(option2);
        Option option3 = new Option();
        option3.name = "振铃未接听";
        option3.state = "notDeal";
        statusOptions.add(option3);
        Option option4 = new Option();
        option4.name = "排队放弃";
        option4.state = "queueLeak";
        statusOptions.add(option4);
        Option option5 = new Option();
        option5.name = "已留言";
        option5.state = "voicemail";
        statusOptions.add(option5);
        Option option6 = new Option();
        option6.name = "IVR";
        option6.state = "leak";
        statusOptions.add(option6);
        Option option7 = new Option();
        option7.name = "黑名单";
        option7.state = "blackList";
        statusOptions.add(option7);
        return statusOptions;
    }

    /**
     * 初始化通话类型
     */
    private List<Option> initTypeOptions() {
        List<Option> typeOptions = new ArrayList<>();
        Option option1 = new Option();
        option1.name = "普通来电";
        option1.state = "normal";
        typeOptions.add(option1);
        Option option2 = new Option();
        option2.name = "外呼去电";
        option2.state = "dialout";
        typeOptions.add(option2);
        Option option3 = new Option();
        option3.name = "来电转接";
        option3.state = "transfer";
        typeOptions.add(option3);
        Option option4 = new Option();
        option4.name = "外呼转接";
        option4.state = "dialTransfer";
        typeOptions.add(option4);
        return typeOptions;
    }

    @OnClick({R.id.call_search_agent, R.id.call_search_time_start, R.id.call_search_time_end, R.id.call_search_reset, R.id.call_search_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.call_search_agent:
                // Request code 153 is matched in onActivityResult to read the chosen agent.
                startTargetForResult(CustomerAgentSelectActivity.class, 153);
                break;
            case R.id.call_search_time_start:
                showBeginDatePiker();
                break;
            case R.id.call_search_time_end:
                showEndDatePiker();
                break;
            case R.id.call_search_reset:
                resetAllView();
                break;
            case R.id.call_search_submit:
                submitQuery();
                break;
        }
    }

    private void resetAllView() {
        mCallSearchOutname.setText("");
        mCallSearchInname.setText("");
        mCallSearchAgent.setText("");
        mCallSearchTimeStart.setText("");
        mCallSearchTimeEnd.setText("");
        mCallSearchTimelengthStart.setText("");
        mCallSearchTimelengthEnd.setText("");
        // Clearing these fields makes submitQuery skip each filter. toPeer is not cleared, but
        // clearing the queue tag view is expected to drop its tag so ERROR_MEMO is skipped.
        typeOption = null;
        statusOption = null;
        customerOption = null;
        queueOption = null;
        mAgent = null;
        mCallSearchTypeTagview.clearSelcted();
        mCallSearchStatusTagview.clearSelcted();
        mCallSearchQueueTagview.clearSelcted();
        mCallSearchCustmerTagview.clearSelcted();
    }

    /**
     * Only non-empty inputs and non-null picks are added. If nothing is added, a toast is shown
     * instead of navigating. On success this screen finishes, so returning from the results does
     * not reopen the form.
     */
    private void submitQuery() {
        HashMap<String, String> datas = new HashMap<>();
        String call_no = mCallSearchOutname.getText().toString().trim();
        if (!"".equals(call_no)) {
            datas.put("CALL_NO", call_no);
        }
        String called_no = mCallSearchInname.getText().toString().trim();
        if (!"".equals(called_no)) {
            datas.put("CALLED_NO", called_no);
        }
        String call_time_begin = mCallSearchTimelengthStart.getText().toString().trim();
        if (!"".equals(call_time_begin)) {
            datas.put("CALL_TIME_LENGTH_BEGIN", call_time_begin);
        }
        String call_time_end = mCallSearchTimelengthEnd.getText().toString().trim();
        if (!"".equals(call_time_end)) {
            datas.put("CALL_TIME_LENGTH_END", call_time_end);
        }
        if (typeOption != null) {
            datas.put("CONNECT_TYPE", typeOption.state);
        }
        if (statusOption != null) {
            datas.put("STATUS", statusOption.state);
        }
        if (mCallSearchQueueTagview.getTag() != null) {
            // The key is ERROR_MEMO, and the value is the queue extension or key held in toPeer.
            datas.put("ERROR_MEMO", toPeer);
        }
        if (customerOption != null) {
            datas.put("CUSTOMER_NAME", customerOption.state);
        }
        // The date texts are sent exactly as the pickers format them, "yyyy-MM-dd HH:mm", for
        // example "2024-03-05 09:07". The code does not check that the start is before the end.
        String beginData = mCallSearchTimeStart.getText().toString();

        if (!"".equals(beginData)) {
            datas.put("BEGIN_TIME", beginData);
        }
        String endData = mCallSearchTimeEnd.getText().toString();

        if (!"".equals(endData)) {
            datas.put("END_TIME", endData);
        }
        if (mAgent != null) {
            datas.put("DISPOSAL_AGENT", mAgent._id);
        }
        if (datas.size() == 0) {
            ToastUtils.showShort("请选择搜索项");
        } else {
            Intent intent = new Intent(context, CallSearchResultActivity.class);
            intent.putExtra("highQueryData", datas);
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
        }
    }

    /**
     * A date dialog opens on today's date. On confirm, a 24-hour time dialog opens at the current
     * time. Month is 0-based from the picker, so 2 becomes "03". Every field is zero-padded to two
     * digits.
     */
    private void showBeginDatePiker() {
        final Calendar d2 = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        d2.setTime(myDate);
        int year = d2.get(Calendar.YEAR);
        int month = d2.get(Calendar.MONTH);
        int day = d2.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String monthStr;
                if (monthOfYear + 1 < 10) {
                    monthStr = "0" + (monthOfYear + 1);
                } else {
                    monthStr = "" + (monthOfYear + 1);
                }
                String dayStr;
                if (dayOfMonth < 10) {
                    dayStr = "0" + dayOfMonth;
                } else {
                    dayStr = "" + dayOfMonth;
                }
                final String data = year + "-" + monthStr + "-" + dayStr;
                Calendar d2 = Calendar.getInstance(Locale.CHINA);
                int hour = d2.get(Calendar.HOUR_OF_DAY);
                int minute = d2.get(Calendar.MINUTE);
                TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hourStr;
                        if (hourOfDay < 10) {
                            hourStr = "0" + hourOfDay;
                        } else {
                            hourStr = "" + hourOfDay;
                        }
                        String minuteStr;
                        if (minute < 10) {
                            minuteStr = "0" + minute;
                        } else {
                            minuteStr = "" + minute;
                        }
                        String time = hourStr + ":" + minuteStr;
                        String result = data + " " + time;
                        mCallSearchTimeStart.setText(result);
                    }
                }, hour, minute, true) {
                    @Override
                    protected void onStop() {
                    }
                };
                tpd.show();
            }
        }, year, month, day) {
            @Override
            protected void onStop() {
            }
        };
        dpd.show();
    }

    /**
     * Same flow as the start picker, but the result is written to the end-time field.
     */
    private void showEndDatePiker() {
        final Calendar d2 = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        d2.setTime(myDate);
        int year = d2.get(Calendar.YEAR);
        int month = d2.get(Calendar.MONTH);
        int day = d2.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String monthStr;
                if (monthOfYear + 1 < 10) {
                    monthStr = "0" + (monthOfYear + 1);
                } else {
                    monthStr = "" + (monthOfYear + 1);
                }
                String dayStr;
                if (dayOfMonth < 10) {
                    dayStr = "0" + dayOfMonth;
                } else {
                    dayStr = "" + dayOfMonth;
                }
                final String data = year + "-" + monthStr + "-" + dayStr;
                Calendar d2 = Calendar.getInstance(Locale.CHINA);
                int hour = d2.get(Calendar.HOUR_OF_DAY);
                int minute = d2.get(Calendar.MINUTE);
                TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hourStr;
                        if (hourOfDay < 10) {
                            hourStr = "0" + hourOfDay;
                        } else {
                            hourStr = "" + hourOfDay;
                        }
                        String minuteStr;
                        if (minute < 10) {
                            minuteStr = "0" + minute;
                        } else {
                            minuteStr = "" + minute;
                        }
                        String time = hourStr + ":" + minuteStr;
                        String result = data + " " + time;
                        mCallSearchTimeEnd.setText(result);
                    }
                }, hour, minute, true) {
                    @Override
                    protected void onStop() {
                    }
                };
                tpd.show();
            }
        }, year, month, day) {
            @Override
            protected void onStop() {
            }
        };
        dpd.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 153) {
            // This assumes data and the "agent" extra are present whenever RESULT_OK comes back. A
            // null here would throw.
            MAAgent agent = (MAAgent) data.getSerializableExtra("agent");
            mCallSearchAgent.setText(agent.displayName);
            mAgent = agent;
        }
        // 21845 is the request code used by the "more queues" picker in setPeerTag.
        if (resultCode == RESULT_OK && requestCode == 21845) {
            try {
                Option option =  (Option) data.getSerializableExtra("queue");
                if(option!=null){
                    toPeer = option.key;
                    // Every visible queue is deselected first, then the one whose state equals the
                    // returned key is selected. If the picked queue is outside the first nine
                    // shown, no tag is marked, but the tag and toPeer still carry it.
                    mCallSearchQueueTagview.clearSelcted();
                    for(Option o:queueOptions){
                        o.setSelected(false);
                    }
                    mCallSearchQueueTagview.setTag(option.key);
                    for(Option o:queueOptions){
                        if(o.state.equals(option.key)){
                            o.setSelected(true);
                        }
                    }
                }
                // Rebuilds the tag view so the changed selection flags show up.
                setPeerTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Up to ten queues are shown directly. With eleven or more, only indexes 0 to 8 (nine queues)
     * are shown, and "more" opens the queue search, passing the current tag or "" as "queue".
     */
    public void setPeerTag() {
        if (queueOptions.size() <= 10) {
            queue_more.setVisibility(View.GONE);
            mCallSearchQueueTagview.initTagView(queueOptions, 0);
        } else {
            newQueues = queueOptions.subList(0, 9);
            mCallSearchQueueTagview.initTagView(newQueues, 0);
            queue_more.setVisibility(View.VISIBLE);
            queue_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CallSearchActivty.this, QueueSearchActivity.class);
                    if (mCallSearchQueueTagview.getTag() != null) {
                        intent.putExtra("queue", mCallSearchQueueTagview.getTag().toString());
                    } else {
                        intent.putExtra("queue", "");
                    }
                    intent.putExtra("source", "call");
                    startActivityForResult(intent, 21845);
                }
            });
        }
    }
}
