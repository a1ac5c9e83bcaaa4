/*
 * Hosts a two-page chat screen, a to-do list and an all-sessions list, with a tab indicator, a
 * search icon and a toggle for automatic session claiming. The toggle's state is the boolean
 * claim_open in the main_sp preferences, read with a default of true. The label and dot are
 * redrawn from it on resume, on UpdateClaimState events, and when RxBus delivers PC-side open or
 * close events. The popup's choices call the server through HttpManager and write the flag only
 * after a reply marked as succeeded. initFragment uses the bound views to build the pager,
 * indicator, event subscription, broadcast receiver and popup, and onDestroy removes the
 * subscription and the receiver.
 */
package com.moor.cc.options.ma.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.fragment.BaseFragment;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.UpdateClaimState;
import com.moor.cc.common.event.WebChatCloseClaim;
import com.moor.cc.common.event.WebChatOpenClaim;
import com.moor.cc.common.event.WebChatSearch;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.easypopup.EasyPopup;
import com.moor.cc.option.customer.customer.adapter.VPAdapter;
import com.moor.cc.options.ma.webchat.WebChatAllFragment;
import com.moor.cc.options.ma.webchat.WebChatTodoFragment;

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

public class WebChatFragment extends BaseFragment{

    /**
     * Request code that onActivityResult matches to handle a result carrying a login token.
     */
    public static final int REQUEST_SCAN = 291;

    /**
     * These fields are assigned by WebChatFragment$$ViewBinder and set back to null when it
     * unbinds.
     */
    @Bind(R.id.webchat_indicator)
    MagicIndicator mIndicator;
    @Bind(R.id.webchat_vp)
    ViewPager mViewPager;
    @Bind(R.id.webchat_search_iv)
    ImageView webchat_search_iv;
    @Bind(R.id.webchat_receive_tv)
    TextView webchat_receive_tv;
    @Bind(R.id.webchat_dot_iv)
    ImageView webchat_dot_iv;
    @Bind(R.id.webchat_divider_view)
    View webchat_divider_view;
    @Bind(R.id.webchat_mask)
    View webchat_mask;

    /**
     * Each write through this editor is followed by commit(), which saves synchronously.
     */
    private SharedPreferences.Editor mEditor;

    private SharedPreferences mSp;
    /**
     * Read once when the fragment is constructed; its _id is sent as the user id in the
     * claim-status requests of openReceive and closeReceive.
     */
    private User user = UserDao.getInstance().getUser();

    VPAdapter mVpAdapter;
    private Fragment webchatAllFragment;
    private Fragment webchatTodoFragment;

    /**
     * Parallel to mTitleDataList: index 0 is the to-do page and index 1 is the all-sessions page,
     * and the adapter and the indicator both read the lists by that index.
     */
    List<Fragment> mFragmentList;

    List<String> mTitleDataList = new ArrayList<String>();

    TcpBroadcast tcpBroadcast;

    private int count;
    EasyPopup mReceivePopup;

