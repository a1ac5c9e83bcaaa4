/*
 * Notification center that lists the user's notifications page by page from the server, lets each
 * row be deleted or opened, and marks an unread item as read when it is opened. Three loaders
 * share the page counter. The first load and load-more append results, while pull-to-refresh, a
 * newNotification bus event and a successful read all reset to page 1 and replace the list. A page
 * holding any count other than 20 items stops further load-more.
 */
package com.moor.cc.options.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.event.newNotification;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.NotificationItem;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.RegexUtils;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.utils.WindowUtils;
import com.moor.cc.common.views.newEasyrecyclerview.EasyRecyclerView;
import com.moor.cc.common.views.newEasyrecyclerview.adapter.BaseViewHolder;
import com.moor.cc.common.views.newEasyrecyclerview.adapter.RecyclerArrayAdapter;
import com.moor.cc.common.views.newEasyrecyclerview.decoration.DividerDecoration;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;
import com.moor.cc.options.notification.ViewHolder.NotificationItemViewHolder;
import com.moor.cc.options.setting.MoorWebCenter;
import com.moor.cc.common.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心
 */
public class NotificationActivity extends BaseSimpleActivity {
    private EasyRecyclerView mEasyRecyclerView;
    private RecyclerArrayAdapter<NotificationItem> adapter;

    /**
     * One-based page number sent to getNotifyList. Load-more advances it before requesting, and
     * the refresh path resets it to 1.
     */
    private int page = 1;
    private Context mContext;
    private User user;
    /**
     * Holds only the most recently created row holder, because OnCreateViewHolder overwrites it
     * each time.
     */
    private NotificationItemViewHolder notiHolder;

    private LoadingDialog mLoadingDialog;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.notification_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The back button sets RESULT_OK before finishing, so the launching screen receives that
        // result on this path.
        getToolbar().setTitleName("通知中心").findViewById(R.id.toolbar_back).setOnClickListener(view -> {
            setResult(RESULT_OK);
            this.finish();
        });
        initView();

