/*
 * Hosts six work-order tabs in a ViewPager, with a MagicIndicator strip of titles above it.
 * initFragment runs these steps in order: it creates the subscription set, subscribes to RxBus,
 * builds the pager with its pages and titles, builds the navigator from those titles, and then
 * binds indicator and pager so swipes and title taps stay in step. The index of the selected page
 * is tracked in type and passed to BusinessSearchActivity when the search icon is tapped. The bus
 * subscription is held in mCompositeSubscription and ended in onDestroyView.
 */
package com.moor.cc.options.ma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.fragment.BaseFragment;
import com.moor.cc.common.event.BusinessSearch;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.option.customer.customer.adapter.VPAdapter;
import com.moor.cc.options.ma.business.AllERPFragment;
import com.moor.cc.options.ma.business.MyTodoFragment;
import com.moor.cc.options.ma.business.activity.BusinessSearchActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BusinessFragment extends BaseFragment {

    @Bind(R.id.business_indicator)
    MagicIndicator mIndicator;
    @Bind(R.id.business_vp)
    ViewPager mViewPager;

    VPAdapter mVpAdapter;
    /**
     * Titles pair with mFragmentList by index, so both lists are filled in the same order.
     */
    List<String> mTitleDataList = new ArrayList<>();
    List<Fragment> mFragmentList;
    private Fragment mTODOFragment;
    private Fragment mAllERPFragment;
    private Fragment myTodoBusinessFragment;
    private Fragment myCreateBusinessFragment;
    private Fragment myAddBusinessFragment;
    private Fragment myAtentionBusinessFragment;
    protected CompositeSubscription mCompositeSubscription;
    /**
     * Index of the selected page, from 0 to 5; it starts at the first tab.
     */
    private int type = 0;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business01, container, false);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // Created before addRxBusLinester, which adds its subscription to this set.
        mCompositeSubscription = new CompositeSubscription();
        addRxBusLinester();
        // Runs before initIndictor, because it fills mTitleDataList, which the navigator adapter
        // uses for its count and its titles.
        initViewPager();
        initIndictor();
        // Links the two so that pager scrolling and page selection drive the indicator.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void addRxBusLinester() {
        // Every object posted on the bus reaches call(). The subscription is kept in
        // mCompositeSubscription so that it ends with the view.
        Subscription rxSubscription = RxBus.getInstance()
                .toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if(o instanceof BusinessSearch){
                        }
                    }
                });
        mCompositeSubscription.add(rxSubscription);
    }

    private void initViewPager() {
        // The title order matches the page order added below: position 0 is MyTodoFragment and
        // position 5 is AllERPFragment.
        mTitleDataList.add("待领取");
        mTitleDataList.add("我的待办");
        mTitleDataList.add("我创建的");
        mTitleDataList.add("我参与的");
        mTitleDataList.add("我关注的");
        mTitleDataList.add("全部工单");
        mFragmentList = new ArrayList<>();
        mTODOFragment = new MyTodoFragment();
        mAllERPFragment = new AllERPFragment();
        myTodoBusinessFragment = new MyTodoBusinessFragment();
        myCreateBusinessFragment = new MyCreateBusinessFragment();
        myAddBusinessFragment = new MyAddBusinessFragment();
        myAtentionBusinessFragment = new MyAtentionBusinessFragment();
        // The first and last pages are the two fragments from the business package, matching the
        // first and last titles.
        mFragmentList.add(mTODOFragment);
        mFragmentList.add(myTodoBusinessFragment);
        mFragmentList.add(myCreateBusinessFragment);
        mFragmentList.add(myAddBusinessFragment);
        mFragmentList.add(myAtentionBusinessFragment);
        mFragmentList.add(mAllERPFragment);
        mVpAdapter = new VPAdapter(getChildFragmentManager(),
                mFragmentList,
                mTitleDataList);
        mViewPager.setAdapter(mVpAdapter);
        // All six pages keep their views: the lists stay subscribed to refresh events after the
        // pager would otherwise have dropped their views.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mViewPager.setCurrentItem(0);
        // Set here as well because setCurrentItem(0) runs before the page listener is added, so
        // onPageSelected never reports this first page.
        type = 0;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and title taps (through setCurrentItem) arrive here, so type follows
                // the visible tab either way.
                type = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initIndictor() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list gives zero tabs.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                // The title size is given in scaled pixels, so it follows the system font scale.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                return indicator;
            }
        });
        mIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the bus subscription together with the fragment's view.
        mCompositeSubscription.unsubscribe();
    }

    @OnClick(R.id.business_search_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.business_search_iv:
                Intent intent = new Intent(getActivity(), BusinessSearchActivity.class);
                // Passes the current tab index under "type"; for example, 5 while the last tab is
                // showing.
                intent.putExtra("type",type);
                getActivity().startActivity(intent);
                break;
        }
    }
}
