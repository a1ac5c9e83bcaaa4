/*
 * Lets the user pick a new handler for the business named by the "businessId" intent extra, from
 * the agents whose roles match the "roles" extra. initActivity builds the views, sets up the
 * toolbar's done action, loads the list and subscribes to the event bus, in that order. The agent
 * list is built on an io thread from MobileAssitantCache, given letter headers, sorted with
 * PinyinComparator and prefixed with an "自动选择" entry, then handed to ChangClientAdapter on the
 * main thread. Typing in the search box replaces the list with matching agents, and clearing the
 * box rebuilds the role list. Touching the sidebar scrolls to a section, and done sends the
 * adapter's selection to the server.
 */
package com.moor.cc.options.ma.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.ma.business.adapter.ChangClientAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserChecked;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserUnCheck;
import com.moor.cc.options.mobileassistant.erp.event.HaveOrderEvent;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 变更工单处理人
 */
public class ErpChangeClientActivity extends BaseSimpleActivity
        implements EasyRecyclerViewSidebar.OnTouchSectionListener {

    private EasyRecyclerView group_add_member_rv_users;
    private TextView imageFloatingTv;

    @Bind(R.id.erp_detail_changeclient_edit)
    EditText mEditText;// 搜索输入框
    private EasyFloatingImageView imageFloatingIv;    // 右侧字母索引显示控制
    private EasyRecyclerViewSidebar imageSidebar;   // 右侧字母索引列表显示
    /**
     * Grows and shrinks with ErpUserChecked and ErpUserUnCheck events from the bus, not with the
     * adapter's own selection.
     */
    private ArrayList<MAAgent> selectedContacts = new ArrayList<>();
    private ChangClientAdapter userAdapter;
    /**
     * Read once when the activity is constructed; its _id is sent as the acting user when the
     * handler is changed.
     */
    private User user = UserDao.getInstance().getUser();
    String businessId;
    private Context mContext;
    private Comparator pinyinComparator;
    /**
     * When the extra is absent this stays null, and the list then holds only the "自动选择" entry.
     */
    private List<String> roles;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_erp_changeclient;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mContext = this;
        // 业务id
        businessId = intent.getStringExtra("businessId");
        roles = (List<String>) intent.getSerializableExtra("roles");
        // initView must run before initMemberData, because it creates userAdapter and
        // pinyinComparator, and both are used when the list is loaded.
        initView();
        getToolbar().setTitleName("变更工单处理人")
                .setRightText("完成")
                .setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View view) {
                        // The adapter returns "xx" when nothing is chosen; in that case the only
                        // effect is a toast asking the user to pick a handler.
                        if (!userAdapter.getSelectId().equals("xx")) {
                            showLoadingDialog();
                            HttpManager.getInstance().changeBusinessMaster(user._id, businessId, userAdapter.getSelectId(), new ResponseListener() {
                                @Override
                                public void onFailed() {
                                    dismissLoadingDialog();
                                    ToastUtil.showToast(mContext, "变更处理人失败");
                                }

                                @Override
                                public void onSuccess(String responseStr) {
                                    dismissLoadingDialog();
                                    ToastUtil.showToast(mContext, "变更处理人成功！");
                                    // The refresh event and HaveOrderEvent(0) go out before
                                    // finish, so screens listening on RxBus reload after the
                                    // change.
                                    RxBus.getInstance().send(RxEventUtils.refreshAllDetail());
                                    RxBus.getInstance().send(new HaveOrderEvent(0));
                                    finish();
                                }
                            });
                        } else {
                            ToastUtil.showToast(mContext, "请选择处理人");
                        }

                    }
                });

        initMemberData();

        addRxBuxListener();
    }

    /**
     * The same list instance is cleared and refilled on each load and then given to the adapter,
     * so a rebuild changes the list the adapter already holds.
     */
    private List<MAAgent> newContactList = new ArrayList<>();

    private void initMemberData() {

        Observable<List<MAAgent>> observable_db = Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
            @Override
            public void call(Subscriber<? super List<MAAgent>> subscriber) {
                // An agent is added once for each listed role it holds, so an agent with two of
                // the roles appears twice.
                List<MAAgent> alluser = MobileAssitantCache.getInstance().getAgents();
                List<MAAgent> newUser = new ArrayList<>();
                if (null != roles) {
                    for (int j = 0; j < roles.size(); j++) {
                        String roleId = roles.get(j);
                        for (int k = 0; k < alluser.size(); k++) {
                            MAAgent agent = alluser.get(k);
                            if (ErpNewDetailUtils.arrayContainsStr(agent.role, roleId)) {
                                newUser.add(agent);
                            }
                        }
                    }
                }
                /**
                 * 设置 初始化数据
                 */
                newContactList.clear();
                try {
                    for (int i = 0; i < newUser.size(); i++) {
                        MAAgent contact = newUser.get(i);
                        // Clears selection and pinning flags, so a rebuilt list starts with
                        // nothing chosen.
                        contact.isSelect = false;
                        contact.top = false;
                        // Examples: pinyin "zhang" gives "Z"; "3li", "" or null give "#"; a first
                        // letter that uppercases to something outside A to Z also gives "#".
                        if (TextUtils.isEmpty(contact.pinyin)
                                || (contact.pinyin != null && Character.isDigit(contact.pinyin.charAt(0)))) {
                            contact.header = "#";
                        } else {
                            contact.header = contact.pinyin.substring(0, 1).toUpperCase();
                            char temp = contact.header.charAt(0);
                            if (temp < 'A' || temp > 'Z') {
                                contact.header = "#";
                            }
                        }
                        newContactList.add(contact);
                    }
                    // 排序
                    Collections.sort(newContactList, pinyinComparator);
                } catch (Exception e) {

                }
                // The entry with an empty _id is inserted after sorting, so it stays at position 0
                // whatever the comparator does.
                MAAgent allMember = new MAAgent();
                allMember._id = "";
                allMember.displayName = "自动选择";
                newContactList.add(0, allMember);
                // Only onNext is sent, so the observer's onCompleted and onError bodies never
                // matter here.
                subscriber.onNext(newContactList);
            }
        });
        // The list is built on the io scheduler but the adapter is updated on the main thread,
        // because view updates need the UI thread.
        observable_db.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MAAgent>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<MAAgent> contactsList) {
                        userAdapter.setList(contactsList);
                        userAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void addRxBuxListener() {
        // The subscription is held in the base class's composite subscription rather than kept
        // separately.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof ErpUserChecked) {
                            MAAgent contacts = ((ErpUserChecked) event).contacts;
                            selectedContacts.add(contacts);
                        } else if (event instanceof ErpUserUnCheck) {
                            MAAgent contacts = ((ErpUserUnCheck) event).contacts;
                            // Removal depends on MAAgent equality, so the event must carry an
                            // object equal to the one that was added.
                            selectedContacts.remove(contacts);
                        }
                    }
                }));
    }

    private void initView() {
        group_add_member_rv_users = (EasyRecyclerView) findViewById(R.id.group_add_admin_rv_members);
        userAdapter = new ChangClientAdapter();
        group_add_member_rv_users.setAdapter(userAdapter);

        pinyinComparator = new PinyinComparator();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // image sidebar
        imageSidebar = (EasyRecyclerViewSidebar) findViewById(R.id.section_sidebar);
        imageFloatingTv = (TextView) findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) findViewById(R.id.section_floating_iv);
        RelativeLayout imageFloatingRl = (RelativeLayout) findViewById(R.id.section_floating_rl);
        // The sidebar shows and hides this overlay while a section is touched; the text and image
        // inside it are switched in the touch callbacks below.
        imageSidebar.setFloatView(imageFloatingRl);
        imageSidebar.setOnTouchSectionListener(this);

        // mEditText must already be bound when initView runs; otherwise this call throws.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so input made only of spaces counts as empty and restores
                // the role-filtered list.
                final String key = mEditText.getText().toString().trim();
                if (!key.equals("")) {
                    // The search has no schedulers, so it runs on the UI thread and covers every
                    // cached agent, not only those with the roles. Results are unsorted and have
                    // no "自动选择" entry.
                    Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
                        @Override
                        public void call(Subscriber<? super List<MAAgent>> subscriber) {
                            List<MAAgent> users = MobileAssitantCache.getInstance().getAgents();
                            List<MAAgent> userFinal = new ArrayList<>();
                            for (MAAgent mm : users) {
                                // Matches by substring of display name or extension; a null
                                // displayName or exten in the cache does not match.
                                if ((mm.displayName != null && mm.displayName.contains(key))
                                        || (mm.exten != null && mm.exten.contains(key))) {
                                    userFinal.add(mm);
                                }
                            }
                            subscriber.onNext(userFinal);
                        }
                    }).subscribe(userFinalAction);
                } else {
                    initMemberData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Shared by every search; each result replaces the adapter's list.
     */
    Action1<List<MAAgent>> userFinalAction = new Action1<List<MAAgent>>() {
        @Override
        public void call(List<MAAgent> maAgents) {
            userAdapter.setList(maAgents);
            userAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        // Image sections show the image view and hide the letter text; letter sections do the
        // reverse.
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);
        // Only types 2601 and 2602 are passed on; any other type keeps the view's previous image
        // type.
        switch (imageSection.imageType) {
            case 2601:
                imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                imageFloatingIv.setImageType(2602);
                break;
        }
        GlideUtils.displayNative(imageFloatingIv, imageSection.resId);
        scrollToPosition(userAdapter.getPositionForSection(sectionIndex));
    }

    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection letterSection) {
        imageFloatingTv.setVisibility(View.VISIBLE);
        imageFloatingIv.setVisibility(View.INVISIBLE);
        imageFloatingTv.setText(letterSection.letter);
        scrollToPosition(userAdapter.getPositionForSection(sectionIndex));
    }

    private void scrollToPosition(int position) {
        // An offset of 0 puts the first item of the section at the top of the list.
        group_add_member_rv_users.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * Orders "#" after every letter; letters compare by their strings. Two "#" headers compare
     * as equal.
     */
    class PinyinComparator implements Comparator<MAAgent> {
        @Override
        public int compare(MAAgent o1, MAAgent o2) {
            if (o2.header.equals("#")) {
                return o1.header.equals("#") ? 0 : -1;
            } else if (o1.header.equals("#")) {
                return 1;
            } else {
                // Plain String order. Here headers are single letters A to Z, so "B" versus "D"
                // returns a negative value and "B" comes first.
                return o1.header.compareTo(o2.header);
            }
        }
    }

}
