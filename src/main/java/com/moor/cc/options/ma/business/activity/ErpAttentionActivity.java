/*
 * Lets the user pick followers from the cached agent list, then either returns them to the caller
 * or saves them to a business record on the server. initActivity reads the preselected ids and an
 * optional businessId from the launching intent and builds the views. It then loads the agents on
 * an IO thread, gives each a one-letter header, sorts them, and hands them to AttentionAdapter
 * along with the sidebar sections. Typing in the search box swaps in a filtered list, and clearing
 * it reloads the full list. The toolbar action calls selectFinish, which reads the selection from
 * the adapter.
 */
package com.moor.cc.options.ma.business.activity;

import android.app.Activity;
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
import com.moor.cc.common.event.RefreshErpDetail;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.ma.business.adapter.AttentionAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ErpAttentionActivity extends BaseSimpleActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener{
    public static final int TYPE_FROM_ERP_DETAIL = 17;

    public static final int TYPE_FROM_ERP_CREATE = 18;

    private EasyRecyclerView group_add_member_rv_users;
    private AttentionAdapter userAdapter;
    private EasyRecyclerViewSidebar imageSidebar;
    private TextView imageFloatingTv;
    private EasyFloatingImageView imageFloatingIv;
    private List<MAAgent> newContactList=new ArrayList<MAAgent>();
    private Comparator pinyinComparator;
    /**
     * Agent ids preselected by the caller; this is an empty list when the intent carries none.
     */
    List<String> followAgents;
    @Bind(R.id.erp_detail_attention_edit)
    EditText mEditText;
    /**
     * When null, selectFinish returns the picks through setResult instead of calling the server.
     */
    String businessId;
    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_erp_attention;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        followAgents = intent.getStringArrayListExtra("followAgents");
        if(followAgents==null){
            followAgents=new ArrayList<>();
        }
        businessId = intent.getStringExtra("businessId");
        // initView must run before initMemberData, because the load callback writes to userAdapter
        // and imageSidebar, which initView creates; initView also uses mEditText, so the binding
        // must already be done.
        initView();
        getToolbar().setTitleName("设置关注人")
                .setRightText("完成")
                .setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View view) {
                        selectFinish();
                    }
                });
        initMemberData(followAgents);
        addRxBuxListener();
    }
    /**
     * Receives search results. Unlike the full load, it neither reapplies the selection nor
     * refreshes the sidebar sections, so the sidebar keeps the sections from the last full load.
     */
    Action1<List<MAAgent>> userFinalAction = new Action1<List<MAAgent>>() {

        @Override
        public void call(List<MAAgent> userList) {
            userAdapter.setList(userList);
            Loger.aTag("refreadpter","size:"+userList.size());

            userAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Header and top are written onto the objects returned by getAgents, so search results later
     * show the headers set by an earlier full load.
     */
    private void initMemberData(final List<String> followAgents) {
        Observable<List<MAAgent>> observable_db=Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
            @Override
            public void call(Subscriber<? super List<MAAgent>> subscriber) {
                List<MAAgent> alluser= MobileAssitantCache.getInstance().getAgents();
                // newContactList is a field reused by every load, so it is emptied before it is
                // refilled.
                newContactList.clear();
                try{
                    for(int i=0;i<alluser.size();i++){
                        MAAgent c=alluser.get(i);
                        c.isSelect=alluser.get(i).isSelect;
                        c.top=false;
                        // Examples: pinyin "zhang" gives header "Z"; empty pinyin or "3d" gives
                        // "#"; a first letter whose upper case falls outside A to Z also gives
                        // "#".
                        if (TextUtils.isEmpty(c.pinyin) || Character.isDigit(c.pinyin.charAt(0))) {
                            c.header = "#";
                        } else {
                            c.header = c.pinyin.substring(0, 1).toUpperCase();
                            // 判断首字母是否是英文字母
                            char temp=c.header.charAt(0);
                            if(temp<'A'||temp>'Z'){
                                c.header="#";
                            }
                        }
                        newContactList.add(c);
                    }
                    // PinyinComparator puts "#" after every letter header; Collections.sort is
                    // stable, so agents sharing a header keep their cache order.
                    Collections.sort(newContactList, pinyinComparator);
                }catch (Exception e){

                }
                // Any exception in the loop or the sort is swallowed, and whatever was added so
                // far is still emitted.
                subscriber.onNext(newContactList);
            }
        });
        // The work runs on an IO thread, and the adapter and sidebar are only touched on the main
        // thread.
        observable_db.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MAAgent>>() {
                    @Override
                    public void call(List<MAAgent> userList) {
                        userAdapter.setList(userList);
                        // Selection is reapplied after every reload from the ids passed in, so
                        // clearing the search box keeps the picks made so far.
                        userAdapter.setSelectedId(followAgents);
                        userAdapter.notifyDataSetChanged();
                        // Sections are read after the new list is set, so they match the list just
                        // shown.
                        imageSidebar.setSections(userAdapter.getSections());
                    }
                });
    }

    private void addRxBuxListener() {

    }

    ArrayList<String> memberIds=new ArrayList<>();
    /**
     * Requires at least one selected agent; otherwise it only shows a prompt toast. The ids are
     * copied into a JSONArray for the server call.
     */
    public void selectFinish() {
            if(userAdapter.getSelectedId().size()>0){
                List<String> checkList=userAdapter.getSelectedId();
                JSONArray datas=new JSONArray();
                for (int j=0;j<checkList.size();j++){
                    datas.put(checkList.get(j));
                }
                if(datas.length()>0) {
                    // Create flow: the picked id list goes back to the caller under the extra
                    // "checkList" with RESULT_OK.
                    if(businessId==null){
                        Intent intent = new Intent();
                        intent.putExtra("checkList", (Serializable) checkList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }else{
                        // The loading dialog is dismissed in both callbacks, so every server
                        // outcome clears it.
                        showLoadingDialog();
                        HttpManager.getInstance().setFollowedAgents(user._id,businessId, datas, new ResponseListener() {
                            @Override
                            public void onFailed() {
                                dismissLoadingDialog();
                                ToastUtil.showToast(context, "更改关注人失败");
                            }

                            @Override
                            public void onSuccess(String responseStr) {
                                dismissLoadingDialog();
                                // On success, RefreshErpDetail is posted on RxBus before the
                                // activity finishes; on a failed response the activity stays open
                                // so the user can try again.
                                if (HttpParser.getSucceed(responseStr)) {
                                    ToastUtil.showToast(context, "更改关注人成功");
                                    RxBus.getInstance().send(new RefreshErpDetail());
                                    finish();
                                } else {
                                    String msg = HttpParser.getMessage(responseStr);
                                    // The server message "user_not_authorized" gets its own
                                    // permission toast; any other failure message gets the generic
                                    // failure toast.
                                    if ("user_not_authorized".equals(msg)) {
                                        ToastUtil.showToast(context, "很抱歉，您无权限进行此操作");
                                    } else {
                                        ToastUtil.showToast(context, "更改关注人失败");
                                    }
                                }
                            }
                        });
                    }
                }
            }else{
                ToastUtil.showToast(context, "添加关注人");
            }
    }

    /**
     * Creates the adapter and the comparator, which must exist before initMemberData sorts. It
     * also wires the sidebar to show the floating layout while touched and to report touches to
     * this activity.
     */
    private void initView() {
        group_add_member_rv_users = (EasyRecyclerView) findViewById(R.id.group_add_admin_rv_members);
        userAdapter = new AttentionAdapter();
        group_add_member_rv_users.setAdapter(userAdapter);
        pinyinComparator = new PinyinComparator();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        imageSidebar = (EasyRecyclerViewSidebar) findViewById(R.id.section_sidebar);
        imageFloatingTv = (TextView) findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) findViewById(R.id.section_floating_iv);
        RelativeLayout imageFloatingRl = (RelativeLayout) findViewById(R.id.section_floating_rl);

        imageSidebar.setFloatView(imageFloatingRl);//悬浮
        imageSidebar.setOnTouchSectionListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The key is read from the field and trimmed, so an entry of only spaces counts as
                // empty and triggers a full reload.
                final String key=mEditText.getText().toString().trim();
                if(!key.equals("")){
                    // No scheduler is set, so filtering runs synchronously on the UI thread for
                    // each keystroke. Matches come straight from the cache in cache order, without
                    // sorting.
                    Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
                        @Override
                        public void call(Subscriber<? super List<MAAgent>> subscriber) {
                            List<MAAgent> users= MobileAssitantCache.getInstance().getAgents();
                            List<MAAgent> userFinal=new ArrayList<MAAgent>();
                            for(MAAgent mm:users){
                                // Matching is a case-sensitive substring test on displayName or
                                // exten; a null in either field does not match.
                                if((mm.displayName!=null&&mm.displayName.contains(key))||(mm.exten!=null&&mm.exten.contains(key))){
                                    userFinal.add(mm);
                                }
                            }
                            subscriber.onNext(userFinal);
                        }
                    }).subscribe(userFinalAction);
                }else{
                    // The copy is taken before the reload, so later changes to the adapter's own
                    // selection do not alter the ids handed to initMemberData.
                    initMemberData(new ArrayList<String>(userAdapter.getSelectedId()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);
        switch (imageSection.imageType){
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
        scrollToPosition(userAdapter.getPositionForSection(sectionIndex));

    }

    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection letterSection) {
        // Shows the letter in the floating text view and hides the image, then jumps to the first
        // item of that section.
        imageFloatingTv.setVisibility(View.VISIBLE);
        imageFloatingIv.setVisibility(View.INVISIBLE);
        imageFloatingTv.setText(letterSection.letter);
        scrollToPosition(userAdapter.getPositionForSection(sectionIndex));
    }

    private void scrollToPosition(int position) {
        // Offset 0 puts the target item at the top edge of the list instead of merely scrolling it
        // into view.
        group_add_member_rv_users.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * Orders agents by header with "#" last. Example: "B" against "#" returns -1, so "B" comes
     * first; "#" against "#" returns 0; "A" against "C" returns String's negative comparison.
     * Headers must be non-null, which initMemberData ensures before sorting.
     */
    class PinyinComparator implements Comparator<MAAgent> {

        public int compare(MAAgent o1, MAAgent o2) {
            if (o2.header.equals("#")) {
                return o1.header.equals("#") ? 0 : -1;
            } else if (o1.header.equals("#")) {
                return 1;
            } else {
                return o1.header.compareTo(o2.header);
            }
        }
    }
}
