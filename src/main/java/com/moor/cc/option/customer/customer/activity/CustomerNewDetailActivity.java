/*
 * Shows one customer's record. It fetches the customer by id, then builds rows from two sources:
 * the field configuration cached under "cache_cust" and the customer JSON returned by the server.
 * initData parses the response and calls the row builders in a fixed order. Each builder inflates
 * a name/value row, fills it by matching the customer's stored keys against cached options, agents
 * or choices, and appends it to a bound container. The plan and work-order buttons stay disabled
 * until a load succeeds. refreshCustomerData clears the built rows and runs initData again, both
 * after a plan screen returns OK and whenever an MACustomer is posted on RxBus.
 */
package com.moor.cc.option.customer.customer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.CustomerNoUpdateUtil;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.UserInfoAuthUtils;
import com.moor.cc.common.views.NumberTextView;
import com.moor.cc.common.views.expandablelayout.ExpandableLayout;
import com.moor.cc.option.customer.plan.activity.CustomerActionLogActivity;
import com.moor.cc.option.customer.plan.activity.CustomerAddContactPlanActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactHistoryActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactPlanDetailActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactPlanHistoryActivity;
import com.moor.cc.option.customer.workorder.activity.CustomerAddWorkOrderActivity;
import com.moor.cc.option.customer.workorder.activity.CustomerWorkOrderHistoryActivity;
import com.moor.cc.options.ma.customer.CustStatusUtils;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MACustomer;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.options.mobileassistant.tool.ErpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Description：新版客户详情
 */
public class CustomerNewDetailActivity extends BaseSimpleActivity {
    /**
     * Receives the owner, status and source rows first, then the province row and one single row
     * per remaining configured stable field, all from createContactView.
     */
    @Bind(R.id.customer_detail_ll_stable_field)
    LinearLayout customer_detail_ll_stable_field;// 客户基础属性

    /**
     * Receives one row per custom field of a known type, built by createCustomFieldView and the
     * initDropDown, initCheckBoxView and initRadioView helpers.
     */
    @Bind(R.id.customer_detail_ll_custom_field)
    LinearLayout customer_detail_ll_custom_field;

    /**
     * Holds the attachment block that createFileView adds on each build.
     */
    @Bind(R.id.customer_detail_ll_file)
    LinearLayout customer_detail_ll_file;

    /**
     * Contact rows are appended after the container's first child. refreshCustomerData removes
     * every child except that first one.
     */
    @Bind(R.id.customer_detail_phone_ll)
    LinearLayout customer_detail_phone_ll;//联系方式
    @Bind(R.id.customer_detail_weixin_ll)
    LinearLayout customer_detail_weixin_ll;//微信
    @Bind(R.id.customer_detail_email_ll)
    LinearLayout customer_detail_email_ll;//邮箱
    @Bind(R.id.customer_detail_title_tv)
    TextView customer_detail_title_tv;//说明
    @Bind(R.id.customer_detail_title_name_tv)
    TextView customer_detail_title_name_tv;//说明名

    @Bind(R.id.customer_name_tv)
    TextView customer_name_tv;
    @Bind(R.id.customer_tv_createTime)
    NumberTextView customer_tv_createTime;
    @Bind(R.id.customer_tv_lastUpdateTime)
    NumberTextView customer_tv_lastUpdateTime;
    @Bind(R.id.customer_tv_lastContactTime)
    NumberTextView customer_tv_lastContactTime;

    /**
     * Covers the content until a load succeeds. initData hides it, and nothing in this class shows
     * it again.
     */
    @Bind(R.id.customer_new_detail_mask)
    LinearLayout customer_new_detail_mask_ll;

    @Bind(R.id.customer_detail_ll)
    LinearLayout customer_detail_ll;

    /**
     * Both action buttons are disabled in initActivity and enabled by initData only after a
     * successful parse. A disabled view does not fire its click listener, so the plan and
     * work-order screens cannot be opened before the customer data exists.
     */
    @Bind(R.id.customer_new_plan_iv)
    ImageView customer_new_plan_iv;
    @Bind(R.id.customer_new_workdorder_iv)
    ImageView customer_new_workdorder_iv;
    /**
     * The label text doubles as the state read by click_new_plan. The label 查看联系计划 selects the
     * plan detail screen; any other text selects the add-plan screen.
     */
    @Bind(R.id.customer_new_plan_tv)
    TextView customer_new_plan_tv;

    @Bind(R.id.customer_new_workorder_tv)
    TextView customer_new_workorder_tv;

    @Bind(R.id.customer_detail_expand)
    ExpandableLayout customer_detail_expand;

    /**
     * actionId, action and notifyTime are set only when the customer JSON carries a non-empty
     * actionId. click_new_plan forwards all three to the plan detail screen. A later load without
     * an actionId leaves the old values in place.
     */
    private String actionId;
    private String action;
    private String notifyTime;
    private String customerId;
    private String customerName;

