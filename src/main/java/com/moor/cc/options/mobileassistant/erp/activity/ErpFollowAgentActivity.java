/*
 * Shows the followers whose ids arrive in the launching intent, lets the user mark some for
 * removal, and then either hands the kept ids back over RxBus or saves them on the server. Each id
 * is looked up in MobileAssitantCache, and initData gives each agent a one-letter header taken
 * from its pinyin. It then sorts the agents into newContactList and hands that list to the adapter
 * and the letter sidebar. The menu button turns on edit mode, taps toggle each agent's isSelect
 * flag and the index counter, and the done button uses the unselected agents as the new follower
 * list.
 */
package com.moor.cc.options.mobileassistant.erp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.erp.adapter.ErpFollowAgentAdapter;
import com.moor.cc.options.mobileassistant.erp.event.AddFollowAgent;
import com.moor.cc.options.mobileassistant.erp.event.CustomerErpFollowAgent;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class ErpFollowAgentActivity extends BaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener{

    /**
     * Ids read from the "followAgents" extra; getStringArrayListExtra gives null when the extra is
     * missing, and then the list is never filled.
     */
    List<String> followAgents;
    String businessId;
    String type;
    boolean isAccess;
    private ImageView titlebar_back;
    private TextView titlebar_name;
    private TextView titlebar_done;
    private TextView titlebar_cancel;
    private ImageView titlebar_menu;

    private boolean editorStatus = false;//定义标识用于标识是否处于编辑状态
    private int index = 0;//记录选中的关注人个数
    /**
     * Read once when the activity is built; its _id is sent as the requesting user and is used to
     * spot when the user removes themself.
     */
    private User user = UserDao.getInstance().getUser();
    private ErpFollowAgentAdapter adapter;
    private EasyFloatingImageView imageFloatingIv;
    private EasyRecyclerViewSidebar imageSidebar;
    private EasyRecyclerView imageSectionRv;
    private TextView imageFloatingTv;
    List<MAAgent> agents;
    private Comparator pinyinComparator;
    /**
     * The list the adapter shows; click positions index into it, so it must keep the adapter's
     * order and is only replaced through initData.
     */
    List<MAAgent> newContactList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erp_follow_agent);
        Intent intent = getIntent();
        followAgents = intent.getStringArrayListExtra("followAgents");
        Loger.aTag("followAgents",followAgents != null ? followAgents.size() : 0);
        businessId = intent.getStringExtra("businessId");
        type = intent.getStringExtra("type");
        // Defaults to true when the extra is absent; it only decides whether the menu button that
        // enters delete mode is shown.
        isAccess = intent.getBooleanExtra("isAccess",true);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_done = (TextView) findViewById(R.id.titlebar_done);
        titlebar_cancel = (TextView) findViewById(R.id.titlebar_cancel);
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar_name.setText("工单关注人");
        agents=new ArrayList<>();
        pinyinComparator = new PinyinComparator();

        imageSectionRv = (EasyRecyclerView) findViewById(R.id.section_rv);
        imageSidebar = (EasyRecyclerViewSidebar) findViewById(R.id.section_sidebar);
        imageFloatingTv = (TextView) findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView)findViewById(R.id.section_floating_iv);
        RelativeLayout imageFloatingRl =  (RelativeLayout)findViewById(R.id.section_floating_rl);
        adapter = new ErpFollowAgentAdapter();
        if (imageSectionRv != null) {
            imageSectionRv.setAdapter(adapter);
        }
        // The floating layout is shown by the sidebar while a section is touched; the touch
        // callbacks below fill it with a letter or an image.
        imageSidebar.setFloatView(imageFloatingRl);
        imageSidebar.setOnTouchSectionListener(this);
        titlebar_menu = (ImageView) findViewById(R.id.titlebar_menu);
        if(isAccess){
            titlebar_menu.setVisibility(View.VISIBLE);
        }else{
            titlebar_menu.setVisibility(View.GONE);
        }
        titlebar_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode swaps back/menu for done/cancel and switches the adapter to
                // mode 1; taps only change selection while editorStatus is true.
                titlebar_menu.setVisibility(View.GONE);
                titlebar_back.setVisibility(View.GONE);
                titlebar_done.setVisibility(View.VISIBLE);
                titlebar_cancel.setVisibility(View.VISIBLE);
                titlebar_name.setText("删除关注人");
                editorStatus = true;
                adapter.setEditMode(1);
            }
        });
        titlebar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titlebar_menu.setVisibility(View.VISIBLE);
                titlebar_back.setVisibility(View.VISIBLE);
                titlebar_done.setVisibility(View.GONE);
                titlebar_cancel.setVisibility(View.GONE);
                titlebar_name.setText("工单关注人");
                editorStatus = false;
                // Leaving edit mode resets the done label and counter and clears every isSelect
                // flag, so index and the flags agree again the next time edit mode starts.
                titlebar_done.setText("确定");
                index = 0;
                for(int i = 0 ; i < newContactList.size() ; i ++){
                    newContactList.get(i).isSelect = false;
                }
                adapter.setEditMode(0);
            }
        });
        titlebar_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index counts the selected agents; zero means nothing is marked, so only a toast
                // is shown.
                if(index!=0){
                    // For type "customer" there is no network call: the ids of unselected agents
                    // are posted as CustomerErpFollowAgent and the screen closes. Example:
                    // followers A, B, C with B selected sends [A, C].
                    if(type!=null && "customer".equals(type)){
                        List<String> fa = new ArrayList<>();
                        for(int i = 0; i < newContactList.size();i++){
                            if(!newContactList.get(i).isSelect){
                                fa.add(newContactList.get(i)._id);
                            }
                        }
                        RxBus.getInstance().send(new CustomerErpFollowAgent(fa));
                        finish();
                    }else{
                        // Other types send the kept (unselected) ids as a JSONArray with the user
                        // id and businessId; a loading dialog covers the request.
                        JSONArray datas = new JSONArray();
                        for(int i = 0; i < newContactList.size();i++){
                            if(!newContactList.get(i).isSelect){
                                datas.put(newContactList.get(i)._id);
                            }
                        }
                        showLoadingDialog();
                        HttpManager.getInstance().setFollowedAgents(user._id, businessId,datas, new ResponseListener() {
                            @Override
                            public void onFailed() {
                                dismissLoadingDialog();
                                ToastUtil.showToast(ErpFollowAgentActivity.this, "删除关注人失败");
                            }

                            @Override
                            public void onSuccess(String responseStr) {
                                dismissLoadingDialog();
                                // On success, a refresh event is posted if the current user is
                                // among the removed agents, and AddFollowAgent is always posted
                                // before closing.
                                if(HttpParser.getSucceed(responseStr)){
                                    for(int i = 0; i < newContactList.size();i++){
                                        if(newContactList.get(i).isSelect){ //如果列表中取消自己的选择，则刷新一下。
                                            if(newContactList.get(i)._id.equals(user._id)){
                                                RxBus.getInstance().send(new ErpFollowAgentRefresh());
                                            }
                                        }
                                    }
                                    RxBus.getInstance().send(new AddFollowAgent());
                                    ToastUtil.showToast(ErpFollowAgentActivity.this, "删除关注人成功");
                                    finish();
                                }else{
                                    String msg = HttpParser.getMessage(responseStr);
                                    // The server message "user_not_authorized" gets a permission
                                    // toast; any other failure message gets the generic failure
                                    // toast.
                                    if("user_not_authorized".equals(msg)){
                                        ToastUtil.showToast(ErpFollowAgentActivity.this, "很抱歉，您无权限进行此操作");
                                    }else{
                                        ToastUtil.showToast(ErpFollowAgentActivity.this, "删除关注人失败");
                                    }

                                }
                            }
                        });
                    }

                }else{
                    ToastUtil.showToast(ErpFollowAgentActivity.this,"请先选择关注人");
                }
            }
        });
        // Ids missing from the cache are skipped, so fewer rows than ids can appear; with no ids,
        // initData is never called and the list stays empty.
        if(followAgents!=null && followAgents.size()>0){
            for (int j = 0; j < followAgents.size(); j++) {
                MAAgent agent = MobileAssitantCache.getInstance().getAgentById(followAgents.get(j));
                if(agent!=null){
                    agents.add(agent);
                }
            }
            initData(agents);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(List<MAAgent> agents) {
        // Clearing first lets initData rebuild the list from scratch; isSelect and top are reset
        // on the agent objects returned by the cache, so selections never carry over from earlier
        // use.
        newContactList.clear();
        try {
            for (int i = 0 ; i < agents.size() ; i ++) {
                MAAgent c = agents.get(i);
                c.isSelect = false;
                c.top = false;
                // Header rule: empty pinyin or a leading digit gives "#"; otherwise the first
                // character upper-cased, and "#" again if that is not A–Z. Example: "zhang" gives
                // "Z", "3li" gives "#".
                if (TextUtils.isEmpty(c.pinyin) || Character.isDigit(c.pinyin.charAt(0))) {
                    c.header = "#";
                } else {
                    c.header = c.pinyin.substring(0, 1).toUpperCase();
                    char temp = c.header.charAt(0);
                    if (!(temp >= 'A' && temp <= 'Z')) {
                        c.header = "#";
                    }
                }
                newContactList.add(c);
            }
            // Sorting by header keeps each letter's agents together with "#" last;
            // Collections.sort is stable, so agents with the same header keep their order from the
            // intent.
            Collections.sort(newContactList, pinyinComparator);
            adapter.setList(newContactList);
            adapter.notifyDataSetChanged();
            // Sections are read from the adapter only after setList, so the sidebar letters match
            // the sorted list.
            imageSidebar.setSections(adapter.getSections());
            adapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View convertView, int position) {
                    if(editorStatus){
                        // Each tap flips the flag and moves index up or down by one, and the done
                        // label shows the count. Example: two marked agents give "确定(2)".
                        boolean isSelect = newContactList.get(position).isSelect;
                        if (!isSelect ) {
                            index ++;
                            newContactList.get(position).isSelect = true;
                        } else {
                            newContactList.get(position).isSelect = false;
                            index --;
                        }
                        titlebar_done.setText("确定("+index+")");
                        adapter.setList(newContactList);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);
        switch (imageSection.imageType) {
            case 2601:
                imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                imageFloatingIv.setImageType(2602);
                break;

        }
        GlideUtils.displayNative(imageFloatingIv, imageSection.resId);
        // Jumps to the first row of the touched section, taking the row from the adapter's
        // section-to-position mapping.
        scrollToPosition(adapter.getPositionForSection(sectionIndex));
    }
    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection letterSection) {
        imageFloatingTv.setVisibility(View.VISIBLE);
        imageFloatingIv.setVisibility(View.INVISIBLE);
        imageFloatingTv.setText(letterSection.letter);
        scrollToPosition(adapter.getPositionForSection(sectionIndex));
    }

    private void scrollToPosition(int position) {
        // An offset of 0 puts the target row at the top edge of the list rather than just
        // scrolling it into view.
        imageSectionRv.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }

    /**
     * Orders agents by header alone: two "#" headers are equal, "#" sorts after any letter, and
     * letters compare as strings. Example: "B" against "#" returns -1, so B comes first.
     */
    class PinyinComparator implements Comparator<MAAgent> {

        public int compare(MAAgent o1, MAAgent o2) {
            if (o1.header.equals("#") && o2.header.equals("#")) {
                return 0;
            } else if (o2.header.equals("#")) {
                return -1;
            } else if (o1.header.equals("#")) {
                return 1;
            } else {
                return o1.header.compareTo(o2.header);
            }
        }
    }
}
