/*
 * Screen for creating a contact plan for one customer. initActivity reads customerName and
 * customerId from the launching intent. Tapping the time row opens a picker that writes the
 * formatted time into mUITime, and the toolbar's right text submits the form. Submitting checks
 * connectivity, then calls validate, which copies the trimmed content and time into mRemark and
 * mTime for the API call to read, so validate must run before the request is built. A success
 * response carrying an actionId posts history and list refresh events, sets RESULT_OK and finishes
 * the screen.
 */
package com.moor.cc.option.customer.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.CustomerHistoryRefresh;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.NetWorkUtils;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.PromptManager;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.model.api.CustomerApiService;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddContactPlanActivity extends BaseSimpleActivity {


    @Bind(R.id.customer_detail_tv_time)
    TextView mUITime;
    @Bind(R.id.customer_detail_tv_client)
    TextView mUIClient;
    @Bind(R.id.customer_detail_content_et)
    EditText mUIContent;
    private String mRemark;
    private String mTime;
    private String mClientName;
    private String mCustomerId;
    /**
     * Upper bound on the trimmed content length as counted by String.length. 140 passes validate
     * and 141 is rejected.
     */
    private final int CONTENT_SIZE = 140;


    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_activity_add_contact_plan;
    }

    /**
     * The right toolbar text is made visible here because it acts as the submit button bound to
     * onClick_Complete.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName(getString(R.string.customer_plan_add_title))
                .setRightText(getString(R.string.done))
                .setRightTextVisibility(View.VISIBLE);
        // The fallback "" applies only when the intent or its extras are null. If extras exist but
        // lack the key, getString returns null, which is why the name goes through checkNull
        // before display.
        mClientName = getIntent() != null && getIntent().getExtras()!=null ? getIntent().getExtras().getString("customerName") : "";
        mCustomerId = getIntent() != null && getIntent().getExtras()!=null ? getIntent().getExtras().getString("customerId") : "";
        mUIClient.setText(NullUtil.checkNull(mClientName));
    }

    @OnClick(R.id.customer_detail_rl_time)
    public void onClick_SelectTime() {
        // The keyboard is closed first so the picker opens over the form rather than under the
        // soft input.
        hideKeyBoard();
        PromptManager.getInstance().showTimePickView(getHostContext(), (Date date, View v) -> {//选中事件回调
            // A null date clears the text and aligns it to the end. validate then rejects the form
            // until a time is picked.
            if (date != null) {
                // The chosen time is kept only as this display text; validate later reads it back
                // into mTime, so the sent value is in YYYYMMDDHHMM_FORMAT.
                mUITime.setText(TimeUtil.YYYYMMDDHHMM_FORMAT.format(date));
                mUITime.setGravity(Gravity.START);
            } else {
                mUITime.setText("");
                mUITime.setGravity(Gravity.END);
            }
        });
    }

    @OnClick(R.id.toolbar_right_text)
    public void onClick_Complete() {
        // When offline, nothing is validated or sent.
        if (!NetWorkUtils.isNetWorkConnected(this)) {
            showNoNetwork();
            return;
        }
        // Besides checking the form, validate fills mRemark and mTime, which the request below
        // reads.
        if (validate()) {
            // The loading dialog appears on subscribe, and finallyDo dismisses it whether the call
            // completes or errors. The subscription is registered through addSubscribe.
            addSubscribe(RepositoryManager.getInstance().obtainApiService(CustomerApiService.class).customer_addNote(user._id, user.accountId, mRemark, mTime, mCustomerId)
                    .doOnSubscribe(() -> showLoadingDialog())
                    .finallyDo(() -> dismissLoadingDialog())
                    .subscribe(new CommonSubscriber<String>(this) {
                        @Override
                        public void onError(Throwable e) {
                            // Base error handling runs first, then a save-failure toast is shown.
                            super.onError(e);
                            ToastUtils.showShort("保存失败");
                        }

                        @Override
                        public void onNext(String responseStr) {
                            // A response that fails getSucceed is ignored without a message, and
                            // the screen stays open.
                            if (HttpParser.getSucceed(responseStr)) {
                                try {
                                    // getJSONObject and getString both throw JSONException when
                                    // their key is absent. Control then lands in the catch, which
                                    // only prints the trace, so the screen stays open.
                                    JSONObject jsonObject = new JSONObject(responseStr).getJSONObject("data");
                                    if (jsonObject.getString("actionId") != null) {
                                        ToastUtils.showShort("创建联系计划成功");
                                        // CustomerContactHistoryActivity listens for
                                        // CustomerHistoryRefresh and reloads from page 1 when it
                                        // arrives.
                                        RxBus.getInstance().send(new CustomerHistoryRefresh());
                                        RxBus.getInstance().send(new CustomerListRefresh());
                                        AnalyticUtil.trackClick(CustomerAddContactPlanActivity.this.getHostContext(), "click_customer_add_note", null);
                                        // RESULT_OK tells a caller that started this screen for a
                                        // result that a plan was created.
                                        CustomerAddContactPlanActivity.this.setResult(RESULT_OK);
                                        CustomerAddContactPlanActivity.this.finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * 校验
     */
    private boolean validate() {
        // Checks run in order: empty content, then empty time, then length. Only the first failing
        // rule shows a toast; for example, blank content with no time shows only the content
        // message. mRemark and mTime are assigned even when validation fails.
        mRemark = mUIContent.getText().toString().trim();
        mTime = mUITime.getText().toString().trim();
        if (TextUtils.isEmpty(mRemark)) {
            ToastUtils.showShort("内容不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mTime)) {
            ToastUtils.showShort("联系时间不能为空");
            return false;
        }
        // Length is measured after trimming, so 140 characters with surrounding spaces passes,
        // while 141 characters fails.
        if (mRemark.length() > CONTENT_SIZE) {
            ToastUtils.showShort("联系内容不能大于" + CONTENT_SIZE + "字");
            return false;
        }
        return true;
    }

    /**
     * The extra keys here must match those read in initActivity. Arguments come in the order name,
     * then id.
     */
    public static void start(Context context, String client, String customerId) {
        Intent intent = new Intent(context, CustomerAddContactPlanActivity.class);
        intent.putExtra("customerName", client);
        intent.putExtra("customerId", customerId);
        context.startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        // If getSystemService returns null, nothing is hidden. The decor view's token covers the
        // whole window, whichever field has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
