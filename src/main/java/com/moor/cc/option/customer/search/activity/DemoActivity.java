/*
 * A demo screen that fills a TagView with ten options and logs the selection the TagView reports
 * back. It also opens a ShowResultDialog in the loading, success or failed state from three
 * buttons, whose clicks the binder sends to onViewClicked.
 */
package com.moor.cc.option.customer.search.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.views.ShowResultDialog;
import com.moor.cc.common.views.tagview.TagView;
import com.moor.cc.options.mobileassistant.model.Option;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseSimpleActivity {

    @Bind(R.id.tv_tag)
    TextView tvTag;
    @Bind(R.id.tagView)
    TagView tagView;


    private List<Option> tagSelectBeanList = new ArrayList<>();


    @Override
    public int setContentLayout(Bundle bundle) {
        return R.layout.demo_activity;
    }


    @Override
    public void initActivity(Bundle bundle) {
        initView();
    }

    private void initView() {
        // Builds options named "二货0" through "二货9", all unselected, before handing the whole list
        // to the TagView.
        for (int i = 0; i < 10; i++) {
            Option tagSelectBean = new Option();
            tagSelectBean.isSelected = false;
            tagSelectBean.name = "二货" + i;
            tagSelectBeanList.add(tagSelectBean);
        }
        tagView.initTagView(tagSelectBeanList, 0);
        tagView.setOnSelectedChangeListener(new TagView.OnSelectedChangeListener() {
            @Override
            public void getTagList(List<Option> options) {
                Log.e("options", options.size() + "");
                Log.e("options", "" + options.get(0).getCityName());
            }
        });
    }


    /**
     * The ids listed here must match the three case labels below. Otherwise a click falls through
     * the switch and does nothing.
     */
    @OnClick({R.id.bt_loading, R.id.bt_success, R.id.bt_failed})
    public void onViewClicked(View view) {
        // Each tap creates a new ShowResultDialog. The string given to showResultDialog sets its
        // state before show displays it.
        switch (view.getId()) {
            case R.id.bt_loading://正在加载
                ShowResultDialog loadingDialog = new ShowResultDialog(this);
                loadingDialog.showResultDialog("loading");
                loadingDialog.show();

                break;
            case R.id.bt_success://成功
                ShowResultDialog successDialog = new ShowResultDialog(this);
                successDialog.showResultDialog("success");
                successDialog.show();

                break;
            case R.id.bt_failed://失败
                ShowResultDialog failedDialog = new ShowResultDialog(this);
                failedDialog.showResultDialog("failed");
                failedDialog.show();
                break;
        }
    }
}
