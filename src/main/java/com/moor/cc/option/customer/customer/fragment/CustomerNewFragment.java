/*
 * Hosts a three-page customer screen: a ViewPager of child fragments for the user's own customers,
 * all customers and contact plans, with a MagicIndicator tab strip kept in step through
 * ViewPagerHelper. initFragment runs after the bound views exist; it builds the pages first, then
 * the tab strip, then wires the header clicks. The selected page index is kept in stype. It
 * decides which header icons show, which menu key the search screen gets, and which child receives
 * the search result that comes back through onActivityResult. The sort icon instead posts a
 * per-page event on RxBus.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.fragment.BaseFragment;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.option.customer.common.event.AllCustomerSort;
import com.moor.cc.option.customer.common.event.ContactPlanSort;
import com.moor.cc.option.customer.common.event.MyCustomerSort;
import com.moor.cc.option.customer.customer.activity.CustomerNewAddActivity;
import com.moor.cc.option.customer.customer.adapter.VPAdapter;
import com.moor.cc.option.customer.search.activity.CustomerSearchActivity;
import com.moor.cc.option.customer.utils.CustomerUtils;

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

public class CustomerNewFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.customer_indicator)
    MagicIndicator mIndicator;
    @Bind(R.id.customer_vp)
    ViewPager mViewPager;
    /**
     * Built in initViewPager from mFragmentList and mTitleDataList; the two lists are
     * index-aligned, so page i shows title i.
     */
    VPAdapter mVpAdapter;
    @Bind(R.id.customer_search_iv)
    ImageView mSearchIv;
    @Bind(R.id.customer_add_v)
    ImageView mCustomerAdd;
    @Bind(R.id.customer_sort_iv)
    ImageView mCustomerSort;

    /**
     * Cleared and refilled in initViewPager; the indicator adapter reads both its tab count and
     * its tab text from this same list.
     */
    List<String>    mTitleDataList = new ArrayList<>();
    List<Fragment>  mFragmentList;
    /**
     * Index of the last selected page, written only in onPageSelected; it starts at 0 to match the
     * first page shown.
     */
    private int     stype          = 0;
    public static final int SORT_UP   = 1;
    public static final int SORT_DOWN = -1;

    /**
     * Typed references to the child pages, kept so onActivityResult can hand a search result to
     * the right page without going through the adapter.
     */
    private CustomerNewMyFragment   myCustomerFragment   ;
    private CustomerNewAllFragment  allCustomerFragment  ;
    private CustomerNewPlanFragment planCustomerFragment ;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_fragment_layout, container, false);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // Order matters: the pager needs its adapter before ViewPagerHelper.bind links it to the
        // indicator, and initIndictor reads the titles that initViewPager fills.
        initViewPager();
        initIndictor();
        ViewPagerHelper.bind(mIndicator, mViewPager);
        mSearchIv.setOnClickListener(this);
        mCustomerAdd.setOnClickListener(this);
        mCustomerSort.setOnClickListener(this);
    }

    private void initViewPager() {
        mTitleDataList.clear();
        mTitleDataList.add("我的客户");
        mTitleDataList.add("全部客户");
        mTitleDataList.add("联系计划");

        mFragmentList = new ArrayList<>();
        myCustomerFragment   = new CustomerNewMyFragment();
        allCustomerFragment  = new CustomerNewAllFragment();
        planCustomerFragment = new CustomerNewPlanFragment();
        mFragmentList.add(myCustomerFragment);
        mFragmentList.add(allCustomerFragment);
        mFragmentList.add(planCustomerFragment);
        // The child fragment manager is used because these pages are nested inside this fragment.
        mVpAdapter = new VPAdapter(getChildFragmentManager(), mFragmentList, mTitleDataList);
        mViewPager.setAdapter(mVpAdapter);
        mViewPager.setCurrentItem(0);
        //设置预加载，默认是1。
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page for the click and result handlers; pages 0 and 1 show search
                // and add, while page 2 hides both.
                stype = position;
                switch (position) {
                    case 0:
                        mSearchIv.setVisibility(View.VISIBLE);
                        mCustomerAdd.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mSearchIv.setVisibility(View.VISIBLE);
                        mCustomerAdd.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mSearchIv.setVisibility(View.GONE);
                        mCustomerAdd.setVisibility(View.GONE);
                        break;
                }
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
                // With the three titles filled in initViewPager, this returns 3, one tab per page.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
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
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                return linePagerIndicator;
            }
        });
        // Adjust mode makes the tabs share the indicator's full width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        mIndicator.setNavigator(commonNavigator);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_search_iv:
                // The search screen gets the current page as a menu key; the default "customer_my"
                // covers any index other than 1, such as page 2, where the icon is hidden anyway.
                String dbType = CustomerUtils.getDbType();
                String menu = "customer_my";
                switch (stype) {
                    case 0:
                        menu = "customer_my";
                        break;
                    case 1:
                        menu = "customer_all";
                        break;
                }
                Intent intent = new Intent(getActivity(), CustomerSearchActivity.class);
                intent.putExtra("menu", menu);
                intent.putExtra("dbType", dbType);
                // The same request code is checked in onActivityResult to route the returned
                // query.
                startActivityForResult(intent, 2457);
                break;
            case R.id.customer_add_v:
                // The add screen always opens with type "customer", whichever page is showing.
                Intent intent_add = new Intent(getActivity(), CustomerNewAddActivity.class);
                intent_add.putExtra("type", "customer");
                startActivity(intent_add);
                break;
            case R.id.customer_sort_iv:
                // The sort handler reads the pager's current item rather than stype; for example,
                // page 1 posts AllCustomerSort, and any index other than 0 or 1 posts
                // ContactPlanSort.
                if (mViewPager.getCurrentItem() == 0) {
                    RxBus.getInstance().send(new MyCustomerSort());
                } else if (mViewPager.getCurrentItem() == 1) {
                    RxBus.getInstance().send(new AllCustomerSort());
                } else {
                    RxBus.getInstance().send(new ContactPlanSort());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this search request is handled, and only when it returns an intent; a result with
        // no intent data is ignored.
        if (requestCode == 2457 && data != null) {
            String datas = data.getStringExtra("highQueryData");
            // The query goes to the active page; page 2 has no case, so a result that arrives
            // while it is selected is dropped.
            switch (stype){
                case 0:
                    //我的客户
                    if (myCustomerFragment != null){
                        myCustomerFragment.setSearchDatas(datas);
                    }
                    break;
                case 1:
                    //全部客户
                    if (allCustomerFragment != null){
                        allCustomerFragment.setSearchDatas(datas);
                    }
                    break;
            }
        }
    }
}
