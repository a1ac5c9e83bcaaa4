/*
 * Builds a call-log screen with three swipeable pages (own calls, all calls, missed calls), a tab
 * strip above them, and a search button. initFragment fills parallel title and page lists in
 * initViewPager, then builds the tab strip from those same titles in initIndictor, then links
 * strip and pager. Because both lists share index order, tab i shows title i and opens page i, and
 * the search click reads the current page index to choose what it passes on. initFragment uses the
 * bound views at once, so binding must already have happened.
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
import android.widget.ImageView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.fragment.BaseFragment;
import com.moor.cc.option.call.AllCallFragment;
import com.moor.cc.option.call.MissCallFragment;
import com.moor.cc.option.call.MyCallFragment;
import com.moor.cc.option.call.activity.CallSearchActivty;
import com.moor.cc.option.customer.customer.adapter.VPAdapter;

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

/**
 * @desc  : 通话
 */

public class CallFragment extends BaseFragment {
    private static final String TAG = CallFragment.class.getSimpleName();
    @Bind(R.id.call_indicator)
    MagicIndicator mIndicator;
    @Bind(R.id.call_vp)
    ViewPager mViewPager;

    private Fragment mMyFragment;
    private Fragment mAllFragment;
    /**
     * The missed-calls list, the third tab.
     */
    private Fragment mMissFragmet;
    /**
     * Holds the pages in the same order as mTitleDataList, which the adapter and the search extra
     * rely on.
     */
    List<Fragment> mFragmentList;
    VPAdapter mVpAdapter;
    /**
     * Created at declaration, so the navigator's getCount never sees null even before
     * initViewPager runs.
     */
    List<String> mTitleDataList = new ArrayList<>();

    @Bind(R.id.call_search_iv)
    ImageView call_search_iv;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot set to false, the view is returned detached and the fragment host
        // attaches it to the container.
        View view = inflater.inflate(R.layout.fragment_call ,container ,false);
        return view;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // initViewPager runs before initIndictor because the navigator's adapter reads the titles
        // that initViewPager fills.
        initViewPager();
        initIndictor();
        // Binding after both are set up lets page scrolls and selections move the tab strip's
        // highlight and colours.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        call_search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSearch = new Intent(getActivity(), CallSearchActivty.class);
                // The search screen receives "calltype": 1 for the all-calls tab, else 0 (own
                // calls, which the missed-calls tab is part of), matching the order of the lists
                // built below.
                intentSearch.putExtra("calltype", mViewPager.getCurrentItem() == 1 ? 1 : 0);
                getActivity().startActivity(intentSearch);
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Clearing first keeps a repeated call from appending a second set of three titles.
        mTitleDataList.clear();
        mTitleDataList.add("我的通话");
        mTitleDataList.add("所有通话");
        mTitleDataList.add("未接来电");
        mFragmentList = new ArrayList<Fragment>();

        mMyFragment = new MyCallFragment();
        mAllFragment = new AllCallFragment();
        mMissFragmet = new MissCallFragment();
        mFragmentList.add(mMyFragment);
        mFragmentList.add(mAllFragment);
        mFragmentList.add(mMissFragmet);

        // The child fragment manager is used because these pages are nested inside this fragment
        // rather than the activity.
        mVpAdapter = new VPAdapter(getChildFragmentManager(), mFragmentList ,mTitleDataList);
        mViewPager.setAdapter(mVpAdapter);
        // Opens on index 0, the own-calls page.
        mViewPager.setCurrentItem(0);
    }

    private void initIndictor() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // After initViewPager this returns 3, one tab per page.
                return mTitleDataList == null ? 0: mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title fades between black and blue as the pager scrolls toward or away from
                // this tab.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 17);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting the page here also updates the strip, through the binding made
                        // in initFragment.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(ContextCompat.getColor(getActivity() , R.color.customer_blue));
                return indicator;
            }
        });
        // Adjust mode has the navigator fit all titles across the strip's width instead of letting
        // it scroll.
        commonNavigator.setAdjustMode(true);
        // The navigator is attached only after its adapter and mode are configured.
        mIndicator.setNavigator(commonNavigator);
    }
}
