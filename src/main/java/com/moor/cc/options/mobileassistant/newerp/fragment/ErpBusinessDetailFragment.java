/*
 * Loads an order by busId, renders its summary, its followers and one row per field, and wires the
 * host ErpNewDetailActivity's bottom bar. Only when the current user is the order's handler are
 * the current step's fields editable, Save shown, and Deal shown if the order has actions. Edited
 * values are gathered from the edits and phones maps, filled on each render. They go with Save or
 * a step action. DoneResponseHandler then posts refresh events that this fragment's own bus
 * subscription hears, so the detail reloads. Phone lists round-trip through
 * CustomerAddPhoneActivity, with phoneFieldId recording which field is open.
 */
package com.moor.cc.options.mobileassistant.newerp.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.ErpFollowAgentRefresh;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.options.ma.business.activity.ErpAttentionActivity;
import com.moor.cc.options.ma.business.activity.ErpChangeClientActivity;
import com.moor.cc.options.ma.business.activity.ErpRemarkActivity;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.erp.activity.AddFollowAgentActivity;
import com.moor.cc.options.mobileassistant.erp.activity.ErpFollowAgentActivity;
import com.moor.cc.options.mobileassistant.erp.event.AddFollowAgent;
import com.moor.cc.options.mobileassistant.model.FieldData;
import com.moor.cc.options.mobileassistant.model.MAAction;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.MACol;
import com.moor.cc.options.mobileassistant.model.MAErpDetail;
import com.moor.cc.options.mobileassistant.model.MAFields;
import com.moor.cc.options.mobileassistant.model.MAStepFields;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.options.mobileassistant.newerp.activity.CustomerAddPhoneActivity;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The detail tab of an order: its flow, step, handler and followers, and every field of its flow.
 * When the agent handles the order, the fields of the current step can be edited (a phone list in
 * CustomerAddPhoneActivity) and saved, or sent with one of the step's actions. It also wires the
 * activity's bottom bar: remark, handler change and followers.
 */
public class ErpBusinessDetailFragment extends Fragment {

    /**
     * The request code that onActivityResult checks to take back an edited phone list.
     */
    static final int REQUEST_PHONE = 17;
    /**
     * These field types get an EditText on an editable step. Any other type except "phone" stays
     * read-only.
     */
    private static final List<String> TEXT_TYPES = java.util.Arrays.asList("single", "multi", "number", "date", "datetime");

    private String busId;
    /**
     * Read once when the fragment is created; its _id is compared with detail.master to decide
     * editing rights.
     */
    private User user = UserDao.getInstance().getUser();
    /**
     * Null until the first load succeeds, which is why the click handlers check it first.
     */
    private MAErpDetail detail;
    private TextView mInfo;
    private TextView mFollow;
    private LinearLayout mFields;
    /** The edited text fields of the current step, by field id. */
    private HashMap<String, EditText> edits = new HashMap<>();
    /** The edited phone lists of the current step, by field id. */
    private HashMap<String, Option> phones = new HashMap<>();
    /**
     * Set just before the phone editor opens and read when the result comes back. It is never
     * cleared.
     */
    private String phoneFieldId;
    /**
     * Cleared in onDestroyView; clear() leaves it usable, so a recreated view can subscribe again.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_erp_business_detail, container, false);
        // The arguments must carry "busId"; every request on this screen uses it.
        busId = getArguments().getString("busId");
        mInfo = (TextView) view.findViewById(R.id.erp_detail_tv_info);
        mFollow = (TextView) view.findViewById(R.id.erp_detail_tv_follow);
        mFields = (LinearLayout) view.findViewById(R.id.erp_detail_ll_fields);
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithOrder(ErpFollowAgentActivity.class);
            }
        });
        view.findViewById(R.id.erp_detail_tv_follow_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithOrder(AddFollowAgentActivity.class);
            }
        });
        // The host must be an ErpNewDetailActivity, because the bottom-bar views are taken from
        // it.
        wireBottomBar((ErpNewDetailActivity) getActivity());
        // Saving, a step action, adding followers or a follower refresh all trigger a fresh load,
        // which rebuilds every row.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (RxEventUtils.isRefreshAllDetail(event) || event instanceof AddFollowAgent
                        || event instanceof ErpFollowAgentRefresh) {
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
        // Stops the reloads once the view is gone, so events no longer touch views that were
        // dropped.
        mCompositeSubscription.clear();
    }

    private void wireBottomBar(ErpNewDetailActivity activity) {
        activity.getErpDetailRemarkRe().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ErpRemarkActivity.class);
                intent.putExtra("businessId", busId);
                startActivity(intent);
            }
        });
        activity.getErpDetailChangeclientRe().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the handler needs detail.roles, so taps before the first load do
                // nothing.
                if (detail != null) {
                    Intent intent = new Intent(getActivity(), ErpChangeClientActivity.class);
                    intent.putExtra("businessId", busId);
                    intent.putExtra("roles", new ArrayList<>(detail.roles));
                    startActivity(intent);
                }
            }
        });
        activity.getErpDetailAttentionRe().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithOrder(ErpAttentionActivity.class);
            }
        });
        activity.getErpDetailDeal().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAction();
            }
        });
        activity.getErpDetailSave().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the current step's edited values, as collected by editedFields.
                HttpManager.getInstance().updateBusiness(user._id, busId, editedFields(), new DoneResponseHandler("保存"));
            }
        });
    }

    /** Opens a follower screen with the order id and its current followers. */
    private void startWithOrder(Class<?> target) {
        if (detail != null) {
            Intent intent = new Intent(getActivity(), target);
            // The follower ids are copied into an ArrayList because putStringArrayListExtra takes
            // only that type.
            intent.putStringArrayListExtra("followAgents", new ArrayList<>(detail.followedAgents));
            intent.putExtra("businessId", busId);
            startActivity(intent);
        }
    }

