/*
 * Shows paged action log entries for one customer, filtered by two drop-down menus: acting agent
 * and action type. customerId comes from the intent extras. actionUser, type and page are shared
 * state that the menu listeners, pull-to-refresh and startProcess all read and write, and every
 * filter change resets page to 1 and reloads. Agent names come from MobileAssitantCache and are
 * turned back into ids through agentIdMaps. After each request, onRefreshComplete disables pull-up
 * once fewer than size entries are held.
 */
package com.moor.cc.option.customer.plan.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.dropdownmenu.OnMenuSelectedListener;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.option.customer.plan.adapter.CustomerActionLogAdapter;
import com.moor.cc.option.customer.plan.bean.CustomerActionLog;
import com.moor.cc.option.customer.utils.CustomerLogUtil;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerActionLogActivity extends BaseSimpleActivity implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {
    @Bind(R.id.customer_action_agent_menu)
    DropDownMenu mAgentMenu;
    @Bind(R.id.customer_action_type_menu)
    DropDownMenu mTypeMenu;
    @Bind(R.id.contact_action_log_lv)
    PullToRefreshListView mPullRefreshListView;
    private CustomerActionLogAdapter mAdapter;
    private int mSort = 1;
    private int page = 1;
    /**
     * Threshold compared with the number of entries held, in onRefreshComplete; it is not sent
     * with the request.
     */
    private int size = 20;
    String customerId;
    String customerName;
    /**
     * Agent id filter sent with every request. It is empty until an agent is picked, when 全部 is
     * chosen, or when reading the menu item throws.
     */
    String actionUser = "";
    /**
     * Action type filter from CustomerLogUtil.getType; it is empty until a type is picked or when
     * that conversion throws.
     */
    String type = "";
    private View mUIFooter;
    /**
     * Maps each agent's display name to its id for the agent menu. Two agents with the same name
     * both map to the id of the later one.
     */
    HashMap<String, String> agentIdMaps = new HashMap<>();

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_action_log_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("操作日志").setLeftText("客户详情");
        // Empty when the intent or its extras are missing; extras without customerId give null
        // from Bundle.getString.
        customerId = (getIntent() == null || getIntent().getExtras() == null) ? "" : getIntent().getExtras().getString
                ("customerId");
        mAdapter = new CustomerActionLogAdapter(null);
        PullToRefreshListViewUtil.setCommonEmptyView(this, mPullRefreshListView, "暂无操作日志");
        mPullRefreshListView.setAdapter(mAdapter);
        mUIFooter = LayoutInflater.from(this).inflate(R.layout.footer, null);
        mUIFooter.setVisibility(View.GONE);
        mPullRefreshListView.getRefreshableView().addFooterView(mUIFooter);
        //刷新事件
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        // The menus are set up before the first load; their listeners reset page and call
        // startProcess themselves.
        initMenu();
        startProcess();
    }

    private void initMenu() {
        mTypeMenu.setmMenuCount(1);
        mTypeMenu.setmShowCount(7);
        mTypeMenu.setDefaultMenuTitle(getResources().getStringArray(R.array.customer_all_type));
        mTypeMenu.setIsDebug(false);
        mTypeMenu.setmMenuTitleTextSize(15);
        mTypeMenu.setmMenuTitleTextColor(ContextCompat.getColor(context, R.color.font_gray_666));
        //列表字体大小
        mTypeMenu.setmMenuListTextSize(14);
        //列表字体颜色
        mTypeMenu.setmMenuListTextColor(ContextCompat.getColor(context, R.color.font_black_000));
        //点击后选中Menu的背景色
        mTypeMenu.setmMenuPressedBackColor(ContextCompat.getColor(context, R.color.bg_white_sub_ff));
        //点击后选中Menu的标题颜色
        mTypeMenu.setmMenuPressedTitleTextColor(ContextCompat.getColor(context, R.color.fn_nav_blue));
        //点击后列表选中项字体颜色
        mTypeMenu.setmMenuListSelectedTextColor(ContextCompat.getColor(context, R.color.font_black_000));
        mTypeMenu.setmCheckIcon(R.drawable.icon_drop_menu_selected);
        mTypeMenu.setmUpArrow(R.drawable.icon_drop_menu_up);
        mTypeMenu.setmDownArrow(R.drawable.icon_drop_menu_down);
        mTypeMenu.setShowDivider(true);
        mTypeMenu.setmMenuListDivider(ContextCompat.getDrawable(this, R.drawable.common_divider));
        mTypeMenu.setmMenuListBackDrawable(ContextCompat.getDrawable(this, R.drawable.common_drop_menu_list_bg));
        mTypeMenu.setmArrowMarginTitle(20);
        // A single String[] makes the one column that setmMenuCount(1) declares.
        List<String[]> items = new ArrayList<>();
        items.add(getResources().getStringArray(R.array.customer_action_type_menu_title_list));
        mTypeMenu.setmMenuItems(items);
        mTypeMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                try {
                    // The selected text is converted to a type code. Any exception falls back to
                    // an empty type instead of keeping the previous filter.
                    type = CustomerLogUtil.getType(mTypeMenu.getmMenuItem(ColumnIndex, RowIndex));
                } catch (Exception e) {
                    type = "";
                }
                // Reset so the new filter's results replace the list instead of being appended.
                page = 1;
                startProcess();
            }
        });

        // Read from the shared cache once, when the menu is built; later changes to the cache do
        // not reach the menu.
        List<MAAgent> agents = MobileAssitantCache.getInstance().getAgents();
        mAgentMenu.setmMenuCount(1);
        mAgentMenu.setmShowCount(7);
        mAgentMenu.setDefaultMenuTitle(getResources().getStringArray(R.array.customer_all));
        mAgentMenu.setIsDebug(false);
        mAgentMenu.setmMenuTitleTextSize(15);
        mAgentMenu.setmMenuTitleTextColor(ContextCompat.getColor(context, R.color.font_gray_666));
        //列表字体大小
        mAgentMenu.setmMenuListTextSize(14);
        //列表字体颜色
        mAgentMenu.setmMenuListTextColor(ContextCompat.getColor(context, R.color.font_black_000));
        //点击后选中Menu的背景色
        mAgentMenu.setmMenuPressedBackColor(ContextCompat.getColor(context, R.color.bg_white_sub_ff));
        //点击后选中Menu的标题颜色
        mAgentMenu.setmMenuPressedTitleTextColor(ContextCompat.getColor(context, R.color.fn_nav_blue));
        //点击后列表选中项字体颜色
        mAgentMenu.setmMenuListSelectedTextColor(ContextCompat.getColor(context, R.color.font_black_000));
        mAgentMenu.setmCheckIcon(R.drawable.icon_drop_menu_selected);
        mAgentMenu.setmUpArrow(R.drawable.icon_drop_menu_up);
        mAgentMenu.setmDownArrow(R.drawable.icon_drop_menu_down);
        mAgentMenu.setShowDivider(true);
        mAgentMenu.setmMenuListDivider(ContextCompat.getDrawable(this, R.drawable.common_divider));
        mAgentMenu.setmMenuListBackDrawable(ContextCompat.getDrawable(this, R.drawable.common_drop_menu_list_bg));
        mAgentMenu.setmArrowMarginTitle(20);
        List<String[]> agentItems = new ArrayList<>();
        // One slot more than there are agents. With three agents, index 0 holds 全部 and indices 1
        // to 3 hold their display names.
        String[] types = new String[agents.size() + 1];
        for (int i = 0; i < agents.size(); i++) {
            types[i + 1] = agents.get(i).displayName;
            agentIdMaps.put(agents.get(i).displayName, agents.get(i)._id);
        }
        types[0] = "全部";
        // 全部 maps to an empty id, so choosing it sends an empty actionUser.
        agentIdMaps.put("全部", "");
        agentItems.add(types);
        mAgentMenu.setmMenuItems(agentItems);
        mAgentMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                try {
                    // HashMap.get returns null for an unknown name instead of throwing, so the
                    // catch only handles failures of getmMenuItem.
                    actionUser = agentIdMaps.get(mAgentMenu.getmMenuItem(ColumnIndex, RowIndex));
                } catch (Exception e) {
                    actionUser = "";
                }
                // A filter change starts again from page 1.
                page = 1;
                startProcess();
            }
        });
    }


    /**
     * Shared load path for first load, filters and pulls. It resets the pull mode and footer, then
     * requests the current page for customerId with the actionUser and type filters. doOnError
     * sits before map, so it sees request failures but not an exception thrown while parsing;
     * after a parse failure, page keeps its value.
     */
    private void startProcess() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mUIFooter.setVisibility(View.GONE);
        RepositoryManager.getInstance().obtainApiService(CustomerApiService.class)
                .queryActionLog(user._id, customerId, actionUser, type, page)
                .doOnSubscribe(() -> showLoadingDialog())
                .finallyDo(() -> onRefreshComplete())
                .doOnError(e -> {
                    if (page > 1) {
                        page = page - 1;
                    }
                })
                .map(responseStr -> HttpParser.getCustomerActionLog(responseStr))
                .subscribe(new CommonSubscriber<CustomerActionLog>(this) {
                    @Override
                    public void onNext(CustomerActionLog data) {
                        // Page 1 always clears the old rows first, so an empty result after a
                        // filter change leaves no stale entries.
                        if (page == 1) {
                            mAdapter.clear();
                        }
                        // Null or an empty list. On page 1 this shows the empty state. On a later
                        // page the loaded rows stay, and the refresh is ended here and then again
                        // by finallyDo.
                        if (data == null || data.getList().size() == 0) {
                            if (page == 1) {
                                showEmpty();
                            } else {
                                showContent();
                                onRefreshComplete();
                            }

                        } else {
                            showContent();
                            // Page 1 replaces the rows, and later pages are appended to them.
                            if (page == 1) {
                                mAdapter.replaceAll(data.getList());
                            } else {
                                mAdapter.addAll(data.getList());
                            }
                        }
                    }
                });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        startProcess();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request; the error handler in startProcess steps it back if the
        // request fails.
        page = page + 1;
        startProcess();
    }

    /**
     * 刷新完成后调用方法
     */
    public void onRefreshComplete() {
        dismissLoadingDialog();
        mPullRefreshListView.onRefreshComplete();
        // The total held is compared: 7 entries give 7 < 20, so only pull-down remains and the
        // footer shows; 20 or more keep both directions.
        if (mAdapter.getData() != null && mAdapter.getData().size() < size) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUIFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one to index the adapter data. A tap on the footer gives
        // an index at or past the data size and returns early.
        position = position - 1;
        if (position >= mAdapter.getData().size()) {
            return;
        }
        CustomerActionLog.ListBean bean = (CustomerActionLog.ListBean) mAdapter.getData().get(position);
    }



}
