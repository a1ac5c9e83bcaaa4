/*
 * Hosts two customer-list fragments in a swipeable pager with a tab strip above it. It also keeps
 * the filter string passed in the intent in the public highQueryData field. initActivity reads
 * that string, sets the toolbar text, builds the pager and then the tab strip, and links the two.
 * The title list and the fragment list are filled in the same order: tab 0 is "我的客户" on the
 * CustomerMyForSearchFragment page, and tab 1 is "全部客户" on the CustomerAllForSearchFragment page.
 */
package com.moor.cc.option.customer.search.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.option.customer.customer.adapter.VPAdapter;
import com.moor.cc.option.customer.customer.fragment.CustomerAllForSearchFragment;
import com.moor.cc.option.customer.customer.fragment.CustomerMyForSearchFragment;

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

public class CustomerSearchResultActivity extends BaseSimpleActivity {
    /**
     * Filled only in initViewPager, in the same order as mTitleDataList, so that tapping title i
     * moves the pager to the page holding fragment i.
     */
    List<Fragment> mFragmentList;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar_back)
    TextView toolbarBack;
    @Bind(R.id.toolbar_right_text)
    TextView toolbarRightText;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar)
    AppToolbar toolbar;
    @Bind(R.id.customer_indicator)
    MagicIndicator customerIndicator;
    @Bind(R.id.customer_vp)
    ViewPager customerVp;

    /**
     * Holds the tab labels. The navigator adapter reads it lazily in getCount and getTitleView, so
     * initViewPager must fill it before initIndictor sets up the strip.
     */
    List<String> mTitleDataList = new ArrayList<>();
    VPAdapter mVpAdapter;

    private CustomerAllForSearchFragment allCustomerFragment;
    private CustomerMyForSearchFragment myCustomerFragment;

    /**
     * After initActivity this is never null: a missing or empty intent extra becomes "".
     */
    public String highQueryData;

    @Override
    public int setContentLayout(Bundle bundle) {
        return R.layout.customer_activity_search_result_layout;
    }

    @Override
    public void initActivity(Bundle bundle) {
        //获取筛选条件
        highQueryData = TextUtils.isEmpty(getIntent().getStringExtra("highQueryData")) ? "" : getIntent().getStringExtra("highQueryData");
        // Order matters here. initViewPager fills the titles and sets the pager adapter, and
        // initIndictor relies on both before ViewPagerHelper.bind links the two widgets.
        initTitleView();
        initViewPager();
        initIndictor();
        // Passes the pager's scroll and page-selection events to the indicator, so the underline
        // and title colours follow swipes. Taps go the other way, through each title's click
        // listener.
        ViewPagerHelper.bind(customerIndicator,customerVp);
        AnalyticUtil.trackView(this,"page_customer_high_query");
    }

    private void initViewPager() {
        mTitleDataList.add("我的客户");
        mTitleDataList.add("全部客户");
        mFragmentList = new ArrayList<>();

        myCustomerFragment = new CustomerMyForSearchFragment();
        allCustomerFragment = new CustomerAllForSearchFragment();

        mFragmentList.add(myCustomerFragment);
        mFragmentList.add(allCustomerFragment);

        mVpAdapter = new VPAdapter(getSupportFragmentManager(),
                mFragmentList, mTitleDataList);
        customerVp.setAdapter(mVpAdapter);
        customerVp.setCurrentItem(0);
        // A limit of 1 keeps each neighbouring page alive. With only two pages, both fragments
        // stay alive while either one is shown.
        customerVp.setOffscreenPageLimit(1);
    }


    /**
     * Builds the tab strip. Each title shifts between black and customer_blue as its page is
     * selected, and tapping a title moves the pager to that index. Adjust mode spreads the titles
     * evenly across the full width.
     */
    private void initIndictor() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.customer_blue));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customerVp.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title's text rather than
                // the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(context, R.color.customer_blue));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        customerIndicator.setNavigator(commonNavigator);
    }

    /**
     * 初始化标题view
     */
    private void initTitleView() {
        getToolbar().setLeftText("客户");
        getToolbar().setTitleName("客户搜索");
    }
}