    private void loadData() {
        HttpManager.getInstance().getBusinessDetailById(user._id, busId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // A reply that lands after the fragment left its activity is dropped, and the
                // load-failed toast is shown then too.
                if (HttpParser.getSucceed(responseStr) && getActivity() != null) {
                    detail = MobileAssitantParser.getErpDetail(responseStr);
                    showDetail();
                } else {
                    ToastUtils.showShort("工单加载失败");
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("网络异常，数据加载失败");
            }
        });
    }

    private void showDetail() {
        // Whether the current user is the order's handler. This gates field editing, Save and
        // Deal.
        boolean mine = user._id.equals(detail.master);
        // If the handler is not in the agent cache or there is none, the line is blank for a
        // "complete" order and shows a to-be-claimed label otherwise.
        MAAgent master = MobileAssitantCache.getInstance().getAgentById(detail.master);
        mInfo.setText("工单编号：" + detail.number
                + "\n工单类型：" + detail.flow
                + "\n当前步骤：" + detail.step
                + "\n当前处理人：" + (master != null ? master.displayName : "complete".equals(detail.status) ? "" : "待领取")
                + "\n优先级：" + detail.priority
                + "\n创建人：" + detail.createUser
                + "\n创建时间：" + detail.createTime);
        // Names are joined with "、", and ids missing from the cache are shown raw. For followers
        // [a, b] with only a cached as "Ann", the line reads count 2, "Ann、b".
        StringBuilder names = new StringBuilder();
        for (String id : detail.followedAgents) {
            MAAgent agent = MobileAssitantCache.getInstance().getAgentById(id);
            names.append(names.length() == 0 ? "" : "、").append(agent != null ? agent.displayName : id);
        }
        mFollow.setText("关注人(" + detail.followedAgents.size() + ")：" + names);

        // A non-handler gets an empty set, so every row stays read-only and Save is hidden.
        Set<String> editable = mine ? stepFieldIds() : new HashSet<String>();
        // Every reload rebuilds the rows, so the old maps and views are dropped. Otherwise stale
        // EditTexts from the last render would still be read on save.
        edits.clear();
        phones.clear();
        mFields.removeAllViews();
        for (final FieldData field : detail.fieldDatas) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_erp_field, mFields, false);
            ((TextView) row.findViewById(R.id.erp_field_tv_name)).setText(field.name);
            TextView value = (TextView) row.findViewById(R.id.erp_field_tv_value);
            value.setText(field.value);
            if (editable.contains(field._id) && "phone".equals(field.type)) {
                Option option = new Option();
                option.name = field.name;
                // A phone field with no numbers gets an empty list, so the editor and editedFields
                // always have a list to walk.
                option.options = field.options != null ? field.options : new ArrayList<Option>();
                phones.put(field._id, option);
                // An empty phone field shows a tap-to-edit prompt in place of its value.
                value.setText(field.value.isEmpty() ? "点击编辑" : field.value);
                value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneFieldId = field._id;
                        Intent intent = new Intent(getActivity(), CustomerAddPhoneActivity.class);
                        // Passes the current entry in phones, which already holds any earlier edit
                        // made in this render.
                        intent.putExtra("option", phones.get(field._id));
                        startActivityForResult(intent, REQUEST_PHONE);
                    }
                });
            } else if (editable.contains(field._id) && TEXT_TYPES.contains(field.type)) {
                EditText edit = (EditText) row.findViewById(R.id.erp_field_et_value);
                edit.setText(field.value);
                edit.setVisibility(View.VISIBLE);
                value.setVisibility(View.GONE);
                edits.put(field._id, edit);
            }
            // The row is tagged with the field id so onActivityResult can find it with
            // findViewWithTag.
            row.setTag(field._id);
            mFields.addView(row);
        }
        ErpNewDetailActivity activity = (ErpNewDetailActivity) getActivity();
        activity.getErpDetailDeal().setVisibility(mine && detail.actions.size() > 0 ? View.VISIBLE : View.GONE);
        // Save shows when the step lists any field at all, even if none of those fields is of an
        // editable type here.
        activity.getErpDetailSave().setVisibility(mine && editable.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The ids of the fields the current step shows. */
    private Set<String> stepFieldIds() {
        // The step is looked up in the cache by detail.stepId. A missing step or missing step
        // fields gives an empty set, which leaves nothing editable.
        Set<String> ids = new HashSet<>();
        MABusinessStep step = MobileAssitantCache.getInstance().getBusinessStep(detail.stepId);
        if (step != null && step.stepFields != null) {
            for (MAStepFields stepFields : step.stepFields) {
                for (MACol col : stepFields.cols) {
                    for (MAFields field : col.fields) {
                        ids.add(field._id);
                    }
                }
            }
        }
        return ids;
    }

    /** One action goes at once; with several the agent picks one. */
    private void chooseAction() {
        if (detail == null || detail.actions.isEmpty()) {
            return;
        }
        // A single action runs without asking.
        if (detail.actions.size() == 1) {
            excute(detail.actions.get(0));
            return;
        }
        // Names keep the order of actions, so the dialog's `which` index picks the matching
        // action.
        String[] names = new String[detail.actions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = detail.actions.get(i).name;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("请选择操作")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        excute(detail.actions.get(which));
                    }
                })
                .show();
    }

    private void excute(MAAction action) {
        // The step action and the current edited values go in one request.
        HttpManager.getInstance().excuteBusinessStepAction(user._id, busId, action._id, editedFields(),
                new DoneResponseHandler(action.name));
    }

    /** The edited values: text as typed, a phone list as [{key, state}]. */
    private JSONObject editedFields() {
        // Trimmed text goes under each field id, and each phone list becomes an array. For
        // example, edits {f1: " abc "} and phones {f2: [key "100", state "work"]} give
        // {"f1":"abc","f2":[{"key":"100","state":"work"}]}.
        JSONObject fields = new JSONObject();
        try {
            for (String id : edits.keySet()) {
                fields.put(id, edits.get(id).getText().toString().trim());
            }
            for (String id : phones.keySet()) {
                JSONArray array = new JSONArray();
                for (Option phone : phones.get(id).options) {
                    array.put(new JSONObject().put("key", phone.key).put("state", phone.state));
                }
                fields.put(id, array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fields;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or no field on record, leaves the stored list and its row unchanged.
        if (requestCode == REQUEST_PHONE && resultCode == Activity.RESULT_OK && phoneFieldId != null) {
            Option option = (Option) data.getSerializableExtra("list");
            // The returned Option replaces the stored one whole, so editedFields sends exactly
            // what the editor returned.
            phones.put(phoneFieldId, option);
            StringBuilder text = new StringBuilder();
            for (Option phone : option.options) {
                // One line per number, in the form "key state"; the trim below removes stray outer
                // spaces.
                text.append(text.length() == 0 ? "" : "\n").append(phone.key).append(" ").append(phone.state);
            }
            TextView value = (TextView) mFields.findViewWithTag(phoneFieldId).findViewById(R.id.erp_field_tv_value);
            value.setText(text.toString().trim());
        }
    }

    /** After a save or an action: the detail and every order list load again. */
    private class DoneResponseHandler implements ResponseListener {
        /**
         * The label of the operation, which starts each toast.
         */
        private final String what;

        DoneResponseHandler(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(String responseStr) {
            if (HttpParser.getSucceed(responseStr)) {
                ToastUtils.showShort(what + "成功");
                // Posts two refresh events: the first makes this fragment reload through its own
                // subscription, and the second asks the order lists to reload.
                RxBus.getInstance().send(RxEventUtils.refreshAllDetail());
                RxBus.getInstance().send(RxEventUtils.refreshAllOrderPages());
            } else if ("user_not_authorized".equals(HttpParser.getMessage(responseStr))) {
                ToastUtils.showShort("很抱歉，您无权限进行此操作");
            } else {
                ToastUtils.showShort(what + "失败");
            }
        }

        @Override
        public void onFailed() {
            ToastUtils.showShort(what + "失败");
        }
    }
}
