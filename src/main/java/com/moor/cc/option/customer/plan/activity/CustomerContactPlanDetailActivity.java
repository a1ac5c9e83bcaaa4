/*
 * Shows one contact plan (customer name, notify time and content) taken from intent extras. The
 * confirm button marks the plan done, and the toolbar's right text opens the edit screen.
 * Completion calls customer_dealNote; on success it disables the button, hides the edit action,
 * sets RESULT_OK and posts refresh events on RxBus. Editing starts
 * CustomerContactPlanDetailEditActivity with request code 0x3333, and onActivityResult copies the
 * edited name, time and content back into the fields and views. The status extra decides at start
 * whether completion and editing are offered.
 */
package com.moor.cc.option.customer.plan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.CustomerHistoryRefresh;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.event.DealAction;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.model.api.CustomerApiService;

public class CustomerContactPlanDetailActivity extends BaseSimpleActivity implements AppToolbar.RightActionListener {
    @Bind(R.id.customer_detail_tv_client)
    TextView mUIName;
    @Bind(R.id.customer_detail_tv_time)
    TextView mUITime;
    @Bind(R.id.customer_detail_tv_contact_content)
    TextView mUIContent;
    @Bind(R.id.customer_detail_confirm_btn)
    Button mUISignContact;
    /**
     * The ids and status keep the values received from the intent, while name, time and content
     * are also refreshed from the views or from the edit result.
     */
    private String mClientName, mTime, mContent, mActionId, mCustomerId, mStatusCode;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_activity_new_plan_detail;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The right text is the edit action, and onRightAction handles it.
        getToolbar()
                .setRightText(getString(R.string.edit))
                .setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(this);

        // Without extras every field is ""; a missing extra leaves the field null, which
        // NullUtil.checkNull covers before display.
        mClientName = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("customerName");
        mTime = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("notify_time");
        mContent = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("action");
        mCustomerId = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("customerId");
        mActionId = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("actionId");
        mStatusCode = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra(
                "key_customer_status_code");
        mUIName.setText(NullUtil.checkNull(mClientName));
        mUITime.setText(NullUtil.checkNull(mTime));
        mUIContent.setText(NullUtil.checkNull(mContent));

        // A finished plan can no longer be completed or edited
        if ("finish".equals(mStatusCode))
            disableSubmitBtn();
        else
            enableSubmitBtn();

    }

    @OnClick(R.id.customer_detail_confirm_btn)
    public void onClick_SignContact() {
        // The request sends the user id, plan id, customer id and the fixed flag "1". The loading
        // dialog opens on subscribe and closes through finallyDo on either success or error.
        addSubscribe(getRepository()
                .obtainApiService(CustomerApiService.class)
                .customer_dealNote(user._id, mActionId, mCustomerId, "1")
                .doOnSubscribe(() -> showLoadingDialog())
                .finallyDo(() -> dismissLoadingDialog())
                .subscribe(new CommonSubscriber<String>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // CommonSubscriber's own error handling runs first, then a fixed failure
                        // message is shown.
                        super.onError(e);
                        ToastUtils.showShort("处理失败");
                    }

                    @Override
                    public void onNext(String responseStr) {
                        // HttpParser decides success from the raw response string. On failure the
                        // server's message is shown and the button stays enabled, so the user can
                        // try again.
                        if (HttpParser.getSucceed(responseStr)) {
                            ToastUtils.showShort("完成了联系计划");
                            // Disabling here blocks a second completion of the same plan and hides
                            // the edit action, matching the finished state applied at start.
                            disableSubmitBtn();
                            setResult(Activity.RESULT_OK);
                            // Posts three events on RxBus, one each for history, deal-action and
                            // customer-list refresh.
                            RxBus.getInstance().send(new CustomerHistoryRefresh());
                            RxBus.getInstance().send(new DealAction());
                            RxBus.getInstance().send(new CustomerListRefresh());
                            AnalyticUtil.trackClick(getHostContext(), "click_customer_deal_note", null);
                        } else {
                            ToastUtils.showShort(HttpParser.getMessage(responseStr));
                        }
                    }
                }));
    }

    /**
     * Greys the button, blocks clicks and hides the toolbar edit text; enableSubmitBtn undoes all
     * three.
     */
    private void disableSubmitBtn() {
        mUISignContact.setBackgroundDrawable(ContextCompat.getDrawable(getHostContext(), R.drawable
                .common_button_disable_selector));
        mUISignContact.setEnabled(false);
        getToolbar().setRightTextVisibility(View.GONE);
    }

    private void enableSubmitBtn() {
        mUISignContact.setBackgroundDrawable(ContextCompat.getDrawable(getHostContext(), R.drawable
                .common_button_confirm_selector));
        mUISignContact.setEnabled(true);
        getToolbar().setRightTextVisibility(View.VISIBLE);
    }

    @Override
    public void onRightAction(View view) {
        // Reading the views instead of the intent sends the current values, including any that an
        // earlier edit result replaced.
        mClientName = mUIName.getText().toString();
        mTime = mUITime.getText().toString();
        mContent = mUIContent.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putString("customerId", mCustomerId);
        bundle.putString("customerName", mClientName);
        bundle.putString("actionId", mActionId);
        bundle.putString("action", mContent);
        bundle.putString("notify_time", mTime);


        // onActivityResult matches request code 0x3333. The status code is not passed, because the
        // edit screen reads only the five keys put here.
        startTargetForResult(CustomerContactPlanDetailEditActivity.class, bundle, 0x3333);
    }

    /**
     * Passes the customer and action ids that completing and editing the plan send.
     */
    public static void startCustomerNewPlanDetailActivity(Context context, String customerId, String actionId, String customerName,
                                                          String time, String action, String keyCustomerStatusCode) {
        Intent intent = new Intent(context, CustomerContactPlanDetailActivity.class);
        intent.putExtra("customerId", customerId);
        intent.putExtra("actionId", actionId);
        // Display strings and the status pass through checkNull, but the ids are put as given. The
        // keys must match the ones initActivity reads.
        intent.putExtra("customerName", NullUtil.checkNull(customerName));
        intent.putExtra("notify_time", NullUtil.checkNull(time));
        intent.putExtra("action", NullUtil.checkNull(action));

        intent.putExtra("key_customer_status_code", NullUtil.checkNull(keyCustomerStatusCode));
        // Started without a request code, so this path returns no result to the caller.
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a null intent leaves the screen unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x3333:
                    // Only name, time and content come back; the ids and the status keep their
                    // current values.
                    mClientName = data.getStringExtra("customerName");
                    mTime = data.getStringExtra("notify_time");
                    mContent = data.getStringExtra("action");
                    mUIName.setText(NullUtil.checkNull(mClientName));
                    mUITime.setText(NullUtil.checkNull(mTime));
                    mUIContent.setText(NullUtil.checkNull(mContent));
                    break;
            }
        }
    }
}
