/*
 * Hosts a two-tab ERP detail screen: a business tab backed by ErpBusinessDetailFragment and a
 * history tab backed by ErpHistoryFragment, both placed in erp_detail_fragment. onCreate reads the
 * ids from the intent, wires the toolbar image to the customer detail screen, opens tab 0 and
 * subscribes to the RxBus. A history-detail event on the bus switches to tab 1 after a short
 * delay. Every tab change goes through setTabSelection, which also broadcasts a BusinessSearch
 * event, and onDestroy tears down pending posts, bindings and the subscription together.
 */
package com.moor.cc.options.mobileassistant.newerp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.event.BusinessSearch;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.mobileassistant.newerp.fragment.ErpBusinessDetailFragment;
import com.moor.cc.options.mobileassistant.newerp.fragment.ErpHistoryFragment;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ErpNewDetailActivity extends BaseActivity {
    @Bind(R.id.erp_detail_business)
    TextView mErpDetailBusiness;
    @Bind(R.id.erp_detail_history)
    TextView mErpDetailHistory;
    @Bind(R.id.erp_detail_remark_re)
    RelativeLayout mErpDetailRemarkRe;
    @Bind(R.id.erp_detail_changeclient_re)
    RelativeLayout mErpDetailChangeclientRe;
    @Bind(R.id.erp_detail_attention_re)
    RelativeLayout mErpDetailAttentionRe;
    @Bind(R.id.erp_detail_remark_bottom)
    RelativeLayout mErpDetailBottom;
    @Bind(R.id.erp_detail_deal)
    TextView mErpDetailDeal;
    @Bind(R.id.erp_detail_changeclient_iv)
    TextView mErpDetailChangeclientIv;
    @Bind(R.id.erp_detail_changeclient_tv)
    TextView mErpDetailChangeclientTv;
    @Bind(R.id.erp_detail_save)
    TextView mErpDetailSave;
    @Bind(R.id.erp_detail_bottom)
    RelativeLayout mErpDetailBottom02;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Each tab fragment is created on its first selection and reused afterwards by hiding and
     * showing it, so its state survives tab switches.
     */
    private Fragment mErpDetailFragment;
    private Fragment mHistoryFragment;
    private String busId;
    private String customerId;
    private String customerName;
    private String type;
    protected CompositeSubscription mCompositeSubscription;
    /**
     * The Handler is created on the thread that builds the activity, so posted Runnables run on
     * that thread's looper, where the fragment transactions are made.
     */
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erp_newdetail);
        ButterKnife.bind(this);

        mCompositeSubscription = new CompositeSubscription();

        busId = getIntent().getStringExtra("busId");
        customerId = getIntent().getStringExtra("customerId");
        // type and customerName are assigned only when present and otherwise stay null; a null
        // type is simply not passed to the business fragment.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().getStringExtra("customerName") != null) {
            customerName = getIntent().getStringExtra("customerName");
        }
        getToolbar().setTitleName("工单详情")
                .setRightImg(R.drawable.erp_customer_detail)
                .setRightImgVisibility(View.VISIBLE)
                .setRightImageActionListner(new AppToolbar.RightImageActionListener() {
                    @Override
                    public void onRightImageAction(View view) {
                        Intent intent = new Intent(ErpNewDetailActivity.this, CustomerNewDetailActivity.class);
                        intent.putExtra("customerId", customerId);
                        intent.putExtra("customerName", customerName);
                        intent.putExtra("from", "工单详情");
                        startActivity(intent);
                    }
                });
        // This must be set before setTabSelection(0), which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);
        addRxBusLinester();
    }

    private void addRxBusLinester() {
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only events that RxEventUtils classifies as history-detail requests
                        // react, and the tab switch is deferred by 100 ms rather than run inside
                        // the bus callback.
                        if (RxEventUtils.isGetHistoryDetail(o)) {
                            // The delayed Runnable is not tied to the subscription; onDestroy
                            // removes it from mHandler separately.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    setTabSelection(1);
                                }
                            }, 100);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending posts here keeps a queued setTabSelection(1) from running after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        mCompositeSubscription.unsubscribe();
    }

    private void setTabSelection(int index) {
        // The tab is broadcast 1-based, so index 0 sends BusinessSearch(1) and index 1 sends 2,
        // and this happens before any view changes.
        RxBus.getInstance().send(new BusinessSearch(index + 1));
        clearSelection();
        transaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, so only the selected one is visible afterwards;
        // an index other than 0 or 1 leaves both hidden and both labels grey.
        hideFragments(transaction);
        switch (index) {
            case 0:
                mErpDetailBusiness.setTextColor(getResources().getColor(R.color.black));
                if (mErpDetailFragment == null) {
                    mErpDetailFragment = new ErpBusinessDetailFragment();
                    Bundle b = new Bundle();
                    b.putString("busId", busId);
                    b.putString("customerId", customerId);
                    if (type != null) {
                        b.putString("type", type);
                    }
                    mErpDetailFragment.setArguments(b);
                    transaction.add(R.id.erp_detail_fragment, mErpDetailFragment);
                } else {
                    // A newly added fragment is visible by default, so show is needed only when
                    // reusing it.
                    transaction.show(mErpDetailFragment);
                }
                break;
            case 1:
                mErpDetailHistory.setTextColor(getResources().getColor(R.color.black));
                if (mHistoryFragment == null) {
                    mHistoryFragment = new ErpHistoryFragment();
                    Bundle b = new Bundle();
                    b.putString("busId", busId);
                    b.putString("customerId", customerId);
                    mHistoryFragment.setArguments(b);
                    transaction.add(R.id.erp_detail_fragment, mHistoryFragment);
                }
                // The history branch calls show even right after add, which changes nothing for a
                // newly added fragment.
                transaction.show(mHistoryFragment);
                break;
            default:
                break;
        }
        // This allows the commit after state was saved, for example when the delayed history
        // switch fires while the activity is in the background; such a change may be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    private void clearSelection() {
        mErpDetailBusiness.setTextColor(getResources().getColor(R.color.black_999));
        mErpDetailHistory.setTextColor(getResources().getColor(R.color.black_999));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mErpDetailFragment != null) {
            transaction.hide(mErpDetailFragment);
        }
        if (mHistoryFragment != null) {
            transaction.hide(mHistoryFragment);
        }
    }

    @OnClick({R.id.erp_detail_business, R.id.erp_detail_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.erp_detail_business:
                setTabSelection(0);
                // Either tab shows the erp_detail_remark_bottom bar and hides the
                // erp_detail_bottom bar, while the event-driven switch to history leaves the bars
                // as they were.
                mErpDetailBottom.setVisibility(View.VISIBLE);
                mErpDetailBottom02.setVisibility(View.GONE);
                break;
            case R.id.erp_detail_history:
                setTabSelection(1);
                mErpDetailBottom.setVisibility(View.VISIBLE);
                mErpDetailBottom02.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * These getters expose views bound here so code holding this activity can change them; they
     * return null after onDestroy's unbind.
     */
    public RelativeLayout getErpDetailRemarkRe() {
        return mErpDetailRemarkRe;
    }

    public RelativeLayout getErpDetailChangeclientRe() {
        return mErpDetailChangeclientRe;
    }

    public RelativeLayout getErpDetailAttentionRe() {
        return mErpDetailAttentionRe;
    }

    public TextView getErpDetailDeal() {
        return mErpDetailDeal;
    }

    public TextView getErpDetailSave() {
        return mErpDetailSave;
    }
}