    /**
     * Read once, when the activity is constructed. Its _id goes with every customer query made
     * here.
     */
    private User user = UserDao.getInstance().getUser();
    /**
     * The raw field-configuration string. initData copies it from the cache on every load and
     * parses it into a fresh JSONObject each time.
     */
    private String custCacheStr;
    private String dbType;
    /**
     * Assigned by createFileView on every build; refreshCustomerData clears it once it has been
     * built.
     */
    LinearLayout customer_field_file_ll_already;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_new_detail_activity;
    }

    /**
     * Sets up the toolbar and reads the intent extras before the first load. This lets the header
     * show the passed name at once and gives the edit action the id.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setLeftText("客户").
                setTitleName("").setTitleVisibility(View.GONE).
                setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View view) {
                        // The edit screen receives only the customer id. The right text 编辑 itself
                        // becomes visible later, when initData succeeds.
                        Bundle b = new Bundle();
                        b.putString("customerId", customerId);
                        startTarget(CustomerNewEditActivity.class, b);
                    }
                });
        // customerId stays null when the extra is absent. In that case initCustomerData sends no
        // request and the mask stays up.
        Intent i = getIntent();
        if (i.getSerializableExtra("customerId") != null) {
            customerId = i.getStringExtra("customerId");
        }
        if (i.getStringExtra("customerName") != null) {
            customerName = i.getStringExtra("customerName");
            customer_name_tv.setText(customerName);
        }
        // The optional "from" extra replaces the left toolbar text set above.
        if (i.getStringExtra("from") != null) {
            getToolbar().setLeftText(i.getStringExtra("from"));
        }
        // Both buttons start disabled. initData enables them and swaps in their active images and
        // blue text colour only after a response parses.
        customer_new_workdorder_iv.setEnabled(false);
        customer_new_plan_iv.setEnabled(false);
        initCustomerData();
        // Any MACustomer posted on the bus reloads this screen in place (relaunching it would put
        // it on top of the plan screens that posted it); the subscription goes into
        // mCompositeSubscription so it ends with the activity.
        mCompositeSubscription.add(RxBus.getInstance().
                toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof MACustomer) {
                    refreshCustomerData();
                }
            }
        }));
    }

    /**
     * Loads the customer only when an id was passed. A failed request does nothing, so the mask
     * stays and the buttons remain disabled.
     */
    private void initCustomerData() {
        if (customerId != null) {
            HttpManager.getInstance().queryCustomerInfo(user._id, customerId, new ResponseListener() {
                @Override
                @RequiresApi(api = 17)
                public void onSuccess(String responseStr) {
                    initData(responseStr);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }


    /**
     * Builds the whole screen from one customer response. It does nothing when the field
     * configuration is missing from the cache, or when Succeed is not the string "true". A
     * JSONException thrown outside the inner tries reaches the final catch. That keeps the rows
     * already added but skips the rest, including hiding the mask and enabling the buttons.
     */
    private void initData(String s) {

        if (MobileApplication.cacheUtil.getAsString("cache_cust") != null) {
            custCacheStr = MobileApplication.cacheUtil.getAsString("cache_cust");
            try {
                final JSONObject jo = new JSONObject(s);
                String readValue = jo.getString("Succeed");
                if ("true".equals(readValue)) {
                    final JSONObject cust = jo.getJSONObject("data");
                    customer_name_tv.setText(cust.getString("name"));
                    customerName = cust.getString("name");
                    dbType = cust.getString("dbType");
                    // getString throws for an absent key. A response without createTime therefore
                    // ends the build here, unlike the two times below, which each have their own
                    // try and may be missing.
                    String createTime = cust.getString("createTime");
                    if (createTime != null)
                        customer_tv_createTime.setText(customer_tv_createTime.getNumberSpan(createTime));
                    try {
                        String lastUpdateTime = cust.getString("lastUpdateTime");
                        if (lastUpdateTime != null)
                            customer_tv_lastUpdateTime.setText(customer_tv_lastUpdateTime.getNumberSpan(lastUpdateTime));

                    } catch (JSONException e) {
                    }
                    try {
                        String lastContactTime = cust.getString("lastContactTime");
                        if (lastContactTime != null)
                            customer_tv_lastContactTime.setText(customer_tv_lastContactTime.getNumberSpan(lastContactTime));
                    } catch (JSONException e) {
                    }
                    // All three builders catch their JSON errors internally, so a malformed part
                    // of the configuration or customer does not stop the later builders or the
                    // steps after them.
                    final JSONObject custCache = new JSONObject(custCacheStr);
                    createContactView(custCache, cust);
                    createFileView(custCache, cust);
                    createCustomFieldView(custCache, cust);
                    customer_new_detail_mask_ll.setVisibility(View.GONE);
                    getToolbar().setRightText("编辑").setRightTextVisibility(View.VISIBLE);
                    // Switches the plan button to its view-plan label and keeps the plan's id,
                    // action and notify time. An absent or empty actionId leaves the label and
                    // these fields unchanged.
                    if (cust.has("actionId")) {
                        if (!cust.getString("actionId").equals("")) {
                            customer_new_plan_tv.setText("查看联系计划");
                            actionId = cust.getString("actionId");
                            action = cust.getString("action");
                            notifyTime = cust.getString("notifyTime");
                        }
                    }

                    customer_new_workdorder_iv.setEnabled(true);
                    customer_new_plan_iv.setEnabled(true);
                    customer_new_plan_iv.setImageResource(R.drawable.customer_new_plan);
                    customer_new_workdorder_iv.setImageResource(R.drawable.customer_new_workorder);
                    customer_new_workorder_tv.setTextColor(ContextCompat.getColor(this, R.color.fn_nav_blue));
                    customer_new_plan_tv.setTextColor(ContextCompat.getColor(this, R.color.fn_nav_blue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the stable-field container and the three contact containers. The owner, status and
     * source rows are built first. Then stable_fields is walked in its configured order,
     * dispatching on each entry's name. A JSONException from any branch ends the walk but keeps
     * the rows added so far. One example is a customer lacking a value that a branch reads with
     * getString.
     */
    private void createContactView(JSONObject custCache, final JSONObject cust) {
        try {
            JSONArray stable_fields = custCache.getJSONArray("stable_fields");
            createOwnerView(custCache, cust);
            createStatusView(custCache, cust);
            createSourceView(custCache, cust);
            for (int j = 0; j < stable_fields.length(); j++) {
                JSONObject sf = stable_fields.getJSONObject(j);
                String type = sf.getString("name");
                // The name already appears in the header through initData, so it gets no row here.
                // City and district are likewise folded into the province row.
                if ("name".equals((sf.getString("name")))) {
                } else if (("phone").equals(sf.getString("name"))) {
                    // Each phone entry becomes one contact row. The number is the key; the value
                    // is the memo, or the placeholder 未备注 when the memo is absent or empty.
                    if (cust.getJSONArray("phone") != null) {

                        JSONArray phoneArray = cust.getJSONArray("phone");
                        for (int p = 0; p < phoneArray.length(); p++) {
                            final JSONObject phone = phoneArray.getJSONObject(p);
                            String tel = phone.getString("tel");
                            LinearLayout rl = (LinearLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_item_contact, null);
                            TextView customer_field_tv_value = (TextView) rl.findViewById(R.id.customer_field_item_value);
                            NumberTextView customer_field_tv_key = (NumberTextView) rl.findViewById(R.id.customer_field_item_key);
                            if (phone.has("memo")) {
                                String memo = phone.getString("memo");
                                customer_field_tv_value.setText(memo);
                                if (memo.equals("")) {
                                    customer_field_tv_value.setText("未备注");
                                }
                            } else {
                                customer_field_tv_value.setText("未备注");
                            }
                            // When phone numbers must be hidden, the masked text from
                            // UserInfoAuthUtils replaces the number span.
                            if (UserInfoAuthUtils.hasHidePhone()) {
                                customer_field_tv_key.setText(UserInfoAuthUtils.convertPhoneNumToHide(tel));
                            } else {
                                customer_field_tv_key.setText(customer_field_tv_key.getNumberSpan(tel));
                            }
                            customer_detail_phone_ll.addView(rl);
                        }
                    }
                } else if (("email").equals(sf.getString("name"))) {
                    // Email and weixin rows are built like phone rows but read "email" and "num".
                    // Their values are never masked.
                    if (cust.getJSONArray("email") != null) {

                        JSONArray phoneArray = cust.getJSONArray("email");
                        for (int p = 0; p < phoneArray.length(); p++) {
                            JSONObject phone = phoneArray.getJSONObject(p);
                            String tel = phone.getString("email");
                            LinearLayout rl = (LinearLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_item_contact, null);
                            TextView customer_field_tv_value = (TextView) rl.findViewById(R.id.customer_field_item_value);
                            NumberTextView customer_field_tv_key = (NumberTextView) rl.findViewById(R.id.customer_field_item_key);
                            customer_field_tv_key.setText(customer_field_tv_key.getNumberSpan(tel));
                            if (phone.has("memo")) {
                                String memo = phone.getString("memo");
                                customer_field_tv_value.setText(memo);
                                if (memo.equals("")) {
                                    customer_field_tv_value.setText("未备注");
                                }
                            } else {
                                customer_field_tv_value.setText("未备注");
                            }
                            customer_detail_email_ll.addView(rl);
                        }
                    }
                } else if (("weixin").equals(sf.getString("name"))) {
                    if (cust.getJSONArray("weixin") != null) {

                        JSONArray phoneArray = cust.getJSONArray("weixin");
                        for (int p = 0; p < phoneArray.length(); p++) {
                            JSONObject phone = phoneArray.getJSONObject(p);
                            String tel = phone.getString("num");
                            LinearLayout rl = (LinearLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_item_contact, null);
                            TextView customer_field_tv_value = (TextView) rl.findViewById(R.id.customer_field_item_value);
                            NumberTextView customer_field_tv_key = (NumberTextView) rl.findViewById(R.id.customer_field_item_key);
                            customer_field_tv_key.setText(customer_field_tv_key.getNumberSpan(tel));
                            if (phone.has("memo")) {
                                String memo = phone.getString("memo");
                                customer_field_tv_value.setText(memo);
                                if (memo.equals("")) {
                                    customer_field_tv_value.setText("未备注");
                                }
                            } else {
                                customer_field_tv_value.setText("未备注");
                            }
                            customer_detail_weixin_ll.addView(rl);
                        }
                    }
                } else if (("title").equals(sf.getString("name"))) {
                    // Fills the header description with the configured label and the customer's
                    // title. An empty title shows 暂无描述 instead.
                    customer_detail_title_name_tv.setText(sf.getString("value"));
                    String title = cust.getString("title");
                    if (title.equals("")) {
                        customer_detail_title_tv.setText("暂无描述");
                    } else {
                        customer_detail_title_tv.setText(title);

                    }


                } else if ("province".equals(type)) {
//                    省市县
                    RelativeLayout provincelin = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                    provincelin.setTag("province");
                    TextView privince_name = (TextView) provincelin.findViewById(R.id.customer_field_single_name);
                    privince_name.setText("省、市、县");
                    TextView privince_value = (TextView) provincelin.findViewById(R.id.customer_field_single_value);
                    // The region dictionary is fetched by a fixed id. When it is not cached, no
                    // province row is added.
                    MAOption maoption = MobileAssitantCache.getInstance().getMAOption("d7b9c68a-b50f-21d1-d5fd-41ea93f5f49c");
                    if (maoption != null) {
                        StringBuffer sb = new StringBuffer();
                        List<Option> secondOptions = new ArrayList<>();
                        List<Option> thirdOptions = new ArrayList<>();
                        // Each level matches one customer key and collects that option's children
                        // for the next level. For example, province P, city C and district D give
                        // "P/C/D". If the district key has no match the text is "P/C/", and with
                        // no province match it stays empty.
                        for (int p = 0; p < maoption.options.size(); p++) {
                            Option o = maoption.options.get(p);
                            if (cust.getString("province").equals(maoption.options.get(p).key)) {
                                secondOptions.addAll(getOptionsByKey(maoption.options, o.key));
                                sb.append(o.getCityName() + "/");
                            }
                        }
                        for (int p = 0; p < secondOptions.size(); p++) {
                            Option o = secondOptions.get(p);
                            if (cust.getString("city").equals(o.key)) {
                                thirdOptions.addAll(getOptionsByKey(secondOptions, o.key));
                                sb.append(o.getCityName() + "/");
                            }
                        }
                        for (int p = 0; p < thirdOptions.size(); p++) {
                            Option o = thirdOptions.get(p);
                            if (cust.getString("district").equals(o.key)) {
                                sb.append(o.getCityName());
                            }
                        }
                        privince_value.setText(sb.toString());
                        customer_detail_ll_stable_field.addView(provincelin);
                    }

                } else if ("city".equals(type)) {
                } else if ("district".equals(type)) {
                } else if ("note".equals(type)) {
                    // note, address, web and thirdPartyRelationId each build the same single row.
                    // The label comes from the config's value, the name tag from its name, and the
                    // value tag from its required flag. A customer lacking the value throws and
                    // ends the walk.
                    RelativeLayout singleView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                    singleView.setTag("single_edit");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_field_single_name);
                    TextView erp_field_single_et_value = (TextView) singleView.findViewById(R.id.customer_field_single_value);
                    erp_field_single_tv_name.setText(sf.getString("value"));
                    erp_field_single_tv_name.setTag(sf.getString("name"));
                    erp_field_single_et_value.setTag(sf.getString("required"));
                    erp_field_single_et_value.setText(cust.getString(sf.getString("name")));
                    customer_detail_ll_stable_field.addView(singleView);
                } else if ("address".equals(type)) {
                    RelativeLayout singleView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                    singleView.setTag("single_edit");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_field_single_name);
                    TextView erp_field_single_et_value = (TextView) singleView.findViewById(R.id.customer_field_single_value);
                    erp_field_single_tv_name.setText(sf.getString("value"));
                    erp_field_single_tv_name.setTag(sf.getString("name"));
                    // 必须
                    erp_field_single_et_value.setTag(sf.getString("required"));
                    erp_field_single_et_value.setText(cust.getString(sf.getString("name")));
                    customer_detail_ll_stable_field.addView(singleView);
                } else if ("web".equals(type)) {
                    RelativeLayout singleView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                    singleView.setTag("single_edit");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_field_single_name);
                    TextView erp_field_single_et_value = (TextView) singleView.findViewById(R.id.customer_field_single_value);
                    erp_field_single_tv_name.setText(sf.getString("value"));
                    erp_field_single_tv_name.setTag(sf.getString("name"));
                    // 必须
                    erp_field_single_et_value.setTag(sf.getString("required"));
                    erp_field_single_et_value.setText(cust.getString(sf.getString("name")));
                    customer_detail_ll_stable_field.addView(singleView);
                } else if ("thirdPartyRelationId".equals(type)) {
                    RelativeLayout singleView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                    singleView.setTag("single_edit");
                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_field_single_name);
                    TextView erp_field_single_et_value = (TextView) singleView.findViewById(R.id.customer_field_single_value);
                    erp_field_single_tv_name.setText(sf.getString("value"));
                    erp_field_single_tv_name.setTag(sf.getString("name"));
                    // 必须
                    erp_field_single_et_value.setTag(sf.getString("required"));
                    erp_field_single_et_value.setText(cust.getString(sf.getString("name")));
                    customer_detail_ll_stable_field.addView(singleView);
                } else {
                    // Unlike the named branches, this branch catches a missing customer value, and
                    // an empty value simply leaves the row blank.
                    RelativeLayout singleView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                    singleView.setTag("single_edit");

                    TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_field_single_name);
                    TextView erp_field_single_et_value = (TextView) singleView.findViewById(R.id.customer_field_single_value);
                    erp_field_single_tv_name.setText(sf.getString("value"));
                    erp_field_single_tv_name.setTag(sf.getString("name"));
                    // 必须
                    erp_field_single_et_value.setTag(sf.getString("required"));
                    try {
                        String value = cust.getString(sf.getString("name"));
                        if (value != null && !"".equals(value))
                            erp_field_single_et_value.setText(value);
                    } catch (JSONException e) {
                    }

                    customer_detail_ll_stable_field.addView(singleView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the status row. ErpUtils.getStatusDatas receives the cached status and statusConfig
     * before CustStatusUtils turns the customer's status into text. Any exception, including a
     * configuration without either object, skips the row entirely. A customer without a status
     * still gets the row, with an empty value.
     */
    private void createStatusView(JSONObject custCache, JSONObject cust) {
        try {
            RelativeLayout firstItemRL = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
            firstItemRL.setTag("single_tv");
            TextView erp_field_dropdown_item_tv_name = (TextView) firstItemRL.findViewById(R.id.customer_field_single_name);
            erp_field_dropdown_item_tv_name.setText("客户状态");
            erp_field_dropdown_item_tv_name.setTag("status");
            JSONObject status = custCache.getJSONObject("status");
            JSONObject statusConfig = custCache.getJSONObject("statusConfig");
            ErpUtils.getStatusDatas(status, statusConfig);
            TextView erp_field_status = (TextView) firstItemRL.findViewById(R.id.customer_field_single_value);
            if (cust.has("status")) {
                String status_now = cust.getString("status");
                erp_field_status.setText(CustStatusUtils.getInstance().getStatusStr(status_now));
            }
            customer_detail_ll_stable_field.addView(firstItemRL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the data-source row. It turns the cached source list into key/name options and shows
     * the name whose key equals the customer's custsource1. No match leaves the value empty, but
     * the row is still added. A customer without custsource1 throws, and no row is added.
     */
    private void createSourceView(JSONObject custCache, JSONObject cust) {
        try {
            RelativeLayout checkDropdown = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
            checkDropdown.setTag("single_tv");
            TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_field_single_name);
            privince_name.setText("数据来源");
            privince_name.setTag("custsource1");
            TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_field_single_value);
            List<Option> datas = new ArrayList<>();
            JSONArray sourceArray = custCache.getJSONArray("source");
            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject source = sourceArray.getJSONObject(i);
                Option o = new Option();
                o.name = source.getString("name");
                o.key = source.getString("key");
                datas.add(o);
            }
            for (int s = 0; s < datas.size(); s++) {
                if (cust.getString("custsource1").equals(datas.get(s).key)) {
                    privince_value.setText(datas.get(s).name);
                }
            }
            customer_detail_ll_stable_field.addView(checkDropdown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the owner row. It shows the display name of the cached agent whose _id equals the
     * customer's owner and tags the value view with that MAAgent. The lookup sits inside its own
     * try, so the row is added even when the owner is absent or unmatched.
     */
    private void createOwnerView(JSONObject custCache, JSONObject cust) {
        RelativeLayout firstItemRL = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
        firstItemRL.setTag("owner");
        TextView erp_field_single_tv_name = (TextView) firstItemRL.findViewById(R.id.customer_field_single_name);
        erp_field_single_tv_name.setText("客户归属");
        final TextView erp_field_single_tv_value = (TextView) firstItemRL.findViewById(R.id.customer_field_single_value);
        try {
            List<MAAgent> agents = MobileAssitantCache.getInstance().getAgents();
            for (int s = 0; s < agents.size(); s++) {
                if (cust.getString("owner").equals(agents.get(s)._id)) {
                    erp_field_single_tv_value.setText(agents.get(s).displayName);
                    erp_field_single_tv_value.setTag(agents.get(s));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //是否有修改客户归属权限
        if (CustomerNoUpdateUtil.notUpdateCustomerOwner()) {
            erp_field_single_tv_value.setEnabled(false);
        }
        customer_detail_ll_stable_field.addView(firstItemRL);
    }

    /**
     * Adds one attachment block to the file container and stores its inner list in
     * customer_field_file_ll_already. Each attachment row is tagged with its type and shows the
     * file name, tagged with the file id. A customer with no attachs array still gets the empty
     * block. An attachment missing type, name or id ends the list at that entry.
     */
    private void createFileView(JSONObject custCache, JSONObject cust) {
        RelativeLayout fileView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_file, null);
        fileView.setTag("file");
        TextView erp_field_file_tv_name = (TextView) fileView.findViewById(R.id.customer_field_file_tv_name);
        erp_field_file_tv_name.setText("附件");
        customer_field_file_ll_already = (LinearLayout) fileView.findViewById(R.id.customer_field_file_ll_already);
        try {
            JSONArray files = cust.getJSONArray("attachs");
            for (int i = 0; i < files.length(); i++) {
                final JSONObject file = files.getJSONObject(i);
                RelativeLayout rl = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this)
                        .inflate(R.layout.customer_field_file_already, null);
                rl.setTag(file.getString("type"));
                TextView erp_field_file_upload_already_tv_filename = (TextView) rl.findViewById(R.id.customer_field_file_upload_already_tv_filename);
                erp_field_file_upload_already_tv_filename.setText(file.getString("name"));
                erp_field_file_upload_already_tv_filename.setTag(file.getString("id"));
                erp_field_file_upload_already_tv_filename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opening a file hands the file-server base address plus the
                            // attachment id to whichever app handles ACTION_VIEW.
                            Uri uri = Uri.parse("https://fs-test.example/" + file.getString("id"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                customer_field_file_ll_already.addView(rl);
            }
        } catch (JSONException e1) {
        }

        customer_detail_ll_file.addView(fileView);
    }

    /**
     * Walks custom_fields in order and adds one row per field, choosing the builder by the field's
     * type. A type not in the switch adds nothing. Values are read from the customer JSON under
     * the field's _id. A config entry missing type, name, _id or required throws and ends the
     * walk.
     */
    private void createCustomFieldView(JSONObject custCache, JSONObject cust) {
        try {
            JSONArray custom_fields = custCache.getJSONArray("custom_fields");
            for (int i = 0; i < custom_fields.length(); i++) {
                JSONObject cf = custom_fields.getJSONObject(i);
                // 字段类型
                String type = cf.getString("type");
                switch (type) {
                    case "single"://单行文本
                        // For the five text-like types, a missing customer value is caught, so the
                        // row is still added with an empty value.
                        RelativeLayout singleView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                        singleView.setTag("single_edit");
                        TextView erp_field_single_tv_name = (TextView) singleView.findViewById(R.id.customer_field_single_name);
                        erp_field_single_tv_name.setText(cf.getString("name"));
                        erp_field_single_tv_name.setTag(cf.getString("_id"));

                        TextView erp_field_single_et_value = (TextView) singleView.findViewById(R.id.customer_field_single_value);
                        erp_field_single_et_value.setTag(cf.getString("required"));
                        try {
                            erp_field_single_et_value.setText(cust.getString(cf.getString("_id")));
                        } catch (JSONException e) {

                        }
                        customer_detail_ll_custom_field.addView(singleView);
                        break;
                    case "multi":
                        RelativeLayout singleView2 = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                        singleView2.setTag("multi_edit");
                        TextView erp_field_single_tv_name2 = (TextView) singleView2.findViewById(R.id.customer_field_single_name);
                        erp_field_single_tv_name2.setText(cf.getString("name"));
                        erp_field_single_tv_name2.setTag(cf.getString("_id"));
                        TextView erp_field_single_et_value2 = (TextView) singleView2.findViewById(R.id.customer_field_single_value);
                        erp_field_single_et_value2.setTag(cf.getString("required"));
                        try {
                            erp_field_single_et_value2.setText(cust.getString(cf.getString("_id")));
                        } catch (JSONException e) {

                        }
                        customer_detail_ll_custom_field.addView(singleView2);
                        break;
                    case "number":
                        RelativeLayout singleView3 = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                        singleView3.setTag("single_edit");
                        TextView erp_field_single_tv_name3 = (TextView) singleView3.findViewById(R.id.customer_field_single_name);
                        erp_field_single_tv_name3.setText(cf.getString("name"));
                        erp_field_single_tv_name3.setTag(cf.getString("_id"));

                        TextView erp_field_single_et_value3 = (TextView) singleView3.findViewById(R.id.customer_field_single_value);
                        erp_field_single_et_value3.setTag(cf.getString("required"));
                        // 数字文本
                        erp_field_single_et_value3.setInputType(InputType.TYPE_CLASS_NUMBER);
                        try {
                            erp_field_single_et_value3.setText(cust.getString(cf.getString("_id")));
                        } catch (JSONException e) {

                        }
                        customer_detail_ll_custom_field.addView(singleView3);
                        break;
                    case "date":
                        RelativeLayout birthView = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                        birthView.setTag("single_tv");
                        TextView erp_field_single_tv_name4 = (TextView) birthView.findViewById(R.id.customer_field_single_name);
                        erp_field_single_tv_name4.setText(cf.getString("name"));
                        erp_field_single_tv_name4.setTag(cf.getString("_id"));

                        TextView erp_field_single_et_value4 = (TextView) birthView.findViewById(R.id.customer_field_single_value);
                        erp_field_single_et_value4.setTag(cf.getString("required"));
                        try {
                            erp_field_single_et_value4.setText(cust.getString(cf.getString("_id")));
                        } catch (JSONException e) {

                        }
                        customer_detail_ll_custom_field.addView(birthView);
                        break;
                    case "datetime":
                        RelativeLayout birthView2 = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                        birthView2.setTag("single_tv");
                        TextView erp_field_single_tv_name5 = (TextView) birthView2.findViewById(R.id.customer_field_single_name);
                        erp_field_single_tv_name5.setText(cf.getString("name"));
                        erp_field_single_tv_name5.setTag(cf.getString("_id"));

                        TextView erp_field_single_et_value5 = (TextView) birthView2.findViewById(R.id.customer_field_single_value);
                        erp_field_single_et_value5.setTag(cf.getString("required"));
                        try {
                            erp_field_single_et_value5.setText(cust.getString(cf.getString("_id")));
                        } catch (JSONException e) {

                        }
                        customer_detail_ll_custom_field.addView(birthView2);
                        break;
                    case "dropdown":
                        // dropdown and dropdownTree share initDropDown. The type string only ends
                        // up in the row's tags.
                        initDropDown("dropdown", cf, cust);

                        break;
                    case "dropdownTree":
                        initDropDown("dropdownTree", cf, cust);
                        break;
                    case "checkbox":
                        initCheckBoxView(cf, cust);
                        break;
                    case "radio":
                        initRadioView(cf, cust);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a dropdown row in one of two modes. When the config has a dic object with isDic true,
     * the value is resolved against the cached option tree named by dicId. Otherwise it is
     * resolved against the field's own choices map. Tags record the row's key, required flag and
     * mode. In dic mode no row is added when the tree is not cached. Any exception outside the
     * inner tries skips the row.
     */
    private void initDropDown(final String typeString, final JSONObject cf, final JSONObject cust) {
        // Logs the full field config and customer JSON on every call.
        Loger.aTag("initDropDown", "cf:" + cf.toString());
        Loger.aTag("initDropDown", "cust:" + cust.toString());
        try {
            if (cf.has("dic") && cf.getJSONObject("dic") != null && cf.getJSONObject("dic").getBoolean("isDic")) {
                RelativeLayout dropview = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                dropview.setTag(R.id.isDic, "true");
                dropview.setTag(typeString);

                TextView drop_name = (TextView) dropview.findViewById(R.id.customer_field_single_name);
                drop_name.setText(cf.getString("name"));
                drop_name.setTag(R.id.key, cf.getString("_id"));
                drop_name.setTag(R.id.requred, cf.getString("required"));
                drop_name.setTag(R.id.isDic, "true");
                drop_name.setTag(typeString);
                TextView privince_value = (TextView) dropview.findViewById(R.id.customer_field_single_value);

                MAOption maoption = MobileAssitantCache.getInstance().getMAOption(cf.getJSONObject("dic").getString("dicId"));
                if (maoption != null) {
                    StringBuffer sb = new StringBuffer();
                    List<Option> firstOption = new ArrayList<>();
                    List<Option> secondOptions = new ArrayList<>();
                    List<Option> thirdOptions = new ArrayList<>();
                    List<Option> fourOptions = new ArrayList<>();
                    List<Option> fiveOptions = new ArrayList<>();
                    // These loops flatten the tree into one list per depth. Each list gets the
                    // children of every option in the list above, so fiveOptions holds depth five.
                    // Keys deeper than five levels are never matched.
                    firstOption.addAll(maoption.options);
                    try {
                        for (int p = 0; p < firstOption.size(); p++) {
                            Option o = firstOption.get(p);
                            secondOptions.addAll(getOptionsByKey(firstOption, o.key));

                        }

                        for (int p = 0; p < secondOptions.size(); p++) {
                            Option o = secondOptions.get(p);
                            thirdOptions.addAll(getOptionsByKey(secondOptions, o.key));

                        }

                        for (int p = 0; p < thirdOptions.size(); p++) {
                            Option o = thirdOptions.get(p);
                            fourOptions.addAll(getOptionsByKey(thirdOptions, o.key));
                        }
                        for (int p = 0; p < fourOptions.size(); p++) {
                            Option o = fourOptions.get(p);
                            fiveOptions.addAll(getOptionsByKey(fourOptions, o.key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The stored value may be a JSON array of keys or a single key string. Any
                        // other type leaves the array empty, and the text stays blank.
                        Object object = cust.get(cf.getString("_id"));
                        JSONArray array = new JSONArray();
                        if (object instanceof JSONArray)
                            array = (JSONArray) object;
                        if (object instanceof String)
                            array.put(object);
                        // The keys are matched level by level, so the text follows tree depth, for
                        // example "A/B": a "/" follows every key but the customer's last one.
                        for (int p = 0; p < firstOption.size(); p++) {
                            Option o = firstOption.get(p);
                            for (int pp = 0; pp < array.length(); pp++) {
                                if (o.key.equals(array.getString(pp))) {
                                    sb.append(o.getCityName());
                                    if (pp < array.length() - 1) {
                                        sb.append("/");
                                    }
                                }
                            }
                        }
                        // Example: stored ["k1","k2"], with k1 named N1 at depth one and k2 named
                        // N2 at depth two. The first loop appends "N1/" because index 0 is not
                        // last, and this loop appends "N2", giving "N1/N2".
                        for (int p = 0; p < secondOptions.size(); p++) {
                            Option o = secondOptions.get(p);
                            for (int pp = 0; pp < array.length(); pp++) {
                                if (o.key.equals(array.getString(pp))) {
                                    sb.append(o.getCityName());
                                    if (pp < array.length() - 1) {
                                        sb.append("/");
                                    }
                                }
                            }
                        }

                        for (int p = 0; p < thirdOptions.size(); p++) {
                            Option o = thirdOptions.get(p);
                            for (int pp = 0; pp < array.length(); pp++) {
                                if (o.key.equals(array.getString(pp))) {
                                    sb.append(o.getCityName());
                                    if (pp < array.length() - 1) {
                                        sb.append("/");
                                    }
                                }
                            }
                        }
                        for (int p = 0; p < fourOptions.size(); p++) {
                            Option o = fourOptions.get(p);
                            for (int pp = 0; pp < array.length(); pp++) {
                                if (o.key.equals(array.getString(pp))) {
                                    sb.append(o.getCityName());
                                    if (pp < array.length() - 1) {
                                        sb.append("/");
                                    }
                                }
                            }
                        }
                        for (int p = 0; p < fiveOptions.size(); p++) {
                            Option o = fiveOptions.get(p);
                            for (int pp = 0; pp < array.length(); pp++) {
                                if (o.key.equals(array.getString(pp))) {
                                    sb.append(o.getCityName());
                                    if (pp < array.length() - 1) {
                                        sb.append("/");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    privince_value.setText(sb);
                    customer_detail_ll_custom_field.addView(dropview);
                }
            } else {
                // Without a dictionary, choices maps each option key to its label. The label shown
                // is the one whose option's getCityId equals the stored string. A missing customer
                // value is caught and leaves the value blank, and the row is still added. A field
                // without choices adds no row.
                RelativeLayout checkDropdown = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
                checkDropdown.setTag(R.id.requred, cf.getString("required"));
                checkDropdown.setTag(R.id.key, cf.getString("_id"));
                checkDropdown.setTag(typeString);
                checkDropdown.setTag(R.id.isDic, "false");
                checkDropdown.setTag(R.id.isString, "true");

                TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_field_single_name);
                privince_name.setText(cf.getString("name"));
                privince_name.setTag(R.id.requred, cf.getString("required"));
                privince_name.setTag(R.id.key, cf.getString("_id"));
                privince_name.setTag(typeString);
                privince_name.setTag(R.id.isDic, "false");
                privince_name.setTag(R.id.isString, "true");
                TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_field_single_value);
                List<Option> datas = new ArrayList<>();

                JSONObject status = cf.getJSONObject("choices");
                for (Iterator<String> iterator = status.keys(); iterator.hasNext(); ) {
                    Option queryData = new Option();
                    String key = iterator.next();
                    queryData.name = status.getString(key);
                    queryData.key = key;
                    datas.add(queryData);
                }

                try {
                    for (int j = 0; j < datas.size(); j++) {
                        Option o = datas.get(j);
                        if (cust.getString(cf.getString("_id")).equals(o.getCityId())) {
                            privince_value.setText(o.getCityName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                customer_detail_ll_custom_field.addView(checkDropdown);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Adds a checkbox row whose value lists the labels of every choice found in the customer's
     * array under the field _id. Labels follow the iteration order of the choices map, each
     * followed by "/". For example, choices a→A and b→B with stored ["b","a"] give "A/B/" when a
     * iterates first. A missing or non-array value leaves the text empty, and the row is still
     * added.
     */
    private void initCheckBoxView(final JSONObject cf, final JSONObject cust) {
        try {
            RelativeLayout checkDropdown = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this)
                    .inflate(R.layout.customer_field_single, null);
            checkDropdown.setTag("checkbox");
            TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_field_single_name);
            privince_name.setText(cf.getString("name"));
            privince_name.setTag(cf.getString("_id"));
            TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_field_single_value);
            privince_value.setTag(R.id.requred, cf.getString("required"));
            List<Option> datas = new ArrayList<>();
            JSONObject status = cf.getJSONObject("choices");
            for (Iterator<String> iterator = status.keys(); iterator.hasNext(); ) {
                Option o = new Option();
                String key = iterator.next();
                o.name = status.getString(key);
                o.key = key;
                datas.add(o);
            }
            final StringBuffer sb = new StringBuffer();
            try {
                JSONArray cbs = cust.getJSONArray(cf.getString("_id"));
                for (int d = 0; d < datas.size(); d++) {
                    for (int b = 0; b < cbs.length(); b++) {
                        if (datas.get(d).getCityId().equals(cbs.getString(b))) {
                            sb.append(datas.get(d).getCityName() + "/");

                        }
                    }
                }
                privince_value.setText(sb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            customer_detail_ll_custom_field.addView(checkDropdown);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void initRadioView(JSONObject cf, JSONObject cust) {
        try {
            RelativeLayout checkDropdown = (RelativeLayout) LayoutInflater.from(CustomerNewDetailActivity.this).inflate(R.layout.customer_field_single, null);
            checkDropdown.setTag("radio");

            TextView privince_name = (TextView) checkDropdown.findViewById(R.id.customer_field_single_name);
            privince_name.setText(cf.getString("name"));
            privince_name.setTag(cf.getString("_id"));
            TextView privince_value = (TextView) checkDropdown.findViewById(R.id.customer_field_single_value);
            privince_value.setText("");
            privince_value.setTag(R.id.requred, cf.getString("required"));
            List<Option> datas = new ArrayList<>();

            JSONObject status = cf.getJSONObject("choices");
            for (Iterator<String> iterator = status.keys(); iterator.hasNext(); ) {
                Option queryData = new Option();
                String key = iterator.next();
                queryData.name = status.getString(key);
                queryData.key = key;
                datas.add(queryData);
            }

            try {
                for (int j = 0; j < datas.size(); j++) {
                    Option o = datas.get(j);
                    if (cust.getString(cf.getString("_id")).equals(o.getCityId())) {
                        privince_value.setText(o.getCityName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            customer_detail_ll_custom_field.addView(checkDropdown);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the child options of the entry whose key equals the given key. An empty key or a
     * leaf gives an empty list, and a key with no match gives null.
     */
    private List<Option> getOptionsByKey(List<Option> o, String key) {
        if (!"".equals(key)) {
            // The first entry with the key wins. Later entries with the same key are never read.
            for (int i = 0; i < o.size(); i++) {
                if (key.equals(o.get(i).key)) {
                    return o.get(i).options != null ? o.get(i).options : new ArrayList<Option>();
                }
            }
            return null;
        }
        return new ArrayList<>();
    }


    //联系记录
    @OnClick(R.id.customer_detail_history)
    public void click_contact_history() {
        // Passes the name currently shown in the header, not the customerName field. After a load
        // both hold the server's name.
        CharSequence customerName = customer_name_tv.getText();
        CustomerContactHistoryActivity.startCustomerContactHistoryActivity(this, customerId, customerName.toString());
    }

    //联系计划记录
    @OnClick(R.id.customer_detail_paln_history)
    public void click_contact_plan_history() {
        // customerName is null here if the intent carried no name and no load has finished yet.
        // The same holds for the other launchers below.
        Bundle b = new Bundle();
        b.putString("customerId", customerId);
        b.putString("customerName", customerName);
        startTarget(CustomerContactPlanHistoryActivity.class, b);
    }

    //工单记录
    @OnClick(R.id.customer_detail_workorder_history)
    public void click_contact_workorder_history() {
        Bundle b = new Bundle();
        b.putString("customerId", customerId);
        b.putString("customerName", customerName);
        startTarget(CustomerWorkOrderHistoryActivity.class, b);
    }

    @OnClick(R.id.customer_detail_actionlog_history)
    public void click_contact_actionlog() {
        Bundle b = new Bundle();
        b.putString("customerId", customerId);
        b.putString("customerName", customerName);
        startTarget(CustomerActionLogActivity.class, b);
    }

    //联系计划
    @OnClick(R.id.customer_new_plan_iv)
    public void click_new_plan() {
        // The branch depends on the label text, not on actionId. The view-plan label opens the
        // plan detail with the stored plan fields under request code 13107. Any other label opens
        // the add-plan screen under 8738. onActivityResult handles both codes.
        if (customer_new_plan_tv.getText().equals("查看联系计划")) {
            Bundle b = new Bundle();
            b.putString("customerId", customerId);
            b.putString("customerName", customerName);
            b.putString("actionId", actionId);
            b.putString("action", action);
            // The detail screen receives the notify time under the key "notify_time".
            b.putString("notify_time", notifyTime);
            startTargetForResult(CustomerContactPlanDetailActivity.class, b, 13107);
        } else {
            Bundle b = new Bundle();
            b.putString("customerId", customerId);
            b.putString("customerName", customerName);
            startTargetForResult(CustomerAddContactPlanActivity.class, b, 8738);
        }
    }

    //新建工单
    @OnClick(R.id.customer_new_workdorder_iv)
    public void click_new_workorder() {
        Bundle b = new Bundle();
        b.putString("customerId", customerId);
        b.putString("customerName", customerName);
        // Started without a request code, so returning from the work-order screen does not reload
        // this one.
        startTarget(CustomerAddWorkOrderActivity.class, b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from either plan screen changes anything. Other codes and
        // cancelled results leave the screen as is. The label is set before the reload. If the
        // reloaded customer still carries an actionId, initData switches the label back to 查看联系计划.
        switch (requestCode) {
            case 8738://新建
                if (resultCode == RESULT_OK) {
                    customer_new_plan_tv.setText("查看联系计划");
                    refreshCustomerData();
                }
                break;
            case 13107://执行--》新建
                if (resultCode == RESULT_OK) {
                    customer_new_plan_tv.setText("新建联系计划");
                    refreshCustomerData();
                }
                break;
        }
    }

    /**
     * Reloads in place, unlike initCustomerData. On success it empties every container that
     * initData fills and rebuilds them from the new response. On failure nothing is cleared, so
     * the old content stays.
     */
    public void refreshCustomerData() {
        HttpManager.getInstance().queryCustomerInfo(user._id, customerId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // Clearing must come before initData, which only appends. Without it every row
                // would appear twice.
                customer_detail_ll_custom_field.removeAllViews();
                customer_detail_ll_stable_field.removeAllViews();
                customer_detail_ll_file.removeAllViews();
                // This uses the attachment list from the previous build, when one exists.
                if (customer_field_file_ll_already != null) {
                    customer_field_file_ll_already.removeAllViews();
                }
                // The contact containers lose children from the last down to index 1, keeping the
                // first child. Walking backwards keeps each index valid as views are removed. For
                // example, with four children it removes indexes 3, 2 and 1.
                if (customer_detail_phone_ll.getChildCount() > 1) {
                    int childCount = customer_detail_phone_ll.getChildCount();
                    for (int k = childCount - 1; k > 0; k--) {
                        customer_detail_phone_ll.removeView(customer_detail_phone_ll.getChildAt(k));
                    }
                }
                if (customer_detail_email_ll.getChildCount() > 1) {
                    int childCount = customer_detail_email_ll.getChildCount();
                    for (int k = childCount - 1; k > 0; k--) {
                        customer_detail_email_ll.removeView(customer_detail_email_ll.getChildAt(k));
                    }
                }
                if (customer_detail_weixin_ll.getChildCount() > 1) {
                    int childCount = customer_detail_weixin_ll.getChildCount();
                    for (int k = childCount - 1; k > 0; k--) {
                        customer_detail_weixin_ll.removeView(customer_detail_weixin_ll.getChildAt(k));
                    }
                }
                // Rebuilds every row and sets the plan and work-order buttons to their enabled
                // state again.
                initData(responseStr);
                Integer[] nums = {2, 3, 5};
                List<Integer> list = Arrays.asList(nums);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void refresh() {
        finish();
        Intent i = new Intent(this, CustomerNewDetailActivity.class);
        i.putExtra("customerId", customerId);
        i.putExtra("customerName", customerName);
        startActivity(i);
        initCustomerData();
    }
}
