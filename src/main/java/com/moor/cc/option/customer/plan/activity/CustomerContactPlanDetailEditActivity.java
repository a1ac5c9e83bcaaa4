/*
 * Edits a contact plan's content and notify time, starting from the extras the detail screen
 * sends. Tapping the time row opens a picker that writes a formatted time into the time view. The
 * toolbar's right action validates both fields and then calls customer_updateNote. If the response
 * succeeds and its data holds an actionId, the screen returns name, time and content to the caller
 * with RESULT_OK, posts refresh events and finishes. validate copies the trimmed view text into
 * mContent and mTime, so the request sends what is on screen.
 */
package com.moor.cc.option.customer.plan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.CustomerHistoryRefresh;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.PromptManager;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerContactPlanDetailEditActivity extends BaseSimpleActivity implements AppToolbar.RightActionListener {
    @Bind(R.id.customer_detail_tv_client)
    TextView mUIName;
    @Bind(R.id.customer_detail_tv_time)
    TextView mUITime;
    @Bind(R.id.customer_detail_et_contact_content)
    TextView mUIContent;
    /**
     * mCustomerId and mActionId only pass through to the update request, while validate overwrites
     * mContent and mTime.
     */
    private String mClientName, mTime, mContent, mCustomerId, mActionId;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_activity_new_plan_detail_edit;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar()
                .setLeftText(getString(R.string.customer_detail))
                .setRightText(getString(R.string.done))
                .setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(this);

        // As on the detail screen: "" without extras; a missing extra stays null.
        mClientName = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("customerName");
        mTime = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("notify_time");
        mContent = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("action");
        mCustomerId = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("customerId");
        mActionId = getIntent() == null || getIntent().getExtras() == null ? "" : getIntent().getStringExtra("actionId");

        // An empty time field aligns to the end, a filled one to the start
        if (!TextUtils.isEmpty(mTime)) {
            mUITime.setGravity(Gravity.START);
        } else {
            mUITime.setGravity(Gravity.END);
        }
        mUIName.setText(NullUtil.checkNull(mClientName));
        mUITime.setText(NullUtil.checkNull(mTime));
        mUIContent.setText(NullUtil.checkNull(mContent));
    }

    @OnClick(R.id.customer_detail_rl_time)
    public void onClick_SelectTime() {
        // The callback sets both the text and the alignment, so they follow the same rule
        // initActivity applies.
        PromptManager.getInstance().showTimePickView(getHostContext(), (date, v) -> {
            // A null date clears the time, and validate then rejects the save.
            if (date != null) {
                // Minutes are the finest unit kept: the result is a year-month-day date followed
                // by hour:minute on a 24-hour clock.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mUITime.setText(format.format(date));
                mUITime.setGravity(Gravity.START);
            } else {
                mUITime.setText("");
                mUITime.setGravity(Gravity.END);
            }
        });
    }

    @Override
    public void onRightAction(View view) {
        if (validate()) {
            // Sends user id, account id, content, time, customer id and plan id. finallyDo closes
            // the loading dialog whether the call succeeds or fails.
            addSubscribe(getRepository()
                    .obtainApiService(CustomerApiService.class)
                    .customer_updateNote(user._id, user.accountId, mContent, mTime, mCustomerId, mActionId)
                    .doOnSubscribe(() -> showLoadingDialog())
                    .finallyDo(() -> dismissLoadingDialog())
                    .subscribe(
                            new CommonSubscriber<String>(this) {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    ToastUtils.showShort("保存失败");
                                }

                                @Override
                                public void onNext(String responseStr) {
                                    if (HttpParser.getSucceed(responseStr)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseStr);
                                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                            // The screen closes only when the response's data
                                            // object carries an actionId. If that key is absent,
                                            // org.json's getString throws, the catch below takes
                                            // over and the screen stays open with no message.
                                            if (dataJsonObject.getString("actionId") != null) {
                                                ToastUtils.showShort("保存成功");
                                                Intent intent = new Intent();
                                                // These three keys are the ones the detail screen's
                                                // onActivityResult reads.
                                                intent.putExtra("customerName", NullUtil.checkNull(mClientName));
                                                intent.putExtra("notify_time", NullUtil.checkNull(mTime));
                                                intent.putExtra("action", NullUtil.checkNull(mContent));
                                                setResult(Activity.RESULT_OK, intent);
                                                // The history refresh and a new MACustomer object go
                                                // out on RxBus before the screen finishes.
                                                RxBus.getInstance().send(new CustomerHistoryRefresh());
                                                RxBus.getInstance().send(new MACustomer());
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }));
        }
    }

    private boolean validate() {
        boolean flag = false;
        // After trimming, whitespace-only content or time counts as empty. Content is checked
        // first, so each tap shows at most one message.
        mContent = mUIContent.getText().toString().trim();
        mTime = mUITime.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            ToastUtils.showShort("内容不能为空");
        } else if (TextUtils.isEmpty(mTime)) {
            ToastUtils.showShort("联系时间不能为空");
        } else {
            flag = true;
        }
        return flag;
    }
}