    /**
     * Kept so that a repeated initFragment and onDestroy can cancel the RxBus subscription.
     */
    private Subscription mClaimSubscription;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webchat, container, false);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {

        // The title list must be filled before the indicator adapter reads its count;
        // ViewPagerHelper.bind then relays page scrolls and selections to the indicator.
        initViewPager();
        initIndictor();
        ViewPagerHelper.bind(mIndicator, mViewPager);

        // mSp and mEditor must exist before the subscription handler and initPopup, because both
        // read claim_open.
        mSp = getActivity().getSharedPreferences("main_sp", Context.MODE_PRIVATE);
        mEditor = mSp.edit();

        //claim_open true 是领取 ，false是不领取
        if (mClaimSubscription != null) {
            // Drops any earlier subscription, so a second initFragment does not leave two handlers
            // reacting to every event.
            mClaimSubscription.unsubscribe();
        }
        // Every RxBus event reaches this handler, but it acts only on the three claim event types.
        mClaimSubscription = RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void call(Object event) {
                // A PC-side event changes the flag only when it differs from the stored value.
                // Example: the flag is true and a close arrives while attached, so a toast shows,
                // the flag becomes false and the label switches; a second close then finds false
                // and does nothing.
                if (event instanceof WebChatCloseClaim) {//pc端关闭了领取会话
                    // Defaults to true, as checkClaimOpen and the popup do.
                    if (mSp.getBoolean("claim_open", true)) {
                        // While the fragment is detached nothing is written, so the flag stays
                        // true until a close arrives while attached.
                        if (isAdded()) {
                            ToastUtils.showLong("PC端关闭了领取会话");
                            mEditor.putBoolean("claim_open", false);
                            mEditor.commit();
                            webchat_dot_iv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.webchat_unreceive_dot));
                            webchat_receive_tv.setText("不领取");
                        }

                    }
                } else if (event instanceof WebChatOpenClaim) {
                    // Both conditions must hold; while the fragment is detached the flag stays
                    // false.
                    if (!mSp.getBoolean("claim_open", true) && isAdded()) {
                        ToastUtils.showLong("PC端打开了领取会话");
                        mEditor.putBoolean("claim_open", true);
                        mEditor.commit();
                        webchat_dot_iv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.webchat_receive_dot));
                        webchat_receive_tv.setText("领取");
                    }
                } else if (event instanceof UpdateClaimState) {
                    // checkClaimOpen uses resources and views, so it is skipped while the fragment
                    // is detached.
                    if (isAdded()) {
                        checkClaimOpen();
                    }
                }
            }
        });

        // Registered on the activity for TCP_ACTION broadcasts and unregistered in onDestroy.
        tcpBroadcast = new TcpBroadcast();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("TCP_ACTION");
        getActivity().registerReceiver(tcpBroadcast, intentFilter2);

        // The icon only posts a WebChatSearch event; the search is done by whatever listens on
        // RxBus.
        webchat_search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().send(new WebChatSearch());
            }
        });

        // Created last because it reads claim_open through mSp and refers to mViewPager.
        initPopup();
    }

    /**
     * Builds the claim popup once: full width, 89dp tall, focusable and closed by outside touches,
     * with background dimming off. The dark webchat_mask view is shown by onClick instead.
     */
    private void initPopup() {
        mReceivePopup = EasyPopup.create()
                .setContentView(getActivity(), R.layout.webchat_receive_pop,
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) dp2px(89))
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .setDimValue(0.4f)
                .setDimColor(Color.parseColor("#99000000"))
                .setDimView(mViewPager)
                .apply();

        // These ids match the fragment's own receive label, but the lookup runs inside the popup's
        // content, so these are separate views.
        ImageView webchat_unreceive_checked_iv = (ImageView) mReceivePopup.findViewById(R.id.webchat_unreceive_checked_iv);
        ImageView webchat_receive_checked_iv = (ImageView) mReceivePopup.findViewById(R.id.webchat_receive_checked_iv);
        TextView webchat_receive_tv_pop = (TextView) mReceivePopup.findViewById(R.id.webchat_receive_tv);
        TextView webchat_unreceive_tv_pop = (TextView) mReceivePopup.findViewById(R.id.webchat_unreceive_tv);

        // Whenever the popup closes, by a choice or an outside touch, the mask that onClick showed
        // is hidden again.
        mReceivePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                webchat_mask.setVisibility(View.GONE);
            }
        });

        // This sets the check marks only at creation; onClick recomputes them each time the popup
        // opens.
        if (mSp.getBoolean("claim_open", true)) {
            //打开了领取会话
            webchat_receive_checked_iv.setVisibility(View.VISIBLE);
            webchat_unreceive_checked_iv.setVisibility(View.GONE);
        } else {
            webchat_unreceive_checked_iv.setVisibility(View.VISIBLE);
            webchat_receive_checked_iv.setVisibility(View.GONE);
        }

        // The popup closes at once; the label and the flag change later, in the request callback.
        webchat_receive_tv_pop.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                openReceive();
                mReceivePopup.dismiss();
         }
        });

        webchat_unreceive_tv_pop.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                closeReceive();
                mReceivePopup.dismiss();
            }
        });
    }


    /**
     * Converts dp to pixels by screen density and rounds to the nearest pixel by adding 0.5 before
     * truncating; 89dp at density 2.0 gives 89 * 2.0 + 0.5 = 178.5, so 178 px.
     */
    private int dp2px(int dp) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void setTodoWeChatFragment() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        // Setting the subscription to null lets a later initFragment skip its unsubscribe.
        super.onDestroy();
        if (mClaimSubscription != null) {
            mClaimSubscription.unsubscribe();
            mClaimSubscription = null;
        }
        getActivity().unregisterReceiver(tcpBroadcast);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, the returning activity must supply an intent whose data
                    // extra holds the token.
                    String token = data.getStringExtra("data");
                    // Sends the current connection id together with the token; a failed request
                    // and a reply that HttpParser does not mark as succeeded both end in a failure
                    // toast.
                    HttpManager.getInstance().mobileAuthWebLogin(InfoDao.getInstance().getConnectionId(), token, new ResponseListener() {
                        @Override
                        public void onFailed() {
                            Toast.makeText(getContext(), "授权失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            if (HttpParser.getSucceed(responseStr)) {
                                Toast.makeText(getContext(), "授权成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), "授权失败，二维码错误或已过期", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.webchat_receive_tv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webchat_receive_tv:
                // Recomputes the popup's check marks from the stored flag, since PC events or
                // server calls may have changed it since the popup was built.
                ImageView webchat_unreceive_checked_iv = (ImageView) mReceivePopup.findViewById(R.id.webchat_unreceive_checked_iv);
                ImageView webchat_receive_checked_iv = (ImageView) mReceivePopup.findViewById(R.id.webchat_receive_checked_iv);
                if (mSp.getBoolean("claim_open", true)) {
                    //打开了领取会话
                    webchat_receive_checked_iv.setVisibility(View.VISIBLE);
                    webchat_unreceive_checked_iv.setVisibility(View.GONE);
                } else {
                    //没打开领取会话
                    webchat_unreceive_checked_iv.setVisibility(View.VISIBLE);
                    webchat_receive_checked_iv.setVisibility(View.GONE);
                }
                mReceivePopup.showAtAnchorView(webchat_divider_view, 2, 0, 0, 0);
                // The mask is shown only if the popup actually opened; the dismiss listener from
                // initPopup hides it again.
                if (mReceivePopup.isShowing()) {
                    webchat_mask.setVisibility(View.VISIBLE);
                } else {
                    webchat_mask.setVisibility(View.GONE);
                }

                break;
        }
    }


    /**
     * Registered in initFragment for TCP_ACTION broadcasts and unregistered in onDestroy.
     */
    class TcpBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public void isShowUnreadNotifi(int totalNumbers) {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResume() {
        super.onResume();
        //设置界面是否领取
        if (isAdded()) {
            checkClaimOpen();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void checkClaimOpen() {
        System.out.println("检查");
        if (mSp.getBoolean("claim_open", true)) {
            webchat_dot_iv.setBackground(getResources().getDrawable(R.drawable.webchat_receive_dot));
            webchat_receive_tv.setText("领取");
            System.out.println("领取");
        } else {
            webchat_dot_iv.setBackground(getResources().getDrawable(R.drawable.webchat_unreceive_dot));
            webchat_receive_tv.setText("不领取");
            System.out.println("不领取");
        }
    }

    /**
     * Asks the server to turn claiming on for user._id. On a succeeded reply the flag is committed
     * even while detached, but the views change only while attached; a reply not marked as
     * succeeded changes nothing. If the request fails, the views take the not-claiming look and
     * the flag stays as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void openReceive() {
        HttpManager.getInstance().webchat_updateAutoClaimWebchatSessionStatus(user._id, "open", new ResponseListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onFailed() {
                ToastUtils.showLong("修改领取会话失败");
                webchat_dot_iv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.webchat_unreceive_dot));
                webchat_receive_tv.setText("不领取");
            }

            @Override
            public void onSuccess(String responseStr) {
                if (HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showLong("修改领取会话成功");
                    mEditor.putBoolean("claim_open", true);
                    mEditor.commit();
                    if (isAdded()) {
                        webchat_dot_iv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.webchat_receive_dot));
                        webchat_receive_tv.setText("领取");
                    }
                }
            }
        });
    }

    /**
     * Does the same as openReceive with close: a failure restores the claiming look, and a
     * succeeded reply switches the views to not claiming and then commits false. It touches the
     * views without an isAdded check.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void closeReceive() {
        HttpManager.getInstance().webchat_updateAutoClaimWebchatSessionStatus(user._id, "close", new ResponseListener() {
            @Override
            public void onFailed() {
                webchat_dot_iv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.webchat_receive_dot));
                webchat_receive_tv.setText("领取");
                ToastUtils.showLong("修改领取会话失败");
            }

            @Override
            public void onSuccess(String responseStr) {
                if (HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showLong("修改领取会话成功");
                    webchat_dot_iv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.webchat_unreceive_dot));
                    webchat_receive_tv.setText("不领取");
                    mEditor.putBoolean("claim_open", false);
                    mEditor.commit();
                }
            }
        });
    }


    private void initViewPager() {

        // Titles and fragments are added in the same order, so index 0 is the to-do list and index
        // 1 is all sessions.
        mTitleDataList.add("待处理");
        mTitleDataList.add("全部会话");

        mFragmentList = new ArrayList<>();
        webchatAllFragment = new WebChatAllFragment();
        webchatTodoFragment = new WebChatTodoFragment();

        mFragmentList.add(webchatTodoFragment);
        mFragmentList.add(webchatAllFragment);

        // Uses the child fragment manager, so the page fragments belong to this fragment.
        mVpAdapter = new VPAdapter(getChildFragmentManager(), mFragmentList, mTitleDataList);
        mViewPager.setAdapter(mVpAdapter);
        // The listener below is added after this call, so it does not run for the first page; the
        // search icon's starting visibility comes from the layout.
        mViewPager.setCurrentItem(0);


        //监听viewpager滑动事件
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Search is shown only on the all-sessions page; any other position leaves the
                // icon's visibility unchanged.
                switch (position) {
                    case 0://待处理
                        webchat_search_iv.setVisibility(View.GONE);
                        break;
                    case 1://全部会话
                        webchat_search_iv.setVisibility(View.VISIBLE);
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
                // The null guard yields zero tabs; after initViewPager the count is 2.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.black));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                // The index matches the pager position because titles and pages share the same
                // order.
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tapped title switches the pager, and the indicator follows through
                        // ViewPagerHelper.bind.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline spans the title's text width rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.customer_blue));
                return indicator;
            }
        });
        // Adjust mode spreads the titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        mIndicator.setNavigator(commonNavigator);
    }

}