        initFirstDatas();
    }

    private void initFirstDatas() {
        // Only the first load shows this blocking dialog; refresh and load-more run without it.
        mLoadingDialog.show(getSupportFragmentManager(), "加载中...");
        HttpManager.getInstance().getNotifyList(user._id, page, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // The dialog is dismissed before parsing, so it is also gone when parsing fails.
                mLoadingDialog.dismiss();
                try {
                    JSONObject jb = new JSONObject(responseStr);
                    JSONArray listDb = jb.getJSONArray("list");
                    List<NotificationItem> bjb = new ArrayList<>();
                    // Each element must carry _id, title, createTime, content, isRead, type and a
                    // data object. A missing key throws JSONException, which drops the whole page
                    // and shows a toast.
                    for (int i = 0; i < listDb.length(); i++) {
                        JSONObject each = (JSONObject) listDb.get(i);
                        NotificationItem notificationItem = new NotificationItem();
                        notificationItem.set_id(each.getString("_id"));
                        notificationItem.setTitlename(each.getString("title"));
                        notificationItem.setCreateTime(each.getString("createTime"));
                        notificationItem.setContent(each.getString("content"));
                        notificationItem.setRead(each.getBoolean("isRead"));
                        notificationItem.setStype(each.getString("type"));
                        JSONObject jbe = each.getJSONObject("data");
                        // The business ids are kept only when both are present. Otherwise they
                        // stay unset, and the click handler passes them through
                        // NullUtil.checkNull.
                        if (jbe.has("businessId") && jbe.has("customerId")) {
                            notificationItem.setBusinessId(jbe.getString("businessId"));
                            notificationItem.setCustomerId(jbe.getString("customerId"));
                        }
                        bjb.add(notificationItem);
                    }
                    if (bjb.size() > 0) {
                        adapter.addAll(bjb);
                        // 20 is treated as the full page size. For example, 20 items keeps
                        // load-more enabled so page 2 can be fetched, while 13 items, or any count
                        // other than 20, stops it.
                        if (bjb.size() != 20) {
                            adapter.stopMore();
                        }
                    } else {
                        // An empty page adds nothing and also ends load-more.
                        adapter.stopMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("数据异常，解析失败！");
                }
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(mContext, "数据请求异常！");
                mLoadingDialog.dismiss();
            }
        });
    }

    private void initView() {
        mContext = NotificationActivity.this;
        mLoadingDialog = new LoadingDialog();
        user = UserDao.getInstance().getUser();
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.notifi_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mEasyRecyclerView.setLayoutManager(linearLayoutManager);
        // Half-dp light grey divider; setDrawLastItem also draws it after the final row.
        DividerDecoration dividerDecoration = new DividerDecoration(Color.parseColor("#E0E1E1"), WindowUtils.dip2px(0.5f), WindowUtils.dip2px(16f), 0);
        dividerDecoration.setDrawLastItem(true);
        mEasyRecyclerView.addItemDecoration(dividerDecoration);
        adapter = new RecyclerArrayAdapter<NotificationItem>(mContext) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder gets the same two callbacks. Both report an adapter position, which
                // is resolved against the adapter's current items when the event fires.
                notiHolder = new NotificationItemViewHolder(parent, adapter.getBinderHelper());
                notiHolder.setOnDeleteItemListen(new NotificationItemViewHolder.OnDeleteItemListen() {
                    @Override
                    public void setRemove(String _id, int poition) {
                        removeData(_id, poition);
                    }
                });
                notiHolder.setOnClickItemListen(new NotificationItemViewHolder.OnClickItemListen() {
                    @Override
                    public void setClick(int position) {
                        // The item is looked up by position at click time. A read request is sent
                        // only for unread items, and navigation happens right away without waiting
                        // for that request.
                        NotificationItem notificationItem1 = adapter.getItem(position);
                        if (!notificationItem1.getRead()) {
                            readNotification(notificationItem1._id);
                        }
                        // Routing by type: "business" opens the ERP detail screen with its
                        // business and customer ids, and "announcement" opens either a web page or
                        // the plain detail view. Any other type only shows a toast.
                        if (notificationItem1.getStype().equals("business")) {
                            Intent start = new Intent(mContext, ErpNewDetailActivity.class);
                            start.putExtra("busId", NullUtil.checkNull(notificationItem1.getBusinessId()));
                            start.putExtra("customerId", NullUtil.checkNull(notificationItem1.getCustomerId()));
                            startActivity(start);
                        } else if (notificationItem1.getStype().equals("announcement")) {
                            // Trims whitespace and strips zero-width spaces (U+200B), so a body
                            // made of a zero-width space followed by a URL becomes the bare URL
                            // and passes RegexUtils.isURL.
                            String finString = notificationItem1.getContent().toString().trim().replace("\u200B", "");
                            // A URL body opens in the in-app web view; any other body is shown as
                            // HTML by NotifiShowActivity.
                            if (RegexUtils.isURL(finString)) {
                                Intent forumIntent = new Intent(mContext, MoorWebCenter.class);
                                forumIntent.putExtra("OpenUrl", finString);
                                forumIntent.putExtra("titleName", "系统通知");
                                startActivity(forumIntent);
                            } else {
                                NotifiShowActivity.startActivity(mContext, notificationItem1);
                            }
                        } else {
                            ToastUtils.showShort("当前版本不支持该类型跳转!");
                        }
                    }
                });
                return notiHolder;
            }
        };

        mEasyRecyclerView.setAdapterWithProgress(adapter);
        // Layout used for the no-more state that stopMore switches to.
        adapter.setNoMore(R.layout.footer);
        adapter.clear();
        // Pull-to-refresh goes through reLoadindDataList, which resets page to 1.
        mEasyRecyclerView.setRefreshListener(() -> reLoadindDataList());

        // Load-more advances page before requesting, and intiDatas steps it back if the request
        // fails.
        adapter.setMore(R.layout.view_more, () -> {
            page++;
            intiDatas();
        });

        // Any newNotification event on the bus reloads the first page; other event types are
        // ignored.
        addSubscribe(RxBus.getInstance().toObserverable().subscribe((Event) -> {
            if (Event instanceof newNotification) {
                reLoadindDataList();
            }
        }));
    }

    private void readNotification(String noticeID) {
        HttpManager.getInstance().readNotify(user._id, noticeID, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // Reloads only when the server reports success, so the row's read state comes from
                // a fresh first page rather than a local update. Any rows loaded from later pages
                // are dropped by that reload.
                if (HttpParser.getSucceed(responseStr)) {
                    reLoadindDataList();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void reLoadindDataList() {
        // Resets to page 1 so a later load-more continues with page 2.
        page = 1;
        HttpManager.getInstance().getNotifyList(user._id, page, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jb = new JSONObject(responseStr);
                    JSONArray listDb = jb.getJSONArray("list");
                    List<NotificationItem> bjb = new ArrayList<>();
                    for (int i = 0; i < listDb.length(); i++) {
                        JSONObject each = (JSONObject) listDb.get(i);
                        NotificationItem notificationItem = new NotificationItem();
                        notificationItem.set_id(each.getString("_id"));
                        notificationItem.setTitlename(each.getString("title"));
                        notificationItem.setCreateTime(each.getString("createTime"));
                        notificationItem.setContent(each.getString("content"));
                        notificationItem.setRead(each.getBoolean("isRead"));
                        notificationItem.setStype(each.getString("type"));
                        JSONObject jbe = each.getJSONObject("data");
                        if (jbe.has("businessId") && jbe.has("customerId")) {
                            notificationItem.setBusinessId(jbe.getString("businessId"));
                            notificationItem.setCustomerId(jbe.getString("customerId"));
                        }
                        bjb.add(notificationItem);
                    }
                    // Existing rows are replaced only when the new page is non-empty. An empty
                    // result leaves the old rows in place and just ends load-more.
                    if (bjb.size() > 0) {
                        adapter.removeAll();
                        adapter.addAll(bjb);
                        if (bjb.size() != 20) {
                            adapter.stopMore();
                        }
                    } else {
                        adapter.stopMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("数据异常，解析失败！");
                }
            }

            @Override
            public void onFailed() {
            }
        });

    }


    /**
     * Deletes on the server first and removes the row locally only when HttpParser reports
     * success. The row is removed at the position captured when delete was tapped.
     */
    private void removeData(String each, int position) {
        mLoadingDialog.show(getSupportFragmentManager(), "删除中");
        HttpManager.getInstance().removeNotify(user._id, each, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                if (HttpParser.getSucceed(responseStr)) {
                    adapter.remove(position);
                } else {
                    ToastUtil.showToast(mContext, "删除失败！");
                }
                // Dismissed on both outcomes; the failure callback below does the same.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailed() {
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Load-more request for the current page. Results are parsed the same way as the first load
     * and appended after the existing rows.
     */
    private void intiDatas() {
        HttpManager.getInstance().getNotifyList(user._id, page, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jb = new JSONObject(responseStr);
                    JSONArray listDb = jb.getJSONArray("list");
                    List<NotificationItem> bjb = new ArrayList<>();
                    for (int i = 0; i < listDb.length(); i++) {
                        JSONObject each = (JSONObject) listDb.get(i);
                        NotificationItem notificationItem = new NotificationItem();
                        notificationItem.set_id(each.getString("_id"));
                        notificationItem.setTitlename(each.getString("title"));
                        notificationItem.setCreateTime(each.getString("createTime"));
                        notificationItem.setContent(each.getString("content"));
                        notificationItem.setRead(each.getBoolean("isRead"));
                        notificationItem.setStype(each.getString("type"));
                        JSONObject jbe = each.getJSONObject("data");
                        if (jbe.has("businessId") && jbe.has("customerId")) {
                            notificationItem.setBusinessId(jbe.getString("businessId"));
                            notificationItem.setCustomerId(jbe.getString("customerId"));
                        }
                        bjb.add(notificationItem);
                    }
                    if (bjb.size() > 0) {
                        adapter.addAll(bjb);
                        if (bjb.size() != 20) {
                            adapter.stopMore();
                        }
                    } else {
                        adapter.stopMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("数据异常，解析失败！");
                }
            }

            @Override
            public void onFailed() {
                // The page was advanced before this request; a failed load keeps the old page.
                page--;
                // Re-enables the load-more trigger so the same page can be requested again.
                adapter.resumeMore();
            }
        });
    }
}
