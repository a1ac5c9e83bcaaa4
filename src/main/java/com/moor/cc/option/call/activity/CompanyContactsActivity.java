/*
 * Shows the company directory. It fetches contacts over the network for the stored connection ID
 * and gives each contact a one-letter section header taken from its pinyin. It then sorts them,
 * puts a fixed organization-structure entry on top, and hands the list to an adapter. onCreate
 * binds the views, builds the comparator and adapter, attaches them to the list and sidebar, and
 * only then starts the request, because the result handler and sidebar listener both use the
 * adapter. Touching the sidebar shows a floating letter or image and scrolls the list to the first
 * row of that section.
 */
package com.moor.cc.option.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasyImageSection;
import com.moor.cc.common.views.recyclerviewsidebar.sections.EasySection;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.contacts.activity.ContactsDetailActivity;
import com.moor.cc.options.contacts.adapter.ContactAdatper;
import com.moor.cc.options.contacts.utils.PinyinComparator;
import com.moor.cc.options.ma.dept.DeptRootActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CompanyContactsActivity extends BaseActivity {

	@Bind(R.id.titlebar_back)
	ImageButton				mTitlebarBack;
	@Bind(R.id.titlebar_name)
	TextView				mTitlebarName;

	@Bind(R.id.titlebar_add)
	ImageButton				mTitlebarAdd;

	@Bind(R.id.titlebar_done)
	ImageButton				mTitlebarDone;

	@Bind(R.id.titlebar_menu)
	ImageButton				mTitlebarMenu;

	@Bind(R.id.company_contacts_section_rv)
	EasyRecyclerView		mCompanyContactsSectionRv;

	@Bind(R.id.company_contacts_section_sidebar)
	EasyRecyclerViewSidebar	mCompanyContactsSectionSidebar;
	@Bind(R.id.company_contacts_section_floating_iv)
	EasyFloatingImageView	mCompanyContactsSectionFloatingIv;
	@Bind(R.id.company_contacts_section_floating_tv)
	TextView				mCompanyContactsSectionFloatingTv;
	@Bind(R.id.company_contacts_section_floating_rl)
	RelativeLayout			mCompanyContactsSectionFloatingRl;
	@Bind(R.id.device_contacts_btn_serach)
	Button					mDeviceContactsBtnSerach;
	@Bind(R.id.company_contacts_ll_title)
	LinearLayout			mCompanyContactsLlTitle;
	/**
	 * A raw Comparator created in init and used only to sort contacts by pinyin after their
	 * headers are set.
	 */
	private Comparator pinyinComparator;
	private ContactAdatper adapter;
	/**
	 * 开启企业通讯录
	 */
	public static void startCompanyContactsActivity(Context cxt) {
		// No new-task flag is added, so callers should pass an Activity context rather than an
		// application context.
		Intent intent = new Intent(cxt, CompanyContactsActivity.class);
		cxt.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_contacts);
		// Must come after setContentView, since the @Bind fields are looked up in the inflated
		// layout; before this line they are all null.
		ButterKnife.bind(this);
		((TextView)findViewById(R.id.titlebar_name)).setText("企业通讯录");
		mTitlebarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The order matters. init creates the adapter that bindViews attaches, and the request
		// goes last so initData finds the adapter and sidebar already wired.
		init();
		bindViews();
		requestCompanyContactsData();
	}

	/**
	 * 请求企业通讯数据
	 */
	private void requestCompanyContactsData(){
		Observable<List<Contacts>> observable_netWithSave = getDataFromNetWithSave();
		// The subscription is collected in the composite subscription inherited from the base
		// activity, together with the activity's other subscriptions.
		mCompositeSubscription.add(observable_netWithSave
				.map(new Func1<List<Contacts>, List<Contacts>>() {
					@Override
					public List<Contacts> call(List<Contacts> contactsList) {
						// Because map sits before observeOn, this header assignment and sort run
						// on the io thread with the request, keeping that work off the main
						// thread.
						return processContactsData(contactsList);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<Contacts>>() {
					@Override
					public void onCompleted() {
						LogUtil.d("get contacts completed");
					}

					@Override
					public void onError(Throwable e) {
						// Failures are only logged; the adapter and sidebar are left as they were
						// before the request.
						LogUtil.d("get contacts error");
					}

					@Override
					public void onNext(List<Contacts> contacts) {
						// Delivered on the main thread, so initData can update the adapter and the
						// views directly.
						initData(contacts);
					}
				}));
	}
	/**
	 * Reads contacts from the local DAO and emits either the list or null, then completes. If the
	 * subscriber has already unsubscribed, it emits nothing at all.
	 */
	private Observable<List<Contacts>> getDataFormDB() {
		return Observable.create(new Observable.OnSubscribe<List<Contacts>>() {
			@Override
			public void call(Subscriber<? super List<Contacts>> subscriber) {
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
			}
		});
	}
	private Observable<List<Contacts>> getDataFromNetWithSave() {
		// The connection ID stored in InfoDao selects which company's contacts are requested.
		return HttpManager.getInstance().getContacts(InfoDao.getInstance().getConnectionId());
	}
	/**
	 * 初始化
	 */
	private void init() {
		pinyinComparator = new PinyinComparator();
		adapter = new ContactAdatper();

	}

	private void bindViews() {
		// Only the list is null-checked; the sidebar calls below assume their views were bound.
		if (mCompanyContactsSectionRv != null)
			mCompanyContactsSectionRv.setAdapter(adapter);
		// The floating layout holds both the floating text and image views that the touch listener
		// toggles.
		mCompanyContactsSectionSidebar.setFloatView(mCompanyContactsSectionFloatingRl);
		mCompanyContactsSectionSidebar.setOnTouchSectionListener(erOnTouchSectionListener);
	}

	/**
	 * Both callbacks show one floating view and hide the other, then scroll to the adapter's first
	 * row for the touched section index.
	 */
	private EasyRecyclerViewSidebar.OnTouchSectionListener	erOnTouchSectionListener	= new EasyRecyclerViewSidebar.OnTouchSectionListener() {

																							@Override
																							public void onTouchImageSection(int sectionIndex, EasyImageSection imageSection) {
																								mCompanyContactsSectionFloatingTv.setVisibility(View.VISIBLE);
																								mCompanyContactsSectionFloatingTv.setVisibility(View.INVISIBLE);
																								mCompanyContactsSectionFloatingIv.setVisibility(View.VISIBLE);
																								// The two handled values are passed through
																								// unchanged to the floating image; any other value
																								// leaves its previous image type in place.
																								switch (imageSection.imageType) {
																								case 2601:
																									mCompanyContactsSectionFloatingIv.setImageType(2601);
																									break;
																								case 2602:
																									mCompanyContactsSectionFloatingIv.setImageType(2602);
																									break;
																								}
																								// Loads the section's local drawable resource into
																								// the floating image.
																								GlideUtils.displayNative(mCompanyContactsSectionFloatingIv, imageSection.resId);
								scrollToPosition	(adapter.getPositionForSection(sectionIndex));
																							}

																							@Override
																							public void onTouchLetterSection(int sectionIndex, EasySection	letterSection) {
																								mCompanyContactsSectionFloatingTv.setVisibility(View.VISIBLE);
																								mCompanyContactsSectionFloatingIv.setVisibility(View.INVISIBLE);
																								mCompanyContactsSectionFloatingTv.setText(letterSection.letter);
									scrollToPosition	(adapter.getPositionForSection(sectionIndex));
																							}
																						};

	private void scrollToPosition(int position) {
		// An offset of 0 puts the target row at the top edge of the visible list instead of just
		// scrolling it into view.
		mCompanyContactsSectionRv.getLinearLayoutManager().scrollToPositionWithOffset(position, 0);
	}
	
	/**
	 * 处理用户数据，设置首字母并排序，顶部加入固定条目
	 * @param contactsList   原始数据
	 * @return                    处理完的数据
	 */
	private List<Contacts> processContactsData(List<Contacts> contactsList){
		// The loop changes top and header on the caller's Contacts objects in place; the new list
		// holds those same objects, not copies.
		List<Contacts> newContactList = new ArrayList<Contacts>();
		for (int i = 0; i < contactsList.size(); i++) {
			Contacts c = contactsList.get(i);
			c.top = false;
			// Example: pinyin "zhangsan" gives header "Z". Pinyin "8ge", an empty pinyin or a null
			// pinyin each give "#".
			if (!TextUtils.isEmpty(c.pinyin) && !Character.isDigit(c.pinyin.charAt(0))) {
		// 取出pinyin的首字母
				c.header = c.pinyin.substring(0, 1).toUpperCase();

				// 判断首字母是否是英文字母
				char temp = c.header.charAt(0);
				// Catches a first letter that upper-cases to something outside A to Z, such as an
				// accented letter, and files it under "#".
				if (temp < 'A' || temp > 'Z') {
		// 如果不是英文字母, 统一设置为#
					c.header = "#";
				}
			} else {
				// pinyin为空，或者首字符为数字,设置为#
				c.header = "#";
			}
			newContactList.add(c);
		}

		// 根据a-z进行排序
		Collections.sort(newContactList, pinyinComparator);
		List<Contacts> datas = new ArrayList<>();
		// The organization entry goes first, so it always sits at position 0, which the item click
		// handler relies on.
		datas.addAll(initHeaderDatas());
		datas.addAll(newContactList);
		return datas;
	}
	
	/**
	 * 初始化企业通讯录界面顶部的组织架构条目
	 * @return  顶部载入的数据
	 */
	private List<Contacts> initHeaderDatas () {
		List<Contacts> contactsList = new ArrayList<>();
		Contacts third = new Contacts();
		third.displayName = "组织架构";
		// top is set to true here, while processContactsData sets it to false on every fetched
		// contact, which keeps this row apart from real contacts.
		third.top = true;
		third.resId = R.drawable.ic_addfriend_department;
		contactsList.add(third);
		return contactsList;
	}

	/**
	 * 初始化数据
	 * @param contactsList 列表数据
	 */
	private void initData(final List<Contacts> contactsList){
		adapter.setList(contactsList);
		adapter.notifyDataSetChanged();
		// Sections are read from the adapter after setList, so the sidebar matches the list just
		// shown.
		mCompanyContactsSectionSidebar.setSections(adapter.getSections());
		adapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View convertView, int position) {
				// Position 0 is the organization entry from initHeaderDatas and opens the
				// department screen instead of a contact detail page.
				if(position==0){
					Intent intent=new Intent(CompanyContactsActivity.this,DeptRootActivity.class);
					startActivity(intent);
				}else{
					// Reads the contact at the same index in the list handed to the adapter,
					// header row included, so the positions line up.
					Contacts contact = contactsList.get(position);
					Intent intent = new Intent(CompanyContactsActivity.this,ContactsDetailActivity.class);
					// Passed under the key "contact"; the detail screen has to read it back with
					// that same key.
					intent.putExtra("contact", contact);
					startActivity(intent);
				}
			}
		});
	}
}
