/*
 * Lets the user pick agents to add as followers of a business record. onCreate reads the existing
 * follower ids, businessId and type from the intent, then loads the cached agents on an IO thread,
 * drops current followers, gives each an A–Z or "#" header and sorts them so the sidebar can jump
 * by section. Check and uncheck events arriving over RxBus keep selectedContacts and the
 * horizontal selected strip in step. The done button either hands the merged id list back over
 * RxBus when type is "customer", or posts it to the server in addFollowAgent.
 */
package com.moor.cc.options.mobileassistant.erp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.ErpFollowAgentRefresh;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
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
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.erp.adapter.AllAgentAdapter;
import com.moor.cc.options.mobileassistant.erp.adapter.SelectedAgentAdapter;
import com.moor.cc.options.mobileassistant.erp.event.AddFollowAgent;
import com.moor.cc.options.mobileassistant.erp.event.CustomerErpFollowAgent;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserChecked;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserUnCheck;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddFollowAgentActivity extends BaseActivity implements
        EasyRecyclerViewSidebar.OnTouchSectionListener {

    private RecyclerView group_add_member_rv_selected;
    private EasyRecyclerView group_add_member_rv_users;
    private TextView group_add_member_tv_count;
    private TextView imageFloatingTv;
    private EasyFloatingImageView imageFloatingIv;
    private EasyRecyclerViewSidebar imageSidebar;

    private SelectedAgentAdapter selectAdapter;
    private AllAgentAdapter userAdapter;
    private Comparator pinyinComparator;
    /**
     * Shared by the selected-strip adapter and the done handlers; it only changes through the
     * RxBus check and uncheck events.
     */
    private ArrayList<MAAgent> selectedContacts = new ArrayList<>();
    private User user = UserDao.getInstance().getUser();
    /**
     * Filled off the main thread in initMemberData and then handed to the full-list adapter on the
     * main thread.
     */
    List<MAAgent> newContactList = new ArrayList<>();
    /**
     * Kept as a field so the success callback in addFollowAgent can test whether the current user
     * is among the ids that were sent.
     */
    ArrayList<String> memberIds = new ArrayList<>();
    String type;
    String businessId;
    /**
     * Ids of agents who already follow the record; initMemberData and both done paths iterate it,
     * so the intent must carry this list.
     */
    List<String> followAgents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_follow_agent);

        Intent intent = getIntent();
        followAgents = intent.getStringArrayListExtra("followAgents");
        businessId = intent.getStringExtra("businessId");
        type = intent.getStringExtra("type");

        setTitleBar();
        group_add_member_rv_selected = (RecyclerView) findViewById(R.id.group_add_admin_rv_admin);
        group_add_member_rv_users = (EasyRecyclerView) findViewById(R.id.group_add_admin_rv_members);
        group_add_member_tv_count = (TextView) findViewById(R.id.group_add_admin_tv_count);
        userAdapter = new AllAgentAdapter();
        group_add_member_rv_users.setAdapter(userAdapter);
        pinyinComparator = new PinyinComparator();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        group_add_member_rv_selected.setLayoutManager(linearLayoutManager);
        selectAdapter = new SelectedAgentAdapter();
        group_add_member_rv_selected.setAdapter(selectAdapter);
        // The adapter gets the same list instance that the event listener later changes, so a
        // notify call is enough to refresh the strip.
        selectAdapter.setList(selectedContacts);

        imageSidebar = (EasyRecyclerViewSidebar) findViewById(R.id.section_sidebar);
        imageFloatingTv = (TextView) findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) findViewById(R.id.section_floating_iv);
        RelativeLayout imageFloatingRl = (RelativeLayout) findViewById(R.id.section_floating_rl);
        imageSidebar.setFloatView(imageFloatingRl);
        imageSidebar.setOnTouchSectionListener(this);
        // Loading runs asynchronously, so the listener registered next can be active before the
        // list is shown; events only come from checking rows, which needs the list.
        initMemberData(followAgents);
        addRxBuxListener();
    }

    private void setTitleBar() {
        ((TextView) findViewById(R.id.titlebar_name)).setText("添加关注人");
        findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        ImageButton titlebar_done = (ImageButton) findViewById(R.id.titlebar_done);
        titlebar_done.setVisibility(View.VISIBLE);
        titlebar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In customer mode nothing is sent to the server: selected ids plus existing
                // followers go back as one CustomerErpFollowAgent event and the screen closes.
                if(type != null && "customer".equals(type)){
                    ArrayList<String> memberIds = new ArrayList<>();
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        memberIds.add(selectedContacts.get(i)._id);
                    }
                    // Existing followers are appended after the new picks, so the result is the
                    // complete follower list, not just the additions.
                    memberIds.addAll(followAgents);
                    RxBus.getInstance().send(new CustomerErpFollowAgent(memberIds));
                    finish();
                } else {
                    addFollowAgent();
                }
            }
        });
    }

    private void initMemberData(final List<String> followAgents) {

        // Runs on Schedulers.io and emits once with onNext; onCompleted is never called, so the
        // observer only reacts in onNext.
        Observable<List<MAAgent>> observable_db = Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
            @Override
            public void call(Subscriber<? super List<MAAgent>> subscriber) {
                    List<String> memberIdList = followAgents;
                    List<MAAgent> alluser = MobileAssitantCache.getInstance().getAgents();
                    // drop agents that are already followers
                    for(int j=0;j<memberIdList.size();j++){
                        // Walks backward so that removing index i does not shift the elements
                        // still to be checked; every match is removed, including duplicates.
                        for(int i=alluser.size()-1;i>=0;i--){
                            if(memberIdList.get(j).equals(alluser.get(i)._id)){
                                alluser.remove(i);
                            }
                        }
                    }
                    newContactList.clear();
                    try {
                        for (int i = 0; i < alluser.size(); i++) {
                            MAAgent c = alluser.get(i);
                            // Resets selection and top flags so no row starts out checked.
                            c.isSelect = false;
                            c.top = false;
                            // Header is the upper-cased first pinyin letter; for example "zhang"
                            // gives "Z", while empty pinyin or a leading digit such as "3li" gives
                            // "#".
                            if(TextUtils.isEmpty(c.pinyin) || Character.isDigit(c.pinyin.charAt(0))){
                                c.header = "#";
                            }else{
                                c.header = c.pinyin.substring(0, 1).toUpperCase();
                                char temp = c.header.charAt(0);
                                // Catches first characters that are not plain letters; for example
                                // "é..." upper-cases to "É", which falls outside A–Z and becomes
                                // "#".
                                if (temp < 'A' || temp > 'Z') {
                                    c.header = "#";
                                }
                            }
                            newContactList.add(c);
                        }
                        // Collections.sort is stable, so agents sharing a header keep their cache
                        // order, and the comparator puts the "#" group last.
                        Collections.sort(newContactList, pinyinComparator);
                    } catch (Exception e) {
                    }
                    subscriber.onNext(newContactList);
                }
            });
        observable_db.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MAAgent>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<MAAgent> contactsList) {
                // Reads the field, which is the same list that was emitted as contactsList.
                userAdapter.setList(newContactList);
                userAdapter.notifyDataSetChanged();
                // Sections are read from the adapter only after setList, because they are derived
                // from the newly set list.
                imageSidebar.setSections(userAdapter.getSections());
            }
        });
    }

    private void addRxBuxListener() {
        // Stored in mCompositeSubscription alongside the activity's other subscriptions; every bus
        // event passes through here, not just the two checked types.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if(event instanceof ErpUserChecked){
                        MAAgent contacts = ((ErpUserChecked) event).contacts;
                        selectedContacts.add(contacts);
                        selectAdapter.setList(selectedContacts);
                        // Scrolls to the last chip so a newly added agent is visible; after the
                        // last uncheck the position becomes -1.
                        group_add_member_rv_selected.scrollToPosition(selectedContacts.size() - 1);
                        selectAdapter.notifyDataSetChanged();
                        }else if(event instanceof ErpUserUnCheck){
                            MAAgent contacts = ((ErpUserUnCheck) event).contacts;
                            // Removes the first element equal to the unchecked agent; if it is not
                            // in the list, nothing changes.
                            selectedContacts.remove(contacts);
                            selectAdapter.setList(selectedContacts);
                            group_add_member_rv_selected.scrollToPosition(selectedContacts.size() - 1);
                            selectAdapter.notifyDataSetChanged();
                        }
                        // Runs for every event, so the count label always matches
                        // selectedContacts, for example "3人" after three checks.
                        group_add_member_tv_count.setText(selectedContacts.size()+"人");
                    }
                }));
    }

    private void addFollowAgent() {
        showLoadingDialog();
        // Cleared first because memberIds is a field; without this, a second tap after a failure
        // would send duplicate ids.
        memberIds.clear();
        for (int i = 0; i < selectedContacts.size(); i++) {
            memberIds.add(selectedContacts.get(i)._id);
        }
        memberIds.addAll(followAgents);
        JSONArray datas = new JSONArray();
        for (int j = 0; j < memberIds.size(); j++) {
            datas.put(memberIds.get(j));
        }
        // Empty only when nothing is selected and there were no existing followers; then the
        // dialog is simply closed and no request is made.
        if (datas.length() > 0) {
            // Sends the full follower list (new picks plus existing ones) for businessId, on
            // behalf of the current user.
            HttpManager.getInstance().setFollowedAgents(user._id, businessId, datas,
                    new ResponseListener() {
                        @Override
                        public void onFailed() {
                            dismissLoadingDialog();
                            ToastUtil.showToast(AddFollowAgentActivity.this, "添加关注人失败");
                        }

                        @Override
                        public void onSuccess(String responseStr) {
                            dismissLoadingDialog();
                            if (HttpParser.getSucceed(responseStr)) {
                                // An extra refresh event is sent only when the current user is now
                                // among the followers, in addition to the general AddFollowAgent
                                // event.
                                if (memberIds.contains(user._id)) {
                                    RxBus.getInstance().send(new ErpFollowAgentRefresh());
                                }
                                RxBus.getInstance().send(new AddFollowAgent());
                                ToastUtil.showToast(AddFollowAgentActivity.this, "添加关注人成功");
                                finish();
                            } else {
                                String msg = HttpParser.getMessage(responseStr);
                                // The server message "user_not_authorized" gets its own permission
                                // toast; any other failure message shows the generic failure
                                // toast.
                                if("user_not_authorized".equals(msg)) {
                                    ToastUtil.showToast(AddFollowAgentActivity.this, "很抱歉，您无权限进行此操作");
                                }else {
                                    ToastUtil.showToast(AddFollowAgentActivity.this, "添加关注人失败");

                                }
                            }
                        }
                    });
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        // Swaps the floating indicator to image mode; onTouchLetterSection does the reverse, so
        // only one of the two is visible at a time.
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);

        // Only image types 2601 and 2602 are passed to the floating view; any other type leaves
        // its previous image type in place.
        switch (imageSection.imageType) {
            case 2601:
                imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                imageFloatingIv.setImageType(2602);
                break;
            default:
                break;
        }

        GlideUtils.displayNative(imageFloatingIv, imageSection.resId);

        // Jumps the agent list to the first row of the touched section, for example the first "B"
        // agent.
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
        // Offset 0 places the target row at the very top of the list instead of merely bringing it
        // into view.
        group_add_member_rv_users.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * Orders agents by header only: equal headers give 0, "#" always sorts after any letter, and
     * letters compare alphabetically, for example "B" against "#" gives -1, so "B" comes first.
     */
    class PinyinComparator implements Comparator<MAAgent> {
        @Override
        public int compare(MAAgent o1, MAAgent o2) {
            // "#" sorts after letters
            return o1.header.equals(o2.header) ? 0 : o2.header.equals("#") ? -1 : o1.header.equals("#") ? 1 : o1.header.compareTo(o2.header);
        }
    }
}
