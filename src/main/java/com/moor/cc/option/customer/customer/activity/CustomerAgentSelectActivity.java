/*
 * Lets the user pick one agent from the cached agent list and returns it to the caller. onCreate
 * sets up the toolbar's confirm action, then initView creates the adapter, comparator, sidebar and
 * search watcher. initMemberData then loads agents on an io thread, gives each a letter header,
 * sorts them, puts an "自动选择" entry first and hands the list to the adapter on the main thread.
 * Typing filters agents by name or extension, and clearing the field reloads the full grouped
 * list. Sidebar touches scroll the list to the start of the touched section.
 */
package com.moor.cc.option.customer.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.ma.business.adapter.ChangClientAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserChecked;
import com.moor.cc.options.mobileassistant.erp.event.ErpUserUnCheck;
import com.moor.cc.options.mobileassistant.model.MAAgent;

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

public class CustomerAgentSelectActivity extends BaseSimpleActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {
    private Context mContext;

    private EasyFloatingImageView imageFloatingIv;
    private EasyRecyclerViewSidebar imageSidebar;
    private TextView imageFloatingTv;
    private EasyRecyclerView group_add_member_rv_users;
    private ChangClientAdapter userAdapter;
    private ArrayList<MAAgent> selectedContacts = new ArrayList<>();
    /**
     * Read from UserDao once, when the activity object is constructed.
     */
    private User user = UserDao.getInstance().getUser();
    String businessId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erp_changeclient);
        ButterKnife.bind(this);
        getToolbar().setTitleName("当前处理人").setRightText("确定")
                .setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View view) {
                        // Confirm proceeds only when the adapter's select id is not "xx". It then
                        // returns getSelectAgent under the extra key "agent" with RESULT_OK and
                        // finishes. Otherwise it shows a toast.
                        if (!userAdapter.getSelectId().equals("xx")) {
                            MAAgent agent = userAdapter.getSelectAgent();
                            Intent intent = new Intent();
                            intent.putExtra("agent",agent);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }else {
                            ToastUtils.showLong("请选择处理人");
                        }

                    }
                });
        // Order matters. ButterKnife.bind has already filled mEditText for initView's watcher, and
        // initView creates userAdapter and pinyinComparator, which initMemberData's sort and
        // onNext use.
        initView();
        initMemberData();
        addRxBuxListener();
    }

    @Bind(R.id.erp_detail_changeclient_edit)
    EditText mEditText;

    /**
     * One list is cleared and refilled on each initMemberData call, and that same object is
     * emitted to the adapter every time.
     */
    private List<MAAgent> newContactList = new ArrayList<>();

    private void initMemberData() {
        Observable<List<MAAgent>> observable_db = Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
            @Override
            public void call(Subscriber<? super List<MAAgent>> subscriber) {
                // Agents are the cached objects themselves, so resetting isSelect and top here
                // clears any earlier selection on them.
                List<MAAgent> alluser = MobileAssitantCache.getInstance().getAgents();
                newContactList.clear();
                //转成排序的list
                try {
                    for (int i = 0; i < alluser.size(); i++) {
                        MAAgent c = alluser.get(i);
                        c.isSelect = false;
                        c.top = false;
                        //每个字母对应的进行联系人的分组
                        if (TextUtils.isEmpty(c.pinyin) || Character.isDigit(c.pinyin.charAt(0))) {
                            c.header = "#";
                        } else {
                            // 判断首字母是否是英文字母
                            c.header = c.pinyin.substring(0, 1).toUpperCase();
                            char temp = c.header.charAt(0);
                            if (temp < 'A' || temp > 'Z') {
                                c.header = "#";
                            }
                        }
                        newContactList.add(c);
                    }
                    // If the loop or the sort throws, the exception is dropped, and whatever was
                    // added so far is still emitted with the auto-select entry.
                    Collections.sort(newContactList, pinyinComparator);
                } catch (Exception e) {
                }

                // 顶部增加“自动选择”项
                MAAgent m = new MAAgent();
                m._id = "";
                m.displayName = "自动选择";
                newContactList.add(0,m);
                // Only onNext is called; the stream never completes.
                subscriber.onNext(newContactList);
            }
        });
        // The load runs on the io scheduler and delivery happens on the main thread, so the
        // adapter is updated on the UI thread. Errors reach an empty onError and are ignored.
        observable_db.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MAAgent>>() {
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

    /**
     * Orders by header and puts "#" last. Two "#" headers compare as equal.
     */
    class PinyinComparator implements Comparator<MAAgent> {

        /**
         * Headers must be non-null, which initMemberData guarantees before sorting. Comparing
         * ("A", "#") returns -1, ("#", "C") returns 1, and ("B", "D") returns the String.compareTo
         * result, which is negative.
         */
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

    /**
     * Raw Comparator type, assigned in initView before any sort runs.
     */
    private Comparator pinyinComparator;

    private void addRxBuxListener() {
        // Tracks agents checked or unchecked via the global RxBus in selectedContacts. An agent
        // checked twice is stored twice, and remove drops only the first equal entry.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {

            @Override
            public void call(Object event) {
                if (event instanceof ErpUserChecked) {
                    MAAgent contacts = ((ErpUserChecked) event).contacts;
                    selectedContacts.add(contacts);
                } else if (event instanceof ErpUserUnCheck) {
                    MAAgent contacts = ((ErpUserUnCheck) event).contacts;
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        imageSidebar = (EasyRecyclerViewSidebar) findViewById(R.id.section_sidebar);
        imageFloatingTv = (TextView) findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) findViewById(R.id.section_floating_iv);
        RelativeLayout imageFloatingRl = (RelativeLayout) findViewById(R.id.section_floating_rl);
        // The sidebar shows the floating layout while touched and reports touches to this
        // activity's onTouch methods.
        imageSidebar.setFloatView(imageFloatingRl);
        imageSidebar.setOnTouchSectionListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text rather than s, so whitespace-only input counts as
                // empty and reloads the full list.
                final String key = mEditText.getText().toString().trim();
                if (!key.equals("")) {
                    // This Observable has no subscribeOn, so filtering runs synchronously inside
                    // the text callback. Results skip the header grouping, the sort and the
                    // auto-select entry. String.contains is case-sensitive.
                    Observable.create(new Observable.OnSubscribe<List<MAAgent>>() {
                        @Override
                        public void call(Subscriber<? super List<MAAgent>> subscriber) {
                            List<MAAgent> users = MobileAssitantCache.getInstance().getAgents();
                            List<MAAgent> userFinal = new ArrayList<MAAgent>();
                            for (MAAgent mm : users) {
                                // Plain substring match on name or extension; a null displayName
                                // or exten does not match.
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
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Replaces the adapter's contents with the filtered list and redraws.
     */
    Action1<List<MAAgent>> userFinalAction = new Action1<List<MAAgent>>() {
        @Override
        public void call(List<MAAgent> maAgents) {
            userAdapter.setList(maAgents);
            userAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_customer_agent_select;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

    }

    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);
        // Only types 2601 and 2602 are passed to setImageType; any other type leaves the floating
        // image's type as it was.
        switch (imageSection.imageType) {
            case 2601:
                imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                imageFloatingIv.setImageType(2602);
                break;
        }
        GlideUtils.displayNative(imageFloatingIv, imageSection.resId);
        // The adapter maps the section index to the first row of that section.
        scrollToPosition(userAdapter.getPositionForSection(sectionIndex));
    }

    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection letterSection) {
        imageFloatingTv.setVisibility(View.VISIBLE);
        imageFloatingIv.setVisibility(View.INVISIBLE);
        imageFloatingTv.setText(letterSection.letter);
        scrollToPosition(userAdapter.getPositionForSection(sectionIndex));
    }

    /**
     * 定位列表中成员的位置
     *
     * @param position
     */
    private void scrollToPosition(int position) {

        // An offset of 0 places the target row at the top of the visible list.
        group_add_member_rv_users.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard using the decor view's window token whenever the screen pauses.
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
