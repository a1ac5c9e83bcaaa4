/*
 * Shows the work-order report as two tabs, analysis and work orders, each a fragment inside one
 * container. initActivity picks up any fragments the fragment manager already holds under the tags
 * "analyze" and "works", then opens the first tab. Tab clicks reach setTabSelection. It greys both
 * labels and hides every existing fragment, then darkens the chosen label and adds or shows its
 * fragment, all in one committed transaction. Each fragment is created on first use and after that
 * only hidden or shown, never replaced.
 */
package com.moor.cc.options.ma.report.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.options.ma.report.fragment.BusinessAnalyzeFragment;
import com.moor.cc.options.ma.report.fragment.BusinessWorksFragment;
import com.moor.cc.options.mobileassistant.model.AnalyzeData;

/**
 * 工单报表界面
 */
public class BusinessReportActivity extends BaseSimpleActivity {

    private FragmentManager fragmentManager;
    /**
     * Reassigned on every tab switch, because a transaction is committed once and not reused.
     */
    private FragmentTransaction transaction;
    @Bind(R.id.report_business_fragmet)
    FrameLayout mReportBusinessFragmet;
    private BusinessAnalyzeFragment analyzeFragment;
    private BusinessWorksFragment worksFragment;
    @Bind(R.id.report_business_analyze)
    TextView mReportBusinessAnalyze;
    @Bind(R.id.report_business_works)
    TextView mReportBusinessWorks;
    private AnalyzeData rheadersData;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_report_service;
    }


    @Override
    public void initActivity(Bundle savedInstanceState) {

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the manager may still hold these fragments. Looking
        // them up by tag stops a second copy being added and lets hideFragments hide the old ones.
        analyzeFragment = (BusinessAnalyzeFragment) fragmentManager.findFragmentByTag("analyze");
        worksFragment = (BusinessWorksFragment) fragmentManager.findFragmentByTag("works");
        getToolbar().setTitleName("工单报表");
        setTabSelection(0);

    }

    @OnClick({R.id.report_business_analyze, R.id.report_business_works})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.report_business_analyze: //分析
                setTabSelection(0);
                break;
            case R.id.report_business_works:   //工单
                setTabSelection(1);
                break;
        }
    }


    private void setTabSelection(int index) {
        // 重置按钮
        clearSelection();

        // 开启一个Fragment事务
        transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // For example, switching to works when only analyze exists hides analyze, adds works under
        // "works" and shows it, all in one commit.
        switch (index) {
            case 0:

                mReportBusinessAnalyze.setTextColor(getResources().getColor(R.color.black));
                if (analyzeFragment == null) {
                    // 如果analyzeFragment为空，则创建一个并添加到界面上
                    analyzeFragment = new BusinessAnalyzeFragment();
                    transaction.add(R.id.report_business_fragmet, analyzeFragment, "analyze");
                } else {
                    // 如果analyzeFragment不为空，则直接将它显示出来
                    transaction.show(analyzeFragment);
                }
                break;
            case 1:
                mReportBusinessWorks.setTextColor(getResources().getColor(R.color.black));
                if (worksFragment == null) {
                    // 如果worksFragment为空，则创建一个并添加到界面上
                    worksFragment = new BusinessWorksFragment();
                    transaction.add(R.id.report_business_fragmet, worksFragment, "works");
                }

                // Also runs right after an add, which leaves the new fragment visible.
                transaction.show(worksFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 重置TAB
     */
    private void clearSelection() {
        // Both labels turn grey here; setTabSelection then turns the chosen one black.
        mReportBusinessAnalyze.setTextColor(getResources().getColor(R.color.black_999));
        mReportBusinessWorks.setTextColor(getResources().getColor(R.color.black_999));
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (analyzeFragment != null) {
            transaction.hide(analyzeFragment);
        }
        if (worksFragment != null) {
            transaction.hide(worksFragment);
        }

    }
}
