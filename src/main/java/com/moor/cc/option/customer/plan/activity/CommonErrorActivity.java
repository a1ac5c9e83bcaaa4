/*
 * Switches the status view inherited from the base activity between its states. Each bound button
 * shows the empty, loading, no-network or error state, and a tap on the status view's retry view
 * returns it to content.
 */
package com.moor.cc.option.customer.plan.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;

@Deprecated
public class CommonErrorActivity extends BaseSimpleActivity {


    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.core_layout_content_view;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        mStatusView.setOnRetryClickListener(view -> {
            // Both branches show the content, so any retry view restores it whatever its id.
            switch (view.getId()) {
                case R.id.empty_retry_view:
                    mStatusView.showContent();
                    break;
                default:
                    mStatusView.showContent();
                    break;
            }
        });
    }

    /**
     * Called through the binder's click listener for the showNoData button; like the other three
     * handlers, it only changes what mStatusView shows.
     */
    @OnClick(R.id.showNoData)
    public void onClick_showNoData() {
        mStatusView.showEmpty();

    }

    @OnClick(R.id.showLoading)
    public void onClick_showLoading() {
        mStatusView.showLoading();
    }

    @OnClick(R.id.showNoHttp)
    public void onClick_showNoHttp() {
        mStatusView.showNoNetwork();
    }

    @OnClick(R.id.showError)
    public void onClick_showError() {
        mStatusView.showError();
    }
}
