/*
 * Shows the contact list: contacts come from the local database, or from the network when the
 * database has none. Each contact gets a letter header and is sorted with the pinyin comparator,
 * and an organization entry is put in front before the list is bound to the adapter and the index
 * sidebar. Every bind then asks the server for the contacts version and compares it with the one
 * kept in shared preferences. A mismatch fetches the list from the network again, saves it and
 * binds it again. Touching the sidebar shows a floating letter or image and scrolls the list to
 * that section.
 */
package com.moor.cc.options.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.RxUtil;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.contacts.adapter.ContactAdatper;
import com.moor.cc.options.contacts.utils.PinyinComparator;
import com.moor.cc.options.ma.dept.DeptRootActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactsActivity extends BaseSimpleActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {
    private Button contacts_btn_search;
    private EasyRecyclerView imageSectionRv;

    private EasyRecyclerViewSidebar imageSidebar;
    private TextView imageFloatingTv;
    private EasyFloatingImageView imageFloatingIv;
    private ContactAdatper adapter;
    //比较器
    private Comparator pinyinComparator;

    private LoadingDialog loadingDialog;

    /**
     * Holds the string "contactsVersion" that getContactsVersion compares with the server value;
     * editor is created once and reused for every write.
     */
    SharedPreferences myPreferences;
    SharedPreferences.Editor editor;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_contacts;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        myPreferences = getSharedPreferences(MobileApplication.getInstance().getResources().getString(R.string.spname),
                Context.MODE_PRIVATE);
        editor = myPreferences.edit();
        pinyinComparator = new PinyinComparator();
        loadingDialog = new LoadingDialog();
        initViews();
        // getData runs after initViews because its onNext calls initData, which needs the adapter
        // and sidebar already found and set up.
        getData();
    }

    private void initViews() {
        getToolbar().setTitleName(getString(R.string.contact));
        imageSectionRv = (EasyRecyclerView) findViewById(R.id.section_rv);
        imageSidebar = (EasyRecyclerViewSidebar) findViewById(R.id.section_sidebar);
        imageFloatingTv = (TextView) findViewById(R.id.section_floating_tv);
        imageFloatingIv = (EasyFloatingImageView) findViewById(R.id.section_floating_iv);

        RelativeLayout imageFloatingRl = (RelativeLayout) findViewById(R.id.section_floating_rl);

        adapter = new ContactAdatper();
        if (imageSectionRv != null) {
            imageSectionRv.setAdapter(adapter);
        }

        // The floating layout is handed to the sidebar, and this activity receives the section
        // touches that fill the floating views and scroll the list.
        imageSidebar.setFloatView(imageFloatingRl);
        imageSidebar.setOnTouchSectionListener(this);

        contacts_btn_search = (Button) findViewById(R.id.contacts_btn_search);
        contacts_btn_search.setOnClickListener(v->{
            startTarget(ContactsSearchActivity.class);
        });
    }

    /**
     * The list passed here is the processed list with the organization entry at index 0, so an
     * adapter position indexes it directly and position 0 always opens the department root. The
     * version check at the end runs after every bind, including binds made by refreshFromNetData.
     */
    private void initData(final List<Contacts> list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        imageSidebar.setSections(adapter.getSections());
        adapter.setOnItemClickListener((convertView,position) -> {
            if (position == 0) {//组织机构
                Intent intent = new Intent(this, DeptRootActivity.class);
                startActivity(intent);
            } else {
                Contacts c = list.get(position);
                Intent intent = new Intent(this, ContactsDetailActivity.class);
                intent.putExtra("contact", c);
                startActivity(intent);
            }
        });
        getContactsVersion();
    }

    private void getData() {
        loadingDialog.show(getSupportFragmentManager(), "");
        Observable<List<Contacts>> observable_netWithSave = getDataFromNetWithSave();
        Observable<List<Contacts>> observable_db = getDataFormDB();
        // concat subscribes to the network source only if first rejects the database result, so a
        // non-empty database list skips the network. If both are null or empty, first finds no
        // match and signals an error, and onError closes the dialog.
        addSubscribe(Observable.concat(observable_db, observable_netWithSave)
                .first(contactsList -> {
                    if (contactsList != null && contactsList.size() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                })
                .map(contactsList -> processContactsData(contactsList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<Contacts>>(this) {
                    @Override
                    public void onCompleted() {
                        Loger.d("get contacts completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Loger.d("get contacts error");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(List<Contacts> list) {
                        loadingDialog.dismiss();
                        initData(list);
                    }
                }));
    }

    /**
     * Goes straight to the network and skips the database; the fetched list is saved by
     * getDataFromNetWithSave, and no loading dialog is shown.
     */
    private void refreshFromNetData(){
        addSubscribe(getDataFromNetWithSave()
                .map(contactsList -> processContactsData(contactsList))
                .compose(RxUtil.observableTransformer())
                .subscribe(new CommonSubscriber<List<Contacts>>(this) {
                    @Override
                    public void onCompleted() {
                        Loger.d("get contacts completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Loger.d("get contacts error");
                    }

                    @Override
                    public void onNext(List<Contacts> list) {
                        initData(list);
                    }
                }));
    }

    /**
     * Failures are ignored and nothing is stored. When there is no stored version the default ""
     * never equals the server value, so a refresh starts. For example, stored "12" and server 13
     * give "13", which differs, so a refresh starts and "13" is written. The check made after the
     * refreshed bind then finds them equal and stops.
     */
    private void getContactsVersion(){
        HttpManager.getInstance().getVersion(InfoDao.getInstance().getConnectionId(), new ResponseListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess(String responseStr) {
                if(HttpParser.getSucceed(responseStr)){
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // getLong throws if the key is missing or not a number; the catch below
                        // then skips both the refresh and the write.
                        Long contactsVersion = jsonObject.getLong("ContactsVersion");
                        if(!(myPreferences.getString("contactsVersion","").equals(""+contactsVersion))){
                            refreshFromNetData();
                        }
                        editor.putString("contactsVersion",""+contactsVersion);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //从数据库获取通讯录数据
    private Observable<List<Contacts>> getDataFormDB() {
        // Emits the stored list, or null when there is none, then completes, so first can reject
        // null or empty and fall through to the network. Nothing is emitted once the subscriber
        // has unsubscribed.
        return Observable.create((Observable.OnSubscribe<List<Contacts>>) subscriber -> {
            List<Contacts> contactsList = ContactsDao.getInstance().getContacts();
            if (!subscriber.isUnsubscribed()) {
                if (contactsList != null) {
                    subscriber.onNext(contactsList);
                    subscriber.onCompleted();
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    //从网络获取通讯录数据(并存库)
    private Observable<List<Contacts>> getDataFromNetWithSave() {
        // doOnNext saves each fetched list to the database before it is sorted, so the next launch
        // can load it from the database.
        return HttpManager.getInstance()
                .getContacts(InfoDao.getInstance().getConnectionId())
                .doOnNext(contactsList -> ContactsDao.getInstance().saveContacts(contactsList));
    }

    //处理通讯录数据（排序）
    private List<Contacts> processContactsData(List<Contacts> list){
        // Changes the given Contacts objects in place: top is cleared so only the prepended entry
        // has it set. header is "#" for empty pinyin or a leading digit, else the uppercased first
        // character, kept only if it is A to Z. Examples: "zhang" gives "Z", "3li" gives "#", and
        // a first character that uppercases outside 65 to 90 also gives "#".
        List<Contacts> newContactList = new ArrayList<Contacts>();
        for (int i = 0; i < list.size(); i++) {
            Contacts c = list.get(i);
            c.top = false;
            if(TextUtils.isEmpty(c.pinyin)||Character.isDigit(c.pinyin.charAt(0))) {
                c.header = "#";

            } else {
                c.header = c.pinyin.substring(0,1).toUpperCase();
                char temp = c.header.charAt(0);
                if (temp < 65 || temp > 90) {
                    c.header = "#";
                }
            }
            newContactList.add(c);
        }
        Collections.sort(newContactList,pinyinComparator);
        List<Contacts> datas = new ArrayList<Contacts>();
        // The header entry goes in after sorting so the comparator never moves it away from index
        // 0, which the click handler relies on.
        datas.addAll(initHeaderDatas());//添加头部数据
        datas.addAll(newContactList);
        return datas;
    }

    //初始化通讯录顶部显示数据
    private List<Contacts> initHeaderDatas() {
        List<Contacts> contactsList = new ArrayList<Contacts>();
        // The one top entry, drawn from a drawable resource; clicking it opens DeptRootActivity.
        Contacts third = new Contacts();
        third.displayName = "组织架构";
        third.top = true;
        third.resId = R.drawable.ic_addfriend_department;
        contactsList.add(third);
        return contactsList;
    }


    @Override
    public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
        // The image replaces the letter in the floating view while an image section is touched.
        imageFloatingTv.setVisibility(View.INVISIBLE);
        imageFloatingIv.setVisibility(View.VISIBLE);

        // Only types 2601 and 2602 are copied to the floating image; any other type keeps whatever
        // type was set before.
        switch (imageSection.imageType) {
            case 2601:
                imageFloatingIv.setImageType(2601);
                break;
            case 2602:
                imageFloatingIv.setImageType(2602);
                break;
        }
        GlideUtils.displayNative(imageFloatingIv, imageSection.resId);

        // The adapter maps the sidebar index to the first list position of that section, and the
        // list jumps there.
        int position = adapter.getPositionForSection(sectionIndex);
        scrollToPosition(position);
    }

    @Override
    public void onTouchLetterSection(int sectionIndex, EasySection letterSection) {
        // The reverse of the image case: the letter text is shown and the floating image is
        // hidden.
        imageFloatingTv.setVisibility(View.VISIBLE);
        imageFloatingIv.setVisibility(View.INVISIBLE);

        imageFloatingTv.setText(letterSection.letter);

        int position = adapter.getPositionForSection(sectionIndex);
        scrollToPosition(position);
    }

    private void scrollToPosition(int position) {
        // An offset of 0 puts the section's first item at the top of the visible area rather than
        // scrolling only until it comes into view.
        imageSectionRv.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
    }
}
