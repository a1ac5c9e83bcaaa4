/*
 * Builds an advanced customer search form from a cached customer configuration and turns the
 * filled-in form into a JSON query for the results screen. initActivity reads the "menu" and
 * "dbType" extras, shows or hides the owner row, and calls initData. initData parses the
 * "cache_cust" entry, fills the status and source tag views, creates one row per custom field and
 * installs every picker listener. The form's state lives in view tags: each custom row's tag names
 * its kind, the name TextView's tag holds the field id, and value tags hold chosen keys or
 * "/"-joined ids. submitQuery reads those tags back into JSON, and resetView clears them.
 */
package com.moor.cc.option.customer.search.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.bottomselect.CheckBottomSelect;
import com.moor.cc.common.views.bottomselect.DropdownSelectView;
import com.moor.cc.common.views.bottomselect.RadioBottonSelect;
import com.moor.cc.common.views.pickerview.newTimePickerView;
import com.moor.cc.common.views.tagview.TagView;
import com.moor.cc.options.ma.agentpicker.AgentPickedListener;
import com.moor.cc.options.ma.agentpicker.CustomerAgentPicker;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.options.mobileassistant.tool.ErpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSearchActivity extends BaseSimpleActivity {

    /**
     * The fixed filters are name, phone, batch number, address, owner and three start/end time
     * ranges. Custom fields are added at runtime into mCustomerSearchAddfiled.
     */
    @Bind(R.id.customer_search_name_edt)
    EditText mCustomerSearchNameEdt;
    @Bind(R.id.customer_search_phone_edt)
    EditText mCustomerSearchPhoneEdt;
    /**
     * The visible text is the chosen address names. The Java tag holds the matching ids joined by
     * "/", which submitQuery splits into province and city.
     */
    @Bind(R.id.customer_search_address_value)
    TextView mCustomerSearchAddressValue;
    @Bind(R.id.customer_search_batch_edt)
    EditText mCustomerSearchBatchEdt;
    @Bind(R.id.customer_search_addfiled)
    LinearLayout mCustomerSearchAddfiled;
    /**
     * After a pick, the tag holds the chosen MAAgent object, and submitQuery sends its _id as
     * "owner".
     */
    @Bind(R.id.customer_search_owner_value)
    TextView mCustomerSearchOwnerValue;
    @Bind(R.id.customer_search_owner_select)
    RelativeLayout mCustomerSearchOwnerSelect;
    @Bind(R.id.customer_search_address_select)
    RelativeLayout mCustomerSearchAddressSelect;
    @Bind(R.id.customer_search_time_value_start)
    TextView mCustomerSearchTimeValueStart;
    @Bind(R.id.customer_search_time_value_end)
    TextView mCustomerSearchTimeValueEnd;
    @Bind(R.id.customer_search_updatatime_value_start)
    TextView mCustomerSearchUpdatatimeValueStart;
    @Bind(R.id.customer_search_updatatime_value_end)
    TextView mCustomerSearchUpdatatimeValueEnd;
    @Bind(R.id.customer_search_createtime_value_start)
    TextView mCustomerSearchCreatetimeValueStart;
    @Bind(R.id.customer_search_createtime_value_end)
    TextView mCustomerSearchCreatetimeValueEnd;
    /**
     * Each tag view's own tag holds the selected option key, or null when nothing is selected.
     * submitQuery reads it as a String.
     */
    @Bind(R.id.customer_search_status_tagview)
    TagView status_tg;
    @Bind(R.id.customer_search_source_tagview)
    TagView source_tg;
    /**
     * The "menu" intent extra. The value "customer_all" shows the owner picker and adds an "owner"
     * entry to the query. It is also sent in the query as is.
     */
    private String menu;
    /**
     * The "dbType" intent extra. It is copied into the query, and submitQuery refuses to open
     * results when it is null or empty.
     */
    private String dbType;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_search_activity;
    }

    /**
     * menu must be read before iniTileView, because that method decides owner-row visibility from
     * it. initData comes after the title so every listener is installed once the form is on
     * screen.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        menu = intent.getStringExtra("menu");
        dbType = intent.getStringExtra("dbType");
        initTitleName(); //初始化标题名称
        iniTileView(); //负责人选择只在全部客户下显示
        initData(); //初始化加载数据
        AnalyticUtil.trackView(this, "page_customer_high_query");


    }

    private void initTitleName() {
        getToolbar().setLeftText("客户").setTitleName("搜索");
    }

    /**
     * The whole dynamic part of the form depends on the "cache_cust" cache entry. If it is absent,
     * none of these listeners or custom rows are set up. A JSONException partway through stops the
     * remaining steps, so listeners set after the failing key are never installed.
     */
    private void initData() {
        // The cache is read twice, once for the null check and once for the value.
        if (MobileApplication.cacheUtil.getAsString("cache_cust") != null) {
            String custCacheStr = MobileApplication.cacheUtil.getAsString("cache_cust");
            try {
                JSONObject custCache = new JSONObject(custCacheStr);
                // Custom rows are added first. A missing "source", "status" or "statusConfig" key
                // later in this block does not remove rows already created.
                createCustomFieldView(custCache); // 创建自定义字段
                List<Option> datas = new ArrayList<>();
                // Every element of "source" must have both "key" and "name". Otherwise getString
                // throws, and the rest of initData is skipped.
                JSONArray sourceArray = custCache.getJSONArray("source");
                for (int i = 0; i < sourceArray.length(); i++) {
                    JSONObject source = sourceArray.getJSONObject(i);
                    Option each = new Option();
                    each.key = source.getString("key");
                    each.name = source.getString("name");
                    datas.add(each);
                }
                source_tg.initTagView(datas, 0);
                // Only the first option passed to the callback decides the tag. Its key is stored
                // when it is selected, otherwise the tag is cleared to null, and submitQuery reads
                // this tag as "custsource1".
                source_tg.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
                    @Override
                    public void getTagList(List<Option> options) {
                        if (options.get(0).isSelected) {
                            source_tg.setTag(options.get(0).key);
                        } else {
                            source_tg.setTag(null);
                        }
                    }
                });

                // The owner picker stores the whole MAAgent as the owner label's tag, so
                // submitQuery can read agent._id. A failed pick leaves the earlier choice
                // untouched.
                mCustomerSearchOwnerSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomerAgentPicker agentPicker = new CustomerAgentPicker(context);
                        agentPicker.showAgentPicker(new AgentPickedListener() {
                            @Override
                            public void onAgentPicked(MAAgent agent) {
                                mCustomerSearchOwnerValue.setText(agent.displayName);
                                mCustomerSearchOwnerValue.setTag(agent);
                            }

                            @Override
                            public void onPickFailed() {

                            }
                        });
                    }
                });
                // Both "status" and "statusConfig" must be present. ErpUtils.getStatusDatasAll
                // combines them into the option list shown by status_tg.
                JSONObject status = custCache.getJSONObject("status");
                JSONObject statusConfig = custCache.getJSONObject("statusConfig");
                List<Option> datas_status = ErpUtils.getStatusDatasAll(status,statusConfig);
                status_tg.initTagView(datas_status, 0);
                // Works like the source listener: the first option's key, or null, becomes
                // status_tg's tag, which is sent as "status".
                status_tg.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
                    @Override
                    public void getTagList(List<Option> options) {
                        if (options.get(0).isSelected){
                            status_tg.setTag(options.get(0).key);
                        }else {
                            status_tg.setTag(null);
                        }
                    }
                });
                // The address tree comes from the mobile-assistant cache under this fixed id. When
                // it is not cached, the address row gets no click listener, so its value stays
                // empty and no province or city is sent.
                final MAOption maoption = MobileAssitantCache.getInstance().getMAOption("d7b9c68a-b50f-21d1-d5fd-41ea93f5f49c");
                if (maoption != null) {
                    mCustomerSearchAddressSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DropdownSelectView privinceSelect = new DropdownSelectView(context, maoption);
                            privinceSelect.setOnClickListent(new DropdownSelectView.OnClickItemListent() {
                                @Override
                                public void save(List<Option> options) {
                                    // Each chosen level is appended with a trailing "/". For
                                    // example, options with ids 11 and 1101 give the tag
                                    // "11/1101/". split("/") in submitQuery drops the trailing
                                    // empty piece and yields ["11", "1101"].
                                    StringBuffer sb = new StringBuffer();
                                    StringBuffer sb_key = new StringBuffer();
                                    for (int i = 0; i < options.size(); i++) {
                                        Option o = options.get(i);
                                        sb.append(o.getCityName() + "/");
                                        sb_key.append(o.getCityId() + "/");
                                    }
                                    mCustomerSearchAddressValue.setText(sb);
                                    // The tag is the StringBuffer itself, not a String. Readers
                                    // call toString on it before splitting.
                                    mCustomerSearchAddressValue.setTag(sb_key);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            privinceSelect.show();
                        }
                    });
                }

                // All six time labels share showTimePickView. Each passes itself, so the picked
                // time is written back into the label that was tapped.
                mCustomerSearchTimeValueStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePickView(mCustomerSearchTimeValueStart);
                    }
                });

                mCustomerSearchTimeValueEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePickView(mCustomerSearchTimeValueEnd);
                    }
                });

                mCustomerSearchCreatetimeValueStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePickView(mCustomerSearchCreatetimeValueStart);
                    }
                });

                mCustomerSearchCreatetimeValueEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePickView(mCustomerSearchCreatetimeValueEnd);
                    }
                });

                mCustomerSearchUpdatatimeValueStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePickView(mCustomerSearchUpdatatimeValueStart);
                    }
                });

                mCustomerSearchUpdatatimeValueEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimePickView(mCustomerSearchUpdatatimeValueEnd);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a year-to-minute picker set to the current moment. It writes the picked time into tv
     * as "yyyy-MM-dd HH:mm", which is the text submitQuery later sends unchanged.
     */
    private void showTimePickView(final TextView tv) {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December. The picker is
        // limited to 2014-01-23 through ten years from now, each with the current time of day.
        startDate.set(2014, 0, 23);
        Calendar endDate = Calendar.getInstance();
        // The upper bound keeps the current date and time of day and moves ten years ahead.
        endDate.add(Calendar.YEAR, 10);
        newTimePickerView pvTime = new newTimePickerView.Builder(context, new newTimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pattern uses the default locale and a 24-hour HH field. Minutes are the
                // finest unit, matching the picker columns.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                tv.setText((format.format(date)));
            }

        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(14)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF)
                .setDecorView(null)
                .build();
        pvTime.show();
    }

    /**
     * Adds one row to mCustomerSearchAddfiled for each supported custom field type; other types
     * get no row. Each row's tag is the kind marker that submitQuery switches on. The name
     * TextView's tag holds the field's "_id", which becomes the JSON key. Any exception ends the
     * loop silently, so fields after a malformed one are not shown.
     */
    private void createCustomFieldView(JSONObject custCache) {
        try {
            JSONArray custom_fields = custCache.getJSONArray("custom_fields");
            for (int i = 0; i < custom_fields.length(); i++) {
                final JSONObject cf = custom_fields.getJSONObject(i);
                // A "single" field gets a plain text input. Its row kind "single" tells
                // submitQuery to read the EditText's text.
                if ("single".equals(cf.getString("type"))) {
                    LinearLayout singleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_edit, null);
                    singleView.setTag("single");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_detail_field_name);
                    erp_field_single_tv_name.setText(cf.getString("name"));
                    erp_field_single_tv_name.setTag(cf.getString("_id"));
                    final EditText text = (EditText) singleView.findViewById(R.id.customer_detail_field_value);
                    mCustomerSearchAddfiled.addView(singleView);
                } else if ("multi".equals(cf.getString("type"))) {
                    LinearLayout singleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_newmutli, null);
                    singleView.setTag("multi");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.ecustomer_edit_field_tv_name);
                    erp_field_single_tv_name.setText(cf.getString("name"));
                    erp_field_single_tv_name.setTag(cf.getString("_id"));
                    final EditText text = (EditText) singleView.findViewById(R.id.ecustomer_edit_field_et_value);
                    mCustomerSearchAddfiled.addView(singleView);
                } else if ("number".equals(cf.getString("type"))) {
                    LinearLayout singleView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_edit, null);
                    singleView.setTag("single");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_detail_field_name);
                    erp_field_single_tv_name.setText(cf.getString("name"));
                    erp_field_single_tv_name.setTag(cf.getString("_id"));
                    EditText text = (EditText) singleView.findViewById(R.id.customer_detail_field_value);
                    text.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mCustomerSearchAddfiled.addView(singleView);
                } else if ("date".equals(cf.getString("type"))) {
                    LinearLayout birthView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
                    birthView.setTag("single_tv");
                    TextView erp_field_single_tv_name = (TextView) birthView.findViewById(R.id.customer_detail_field_name);
                    erp_field_single_tv_name.setText(cf.getString("name"));
                    erp_field_single_tv_name.setTag(cf.getString("_id"));
                    final TextView erp_field_single_et_value = (TextView) birthView.findViewById(R.id.customer_detail_field_value);
                    birthView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePiker(erp_field_single_et_value);
                        }
                    });
                    mCustomerSearchAddfiled.addView(birthView);
                } else if ("dropdown".equals(cf.getString("type")) || "dropdownTree".equals(cf.getString("type"))) {
                    initDropDown(cf.getString("type"), cf);
                } else if ("checkbox".equals(cf.getString("type"))) {
                    initCheckBoxView(cf);
                } else if ("radio".equals(cf.getString("type"))) {
                    initRadioView(cf);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a single-choice row. Each entry of "choices" maps a key to a display name. The
     * options follow the order that JSONObject.keys returns, and the position from the selector
     * indexes that same list.
     */
    private void initRadioView(final JSONObject cf) {
        try {
            LinearLayout checkDropdown = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
            checkDropdown.setTag("radio");
            final TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_name);
            privince_name.setText(cf.getString("name"));
            privince_name.setTag(cf.getString("_id"));
            final TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_value);
            // The value starts empty with no tag, so submitQuery skips the field until something
            // is chosen.
            privince_value.setText("");
            final List<Option> datas = new ArrayList<>();
            JSONObject status = cf.getJSONObject("choices");
            Iterator<String> iterator = status.keys();
            while (iterator.hasNext()) {
                Option queryData = new Option();
                String key = iterator.next();
                queryData.name = status.getString(key);
                queryData.key = key;
                datas.add(queryData);
            }
            checkDropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioBottonSelect cv = new RadioBottonSelect(context, datas);
                    cv.setOnClickListent(new RadioBottonSelect.OnClickListent() {
                        @Override
                        public void save(int position) {
                            // The chosen option's name is shown, and its key is kept in the tag,
                            // which submitQuery sends under the field id.
                            Option o = datas.get(position);
                            privince_value.setText(o.name);
                            privince_value.setTag(o.key);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    cv.show();
                }
            });
            mCustomerSearchAddfiled.addView(checkDropdown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a multi-choice row from "choices" in the same way as the radio row. Its save callback
     * receives the indices of the checked options in datas.
     */
    private void initCheckBoxView(final JSONObject cf) {
        try {
            LinearLayout checkDropdown = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
            checkDropdown.setTag("checkbox");
            final TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_name);
            privince_name.setText(cf.getString("name"));
            privince_name.setTag(cf.getString("_id"));
            final TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_value);
            final List<Option> datas = new ArrayList<>();
            JSONObject status = cf.getJSONObject("choices");
            Iterator<String> iterator = status.keys();
            while (iterator.hasNext()) {
                Option queryData = new Option();
                String key = iterator.next();
                queryData.name = status.getString(key);
                queryData.key = key;
                datas.add(queryData);
            }
            checkDropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBottomSelect cv = new CheckBottomSelect(context, datas);
                    cv.setOnClickListent(new CheckBottomSelect.OnClickListent() {
                        @Override
                        public void save(List<Integer> list) {
                            // Values are joined with "/" and no trailing separator. For example,
                            // checked indices [2, 0] give the tag made of datas[2] and datas[0]
                            // values, as "x/y". submitQuery splits this tag back into a JSON
                            // array.
                            StringBuffer sb = new StringBuffer();
                            StringBuffer sb_key = new StringBuffer();
                            for (int i = 0; i < list.size(); i++) {
                                if (i == list.size() - 1) {
                                    sb.append(datas.get(list.get(i)).getCityName());
                                    sb_key.append(datas.get(list.get(i)).getCityId());
                                } else {
                                    sb.append(datas.get(list.get(i)).getCityName() + "/");
                                    sb_key.append(datas.get(list.get(i)).getCityId() + "/");
                                }
                            }
                            privince_value.setText(sb.toString());
                            // As with the address row, the tag is a StringBuffer and is converted
                            // with toString when read.
                            privince_value.setTag(sb_key);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    cv.show();
                }
            });
            mCustomerSearchAddfiled.addView(checkDropdown);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a dropdown row in one of two ways. If "dic.isDic" is true, the options come from a
     * cached MAOption tree picked level by level. Otherwise the options come from the field's own
     * "choices", with a single-choice list. The isDic tag set on the name TextView tells
     * submitQuery which form the stored value has.
     */
    private void initDropDown(String typeString, final JSONObject cf) {
        try {
            // A missing "dic" or a false "isDic" takes the choices branch. A "dic" object without
            // "isDic" throws, and the catch then drops this row.
            if (cf.has("dic") && cf.getJSONObject("dic")!=null && cf.getJSONObject("dic").getBoolean("isDic")) {
                LinearLayout dropview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
                dropview.setTag(typeString);
                final TextView drop_name = (TextView) dropview.findViewById(R.id.customer_detail_field_name);
                drop_name.setTag(cf.getString("_id"));
                // The isDic marker tells submitQuery whether to send a "/"-split array of ids or
                // the chosen key.
                drop_name.setTag(R.id.isDic, "true");
                drop_name.setText(cf.getString("name"));
                final TextView privince_value = (TextView) dropview.findViewById(R.id.customer_detail_field_value);
                // The tree is looked up by the field's "dicId". When it is not cached, no row is
                // added at all for this field.
                final MAOption maoption = MobileAssitantCache.getInstance().getMAOption(cf.getJSONObject("dic").getString("dicId"));
                if (maoption != null) {
                    StringBuffer stringBuffer = new StringBuffer();
                    List<Option> firstOption = new ArrayList<Option>();
                    List<Option> secondOptions = new ArrayList<Option>();
                    List<Option> thirdOptions = new ArrayList<Option>();
                    List<Option> fourOptions = new ArrayList<Option>();
                    List<Option> fiveOptions = new ArrayList<Option>();
                    // Each later list collects the children of every option in the level before
                    // it. This walks the tree down to the fifth level, using getOptionsByKey on
                    // the same list the option came from.
                    firstOption.addAll(maoption.options);
                    for (int i = 0; i < firstOption.size(); i++) {
                        Option each = firstOption.get(i);
                        secondOptions.addAll(getOptionsByKey(firstOption, each.key));
                    }
                    for (int i = 0; i < secondOptions.size(); i++) {
                        Option each = secondOptions.get(i);
                        thirdOptions.addAll(getOptionsByKey(secondOptions, each.key));
                    }
                    for (int i = 0; i < thirdOptions.size(); i++) {
                        Option each = thirdOptions.get(i);
                        fourOptions.addAll(getOptionsByKey(thirdOptions, each.key));
                    }
                    for (int i = 0; i < fourOptions.size(); i++) {
                        Option each = fourOptions.get(i);
                        fiveOptions.addAll(getOptionsByKey(fourOptions, each.key));
                    }
                    dropview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DropdownSelectView privinceSelect = new DropdownSelectView(context, maoption);
                            privinceSelect.setOnClickListent(new DropdownSelectView.OnClickItemListent() {
                                @Override
                                public void save(List<Option> options) {
                                    StringBuffer sb = new StringBuffer();
                                    StringBuffer sb_key = new StringBuffer();
                                    for (int i = 0; i < options.size(); i++) {
                                        Option o = options.get(i);
                                        if (i == options.size() - 1) {
                                            sb.append(o.getCityName());
                                            sb_key.append(o.getCityId());
                                        } else {
                                            sb.append(o.getCityName() + "/");
                                            sb_key.append(o.getCityId() + "/");
                                        }

                                    }
                                    privince_value.setText(sb);
                                    privince_value.setTag(sb_key);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            privinceSelect.show();
                        }
                    });
                    mCustomerSearchAddfiled.addView(dropview);
                }
            } else {
                // The non-dictionary branch stores a single chosen key as the value tag.
                // submitQuery sends that key as a plain string.
                LinearLayout checkDropdown = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customer_edit_field_line, null);
                checkDropdown.setTag(typeString);
                final TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_name);
                privince_name.setTag(cf.getString("_id"));
                privince_name.setTag(R.id.isDic, "false");
                privince_name.setText(cf.getString("name"));
                final TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_detail_field_value);
                final List<Option> datas = new ArrayList<>();
                JSONObject status = cf.getJSONObject("choices");
                Iterator<String> iterator = status.keys();
                while (iterator.hasNext()) {
                    Option queryData = new Option();
                    String key = iterator.next();
                    queryData.name = status.getString(key);
                    queryData.key = key;
                    datas.add(queryData);
                }
                checkDropdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RadioBottonSelect cv = new RadioBottonSelect(context, datas);
                        cv.setOnClickListent(new RadioBottonSelect.OnClickListent() {
                            @Override
                            public void save(int position) {
                                // A negative position leaves the earlier choice in place.
                                if (position >= 0) {
                                    Option o = datas.get(position);
                                    privince_value.setText(o.name);
                                    privince_value.setTag(o.key);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        cv.show();
                    }
                });
                mCustomerSearchAddfiled.addView(checkDropdown);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the child list of the first option whose key matches. It returns null when nothing
     * matches, and a new empty list for an empty key or a leaf.
     */
    private List<Option> getOptionsByKey(List<Option> o, String key) {
        // An empty key returns a new empty list without searching. A null key is not equal to "",
        // so it reaches key.equals and throws a NullPointerException.
        if (!"".equals(key)) {
            for (int i = 0; i < o.size(); i++) {
                if (key.equals(o.get(i).key)) {
                    // On a match, the option's own children list is returned, not a copy. A leaf
                    // with null options gets a fresh empty list instead.
                    return o.get(i).options != null ? o.get(i).options : new ArrayList<Option>();
                }
            }
            return null;
        } else {
            return new ArrayList<Option>();
        }
    }

    /**
     * Opens a platform date dialog that starts on today's date. It writes the picked date as
     * year-MM-dd with zero-padded month and day.
     */
    private void showDatePiker(final TextView et) {
        Calendar d = Calendar.getInstance(Locale.CHINA);
        java.util.Date myDate = new java.util.Date();
        d.setTime(myDate);
        int year = d.get(Calendar.YEAR);
        int month = d.get(Calendar.MONTH);
        int day = d.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String monthStr,data,dayStr;
                // monthOfYear is zero-based, so one is added before padding. For example,
                // monthOfYear 2 and dayOfMonth 7 produce the suffix "-03-07".
                if ((monthOfYear + 1) < 10){
                    monthStr="0"+(monthOfYear + 1);
                }else{
                    monthStr=""+(monthOfYear + 1);
                }

                if (dayOfMonth < 10){
                    dayStr="0"+dayOfMonth;
                }else{
                    dayStr=""+dayOfMonth;
                }
                data = year + "-" + monthStr + "-" + dayStr;
                et.setText(data);
            }
        }, year, month, day) {
            // This override has an empty body and no super call, so DatePickerDialog's own onStop
            // handling does not run for this dialog.
            @Override
            protected void onStop() {
            }
        };
        dpd.show();
    }

    /**
     * The owner row is shown only for the "customer_all" menu, which is also the only case where
     * submitQuery adds "owner".
     */
    private void iniTileView() {
        if ("customer_all".equals(menu)) {
            mCustomerSearchOwnerSelect.setVisibility(View.VISIBLE);
        } else {
            mCustomerSearchOwnerSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Shared handler for the two buttons bound by the ViewBinder. It dispatches on the view id.
     */
    @OnClick({R.id.customer_search_reset, R.id.customer_search_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_search_reset: // 重置
                resetView();
                break;
            case R.id.customer_search_submit: // 提交
                submitQuery();
                break;
            default:
                break;
        }
    }


    /**
     * Clears the fixed inputs, the address and owner tags, the custom rows that match the layout
     * test below, and both tag views' selection and tags. Clearing the tags matters because
     * submitQuery reads values from tags, not from the visible text.
     */
    private void resetView() {
        mCustomerSearchNameEdt.setText("");
        mCustomerSearchPhoneEdt.setText("");
        mCustomerSearchAddressValue.setText("");
        mCustomerSearchAddressValue.setTag(null);
        mCustomerSearchBatchEdt.setText("");
        mCustomerSearchOwnerValue.setText("");
        mCustomerSearchOwnerValue.setTag(null);
        mCustomerSearchTimeValueStart.setText("");
        mCustomerSearchTimeValueEnd.setText("");
        mCustomerSearchUpdatatimeValueStart.setText("");
        mCustomerSearchUpdatatimeValueEnd.setText("");
        mCustomerSearchCreatetimeValueStart.setText("");
        mCustomerSearchCreatetimeValueEnd.setText("");
        // Each custom row is checked by layout shape, not by its kind tag. The row's first child
        // must be a RelativeLayout.
        int child_view_count = mCustomerSearchAddfiled.getChildCount();
        for (int i = 0; i < child_view_count; i++) {
            LinearLayout view = (LinearLayout) mCustomerSearchAddfiled.getChildAt(i);
            if (view instanceof LinearLayout) {
                View r = ((LinearLayout) view).getChildAt(0);
                if (r instanceof RelativeLayout) {
                    RelativeLayout re = (RelativeLayout) r;
                    // Only rows with more than three children in their first RelativeLayout are
                    // cleared, using the third child, whose text and tag (the radio, checkbox or
                    // dropdown choice) both go.
                    if (re.getChildCount() > 3) {
                        View e = re.getChildAt(2);
                        if (e instanceof EditText) {
                            ((EditText) e).setText("");
                        }

                        if (e instanceof TextView) {
                            ((TextView) e).setText("");
                            e.setTag(null);
                        }
                    }
                }
            }
        }
        // The selection and the tag are cleared separately, because submitQuery reads only the
        // tag.
        status_tg.clearSelcted();
        source_tg.clearSelcted();
        status_tg.setTag(null);
        source_tg.setTag(null);
    }

    /**
     * Builds the query JSON and sends it to CustomerSearchResultActivity. Only non-empty inputs
     * are added. Custom rows are read according to their kind tag. Fixed paging values, menu and
     * dbType are appended, and owner is added under "customer_all". Any exception along the way
     * shows a failure toast, and the screen stays open.
     */
    private void submitQuery() {
        try {
            JSONObject datas = new JSONObject();
            String name = mCustomerSearchNameEdt.getText().toString().trim();
            if (!"".equals(name)) {
                datas.put("name", name);
            }
            String tel = mCustomerSearchPhoneEdt.getText().toString().trim();
            if (!"".equals(tel)) {
                datas.put("phone.tel", tel);
            }
            // The tag views' tags are set only to a String key or null, so this cast matches what
            // the listeners store.
            String status_key = (String) status_tg.getTag();
            if (status_key != null && !"".equals(status_key)) {
                datas.put("status", status_key);
            }
            String source_key = (String) source_tg.getTag();
            if (source_key != null && !"".equals(source_key)) {
                datas.put("custsource1", source_key);
            }

            // Only the first two address ids are sent, as "province" and "city". A third level, if
            // present, is ignored here.
            if (mCustomerSearchAddressValue.getTag() != null && !mCustomerSearchAddressValue.getTag().toString().trim().equals("")) {
                String[] adds = mCustomerSearchAddressValue.getTag().toString().trim().split("/");
                if (adds.length > 0) {
                    datas.put("province", adds[0]);
                }
                if (adds.length > 1) {
                    datas.put("city", adds[1]);
                }
            }

            String batchNo = mCustomerSearchBatchEdt.getText().toString().trim();
            if (!"".equals(batchNo)) {
                datas.put("batchNo", batchNo);
            }
            String notifyTime_begin_date = mCustomerSearchTimeValueStart.getText().toString().trim();
            if (!"".equals(notifyTime_begin_date)) {
                datas.put("notifyTime_begin_date", notifyTime_begin_date);
            }
            String notifyTime_end_date = mCustomerSearchTimeValueEnd.getText().toString().trim();
            if (!"".equals(notifyTime_end_date)) {
                datas.put("notifyTime_end_date", notifyTime_end_date);
            }
            String lastUpdateTime_begin_date = mCustomerSearchUpdatatimeValueStart.getText().toString().trim();
            if (!"".equals(lastUpdateTime_begin_date)) {
                datas.put("lastUpdateTime_begin_date", lastUpdateTime_begin_date);
            }
            String lastUpdateTime_end_date = mCustomerSearchUpdatatimeValueEnd.getText().toString().trim();
            if (!"".equals(lastUpdateTime_end_date)) {
                datas.put("lastUpdateTime_end_date", lastUpdateTime_end_date);
            }
            String createTime_begin_date = mCustomerSearchCreatetimeValueStart.getText().toString().trim();
            if (!"".equals(createTime_begin_date)) {
                datas.put("createTime_begin_date", createTime_begin_date);
            }
            String createTime_end_date = mCustomerSearchCreatetimeValueEnd.getText().toString().trim();
            if (!"".equals(createTime_end_date)) {
                datas.put("createTime_end_date", createTime_end_date);
            }
            // Each custom row's tag is a String kind set in createCustomFieldView or its helpers.
            // The switch dispatches on it, and any other kind is skipped.
            int customer_child_count = mCustomerSearchAddfiled.getChildCount();
            for (int c = 0; c < customer_child_count; c++) {
                View childView = mCustomerSearchAddfiled.getChildAt(c);
                String type = (String) childView.getTag();
                switch (type) {
                    // The "single" case also covers "number" fields, which share its layout ids.
                    case "single":
                        TextView erp_field_single_tv_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                        final EditText erp_field_single_et_value = (EditText) childView.findViewById(R.id.customer_detail_field_value);
                        String key = (String) erp_field_single_tv_name.getTag();
                        String value = erp_field_single_et_value.getText().toString().trim();
                        if (!value.equals("")) {
                            datas.put(key, value);
                        }
                        break;
                    case "multi":
                        TextView multi_name = (TextView) childView.findViewById(R.id.ecustomer_edit_field_tv_name);
                        final EditText multi_value = (EditText) childView.findViewById(R.id.ecustomer_edit_field_et_value);
                        String mu_key = (String) multi_name.getTag();
                        String mu_value = multi_value.getText().toString().trim();
                        if (!mu_value.equals("")) {
                            datas.put(mu_key, mu_value);
                        }
                        break;
                    // Date rows are read from their TextView text, which showDatePiker fills as
                    // year-MM-dd.
                    case "single_tv":
                        TextView single_tv_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                        TextView single_tv_value = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                        String tv_key = (String) single_tv_name.getTag();
                        String tv_value = single_tv_value.getText().toString().trim();
                        if (!tv_value.equals("")) {
                            datas.put(tv_key, tv_value);
                        }
                        break;
                    case "dropdown":
                    case "dropdownTree":
                        TextView d_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                        TextView d_value = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                        String isDic = (String) d_name.getTag(R.id.isDic);
                        String dd_key = (String) d_name.getTag();
                        String dd_value = d_value.getText().toString().trim();
                        // Both initDropDown branches always set the isDic tag to "true" or
                        // "false", so every dropdown row carries one.
                        if (isDic.equals("true")) {
                            // A dictionary value becomes a JSON array of its "/"-separated ids,
                            // and at most the first five are taken.
                            if (dd_key != null && !dd_key.equals("") && d_value.getTag() != null && !d_value.getTag().toString().trim().equals("")) {
                                String[] strings = d_value.getTag().toString().trim().split("/");
                                JSONArray jsonArray = new JSONArray();
                                if (strings.length > 0) {
                                    jsonArray.put(strings[0]);
                                }
                                if (strings.length > 1) {
                                    jsonArray.put(strings[1]);
                                }
                                if (strings.length > 2) {
                                    jsonArray.put(strings[2]);
                                }
                                if (strings.length > 3) {
                                    jsonArray.put(strings[3]);
                                }
                                if (strings.length > 4) {
                                    jsonArray.put(strings[4]);
                                }
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    datas.put(dd_key, jsonArray);
                                }
                            }
                        } else {
                            // Here the tag is the single chosen key from the choices list. It is
                            // sent as a plain string.
                            if (dd_key != null && !dd_key.equals("") && d_value.getTag() != null) {
                                datas.put(dd_key, d_value.getTag().toString());
                            }
                        }
                        break;
                    case "checkbox":
                        TextView c_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                        TextView c_value = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                        String cc_key = (String) c_name.getTag();
                        if (c_value.getTag() != null && !c_value.getTag().toString().trim().equals("")) {
                            JSONArray ja = new JSONArray();
                            // Empty pieces are skipped, so a stray separator does not add a blank
                            // entry to the array. Nothing is sent if no pieces remain.
                            String[] strings = c_value.getTag().toString().trim().split("/");
                            for (int i = 0; i < strings.length; i++) {
                                if (!strings[i].equals("")) {
                                    ja.put(strings[i]);
                                }
                            }
                            if (ja.length() > 0) {
                                datas.put(cc_key, ja);
                            }
                        }
                        break;
                    case "radio":
                        TextView r_name = (TextView) childView.findViewById(R.id.customer_detail_field_name);
                        TextView r_value = (TextView) childView.findViewById(R.id.customer_detail_field_value);
                        String rr_key = (String) r_name.getTag();
                        if (r_value.getTag() != null && !r_value.getTag().toString().trim().equals("")) {
                            // The radio tag is the chosen choice key, trimmed and sent as a string
                            // under the field id.
                            datas.put(rr_key, r_value.getTag().toString().trim());
                        }
                        break;
                }

            }
            // Every query starts at page 1 with 10 rows, and it also carries the menu and dbType
            // from the intent.
            datas.put("menu",menu);
            datas.put("page",1);
            datas.put("limit",10);
            datas.put("dbType",dbType);

            // With the "customer_all" menu, "owner" is always present. It holds the picked agent's
            // _id, or an empty string when no agent has been chosen.
            if ("customer_all".equals(menu)){
                MAAgent agent = (MAAgent) mCustomerSearchOwnerValue.getTag();
                if (agent!=null){
                    datas.put("owner",agent._id);
                }else {
                    datas.put("owner","");
                }
            }
            // Only a missing dbType stops the search. An entirely empty form is still submitted,
            // carrying just the paging, menu and dbType entries.
            if (dbType==null || "".equals(dbType)){
                ToastUtils.showShort("请填写搜索项");
            }else {
                Bundle b = new Bundle();
                // The results screen receives the whole query as one JSON string under
                // "highQueryData".
                b.putString("highQueryData", datas.toString());
                startTarget(CustomerSearchResultActivity.class, b);
                // The search screen closes after starting the results screen.
                finish();
            }
        } catch (Exception e) {
            // Reached for any failure while building the query, including a malformed custom row.
            // The form is left as it was.
            ToastUtils.showShort("提交失败！");
        }
    }
}
