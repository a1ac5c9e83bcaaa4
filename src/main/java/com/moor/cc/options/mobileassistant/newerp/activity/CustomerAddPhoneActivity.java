/*
 * Shows an editable list of phone rows for one Option and hands the edited list back to the
 * calling screen. onCreate reads the Option passed under "option", and initView fills the
 * container with one row per existing entry or with a single blank row. The add button appends
 * more blank rows. Done rebuilds the entry list from the rows on screen and returns the same
 * Option under "list" with RESULT_OK, while back finishes without setting a result.
 */
package com.moor.cc.options.mobileassistant.newerp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.List;

public class CustomerAddPhoneActivity extends BaseActivity {
    @Bind(R.id.titlebar_name)
    TextView mTitlebarName;
    @Bind(R.id.titlebar_done)
    TextView mTitlebarDone;
    @Bind(R.id.phone_add_lin)
    LinearLayout mPhoneAddLin;
    private Context mContext;
    private String type;
    /**
     * This is the Option received from the caller: save replaces its options list, and this same
     * object is what gets returned.
     */
    private Option datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_add);
        ButterKnife.bind(this);
        mContext = this;
        mTitlebarName.setText("联系方式修改");
        mTitlebarDone.setText("确定");
        mTitlebarDone.setVisibility(View.VISIBLE);
        datas = (Option) getIntent().getSerializableExtra("option");
        type = datas.name;
        initView();
    }

    private void initView() {
        if (datas != null) {
            if (datas.options != null && datas.options.size() > 0) {
                for (int i = 0; i < datas.options.size(); i++) {
                    Option o = datas.options.get(i);
                    // Each entry maps key to the number field and state to the remark field, and
                    // saveDatas reads them back the same way.
                    LinearLayout customer_edit_phone_add = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_phone_add, null);
                    EditText number = (EditText) customer_edit_phone_add.findViewById(R.id.item_phone_add_number);
                    EditText remark = (EditText) customer_edit_phone_add.findViewById(R.id.item_phone_add_remark);
                    number.setText(o.key);
                    remark.setText(o.state);
                    mPhoneAddLin.addView(customer_edit_phone_add);
                }
            } else {
                // An Option whose list is null or empty still gets one blank row to type into.
                addPhoneView();
            }
        }
    }


    @OnClick({R.id.titlebar_back, R.id.titlebar_done, R.id.phone_add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.titlebar_done:
                saveDatas();
                break;
            case R.id.phone_add_btn:
                addPhoneView();
                break;
        }
    }

    private void saveDatas() {
        List<Option> list = new ArrayList<>();
        // Every child of mPhoneAddLin is cast to LinearLayout and searched for both EditTexts, so
        // only item_phone_add rows may be added to this container.
        for (int i = 0; i < mPhoneAddLin.getChildCount(); i++) {
            LinearLayout each = (LinearLayout) mPhoneAddLin.getChildAt(i);
            EditText number = (EditText) each.findViewById(R.id.item_phone_add_number);
            EditText remark = (EditText) each.findViewById(R.id.item_phone_add_remark);
            String str_number = number.getText().toString().trim();
            String str_remark = remark.getText().toString().trim();
            // rows where both fields are empty are skipped
            if (!str_number.equals("") || !str_remark.equals("")) {
                // For example, rows ("123", ""), ("", "") and ("", " home ") give two options, key
                // "123" with state "" and key "" with state "home", because fields are trimmed
                // before the check.
                Option o = new Option();
                o.key = str_number;
                o.state = str_remark;
                list.add(o);

            }
        }

        // Old entries are discarded rather than merged, so clearing every row returns an empty
        // list.
        datas.options = list;

        Intent intent = new Intent();
        intent.putExtra("list", datas);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addPhoneView() {
        // The row is inflated without a parent, so its root layout params from XML are not applied
        // and the container gives it default ones.
        LinearLayout customer_edit_phone_add = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_phone_add, null);
        mPhoneAddLin.addView(customer_edit_phone_add);
    }

}
