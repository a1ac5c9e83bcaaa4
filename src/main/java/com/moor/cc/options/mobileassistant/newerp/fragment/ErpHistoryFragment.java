/*
 * Shows the history entries of one business record, whose id comes from the "busId" argument, in a
 * ListView. The entries come from HttpManager.getBusinessDetailById, and
 * MobileAssitantParser.getErpDetail parses the response; its historyList becomes the adapter's
 * data. The fetch runs once when the view is created and again for each RxBus event that passes
 * RxEventUtils.isRefreshAllDetail. That subscription is held in a CompositeSubscription and
 * dropped in onDestroyView. The adapter reads the histories field on every call, so replacing the
 * list and calling notifyDataSetChanged is how new data reaches the screen.
 */
package com.moor.cc.options.mobileassistant.newerp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.FieldData;
import com.moor.cc.options.mobileassistant.model.MAErpHistory;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The history tab of an order, newest first: who did what and when, the step it moved between,
 * the remark and the field values it saved. It loads again on RefreshErpDetail.
 */
public class ErpHistoryFragment extends Fragment {

    private String busId;
    /**
     * Read once when the fragment object is created; its _id is the user id sent with every fetch.
     */
    private User user = UserDao.getInstance().getUser();
    /**
     * Starts empty, so the list shows zero rows until the first successful response. It is
     * replaced as a whole and never appended to.
     */
    private List<MAErpHistory> histories = new ArrayList<>();
    private HistoryAdapter mAdapter = new HistoryAdapter();
    /**
     * Lets onDestroyView drop the RxBus subscription made in onCreateView.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_erp_history, container, false);
        // Needs a "busId" argument; getArguments() must not be null here.
        busId = getArguments().getString("busId");
        ((ListView) view.findViewById(R.id.erp_history_lv)).setAdapter(mAdapter);
        // A new subscription is made for each created view. Clearing it in onDestroyView keeps a
        // recreated view from stacking a second live listener.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (RxEventUtils.isRefreshAllDetail(event)) {
                    loadData();
                }
            }
        }));
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes everything held but leaves the CompositeSubscription usable, so the
        // next onCreateView can add to it again.
        mCompositeSubscription.clear();
    }

    private void loadData() {
        HttpManager.getInstance().getBusinessDetailById(user._id, busId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // A response can arrive but still report failure; the rows already shown then stay
                // as they are and only a toast appears.
                if (HttpParser.getSucceed(responseStr)) {
                    // Replaces the reference the adapter reads through getCount and getView.
                    histories = MobileAssitantParser.getErpDetail(responseStr).historyList;
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort("工单历史加载失败");
                }
            }

            @Override
            public void onFailed() {
                // On a network failure the current list is kept.
                ToastUtils.showShort("网络异常，数据加载失败");
            }
        });
    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when there is no view to recycle. Every field is set again below,
                // so a reused row keeps no stale text.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_erp_history, parent, false);
            }
            MAErpHistory history = histories.get(position);
            // With fromStep "A" and step "B" the result is "A → B". If fromStep is empty or equal
            // to step, only "B" is shown.
            String move = history.fromStep.equals(history.step) || history.fromStep.isEmpty()
                    ? history.step : history.fromStep + " → " + history.step;
            ((TextView) convertView.findViewById(R.id.erp_history_tv_name)).setText(history.name + " " + history.action + "（" + move + "）");
            ((TextView) convertView.findViewById(R.id.erp_history_tv_time)).setText(history.time);
            // The details start from the remark. Each later part gets a newline only if something
            // is already there, so no blank first line appears. For example, an empty info, master
            // "X" and one field f=1 give "处理人：X\nf：1".
            StringBuilder info = new StringBuilder(history.info);
            if (!history.master.isEmpty()) {
                info.append(info.length() == 0 ? "" : "\n").append("处理人：").append(history.master);
            }
            for (FieldData data : history.historyData) {
                info.append(info.length() == 0 ? "" : "\n").append(data.name).append("：").append(data.value);
            }
            TextView infoTv = (TextView) convertView.findViewById(R.id.erp_history_tv_info);
            infoTv.setText(info);
            // Visibility is set both ways because recycled rows may carry the other state.
            infoTv.setVisibility(info.length() == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
