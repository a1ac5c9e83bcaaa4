/*
 * Shows the device's recent call history in a list and offers an on-screen number pad, with tabs
 * that open phone contacts, toggle the pad, or open company contacts. onCreate binds views, wires
 * listeners, and starts an asynchronous call-log query whose callback builds CallLogModel rows and
 * installs the adapter. It then subscribes to the RxBus to slide the dial plate in or out. Picking
 * a log row or pressing the call key passes the number to CallChoiseDialog under the "phonenumber"
 * extra. onDestroy drops the subscription and unbinds views, and the query callback checks for
 * unbound views first.
 */
package com.moor.cc.option.call.activity;

import android.animation.ObjectAnimator;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.SharedPreferencesHelper;
import com.moor.cc.common.event.DialEvent;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.call.adapter.CallLogAdapter;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.dial.dialog.CallChoiseDialog;
import com.moor.cc.options.dial.model.CallLogModel;
import com.moor.cc.options.systemcontacts.SystemContactsActivity;
import com.moor.cc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述：呼叫的activity
 */
public class CallActivity extends BaseActivity implements
		View.OnClickListener {

	@Bind(R.id.titlebar_back)
	ImageButton mTitlebarBack;
	@Bind(R.id.titlebar_name)
	TextView mTitlebarName;
	@Bind(R.id.titlebar_add)
	ImageButton mTitlebarAdd;
	@Bind(R.id.titlebar_done)
	ImageButton mTitlebarDone;
	@Bind(R.id.titlebar_menu)
	ImageButton mTitlebarMenu;
	@Bind(R.id.call_iv_tab_phone_contact)
	ImageView mCallIvTabPhoneContact;
	@Bind(R.id.call_tv_tab_phone_contact)
	TextView mCallTvTabPhoneContact;
	@Bind(R.id.call_rl_tab_phone_contact)
	RelativeLayout mCallRlTabPhoneContact;
	@Bind(R.id.call_iv_tab_dial)
	ImageView mCallIvTabDial;
	@Bind(R.id.call_tv_tab_dial)
	TextView mCallTvTabDial;
	@Bind(R.id.call_rl_tab_dial)
	RelativeLayout mCallRlTabDial;
	@Bind(R.id.call_iv_tab_company_contacts)
	ImageView mCallIvTabCompanyContacts;
	@Bind(R.id.call_tv_tab_company_contacts)
	TextView mCallTvTabCompanyContacts;
	@Bind(R.id.call_rl_tab_company_contacts)
	RelativeLayout mCallRlTabCompanyContacts;
	@Bind(R.id.call_rl_tab_bottom)
	LinearLayout mCallRlTabBottom;
	@Bind(R.id.call_btn_serach)
	Button mCallBtnSerach;
	@Bind(R.id.call_ll_serach)
	LinearLayout mCallLlSerach;
	@Bind(R.id.call_view_divider)
	View mCallViewDivider;
	@Bind(R.id.call_my_plv)
	PullToRefreshListView mCallMyPlv;
	@Bind(R.id.call_ll_dail)
	LinearLayout mCallLlDail;
	@Bind(R.id.call_dialplate_edittext_phonenum)
	EditText mCallDialplateEdittextPhonenum;
	@Bind(R.id.call_dialNum1)
	Button mCallDialNum1;
	@Bind(R.id.call_dialNum2)
	Button mCallDialNum2;
	@Bind(R.id.call_dialNum3)
	Button mCallDialNum3;
	@Bind(R.id.call_dialNum4)
	Button mCallDialNum4;
	@Bind(R.id.call_dialNum5)
	Button mCallDialNum5;
	@Bind(R.id.call_dialNum6)
	Button mCallDialNum6;
	@Bind(R.id.call_dialNum7)
	Button mCallDialNum7;
	@Bind(R.id.call_dialNum8)
	Button mCallDialNum8;
	@Bind(R.id.call_dialNum9)
	Button mCallDialNum9;
	@Bind(R.id.call_dial_call)
	Button mCallDialCall;
	@Bind(R.id.call_dialNum0)
	Button mCallDialNum0;
	@Bind(R.id.call_dial_delete)
	Button mCallDialDelete;

	/**
	 * Rebuilt by setAdapter each time the call-log query returns rows.
	 */
	private CallLogAdapter mCallLogAdapter;
	/**
	 * Filled only in onQueryComplete. It stays null if the query returned no cursor or an empty
	 * one.
	 */
	private List<CallLogModel> callLogs;
	/**
	 * Created in importData for the call-log query. Its callback runs on the thread that created
	 * it, here the main thread, so the list can be updated there.
	 */
	private AsyncQueryHandler asyncQuery;
	/**
	 * Last measured height of the dial plate. It is re-read just before every open or close
	 * animation, so a layout change between animations is picked up.
	 */
	private int dialplate_layout_height;
	/**
	 * Holds the RxBus subscription made in addRx, and onDestroy unsubscribes it.
	 */
	protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	/**
	 * Launches the activity with a plain explicit Intent and no extras or flags.
	 */
	public static void startCallActivity(Context context) {
		Intent intent = new Intent(context, CallActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Bus delivery stops first. unbind then nulls the view fields, which is the state
		// onQueryComplete checks through mCallMyPlv.
		mCompositeSubscription.unsubscribe();
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		// The order matters: bind needs the content view set, bindView needs the bound fields, and
		// the query callback and bus handler both use views, so they start last.
		ButterKnife.bind(this);
		bindView();
		importData();
		addRx();
	}

	// 添加拨号键盘的逻辑
	private void addRx() {
		// The preferences file is initialized before subscribing, because the handler reads the
		// ClickState and moveState keys from it on each event.
		String spname = MobileApplication.getInstance().getResources().getString(R.string.spname);
		SharedPreferencesHelper.getInstance().initSharedPreferences(this, spname);
		mCompositeSubscription.add(RxBus.getInstance().toObserverable()
				.subscribe(new Action1<Object>() {
					@Override
					public void call(Object event) {
						// Other bus events are ignored. While moveState is STATE_MOVE no animation
						// runs; otherwise a ClickState of STATE_SHOW opens the plate and any other
						// value closes it.
						if (event instanceof DialEvent) {
							String dia_key = SharedPreferencesHelper.getInstance().getString("ClickState").trim();
							if (!SharedPreferencesHelper.getInstance()
									.getString("moveState").trim()
									.equals("STATE_MOVE")) {
								if (dia_key.equals("STATE_SHOW")) {
									dialplateOpen();
								} else {
									dialplateClose();
								}
							}
						}
					}
				}));
	}

	// 拨号键盘关
	private void dialplateClose() {
		// Slides the plate from 0 down by its own height over 600 ms.
		dialplate_layout_height = findViewById(R.id.dialplate_layout).getHeight();
		ObjectAnimator.ofFloat(findViewById(R.id.dialplate_layout),
				"translationY", 0, dialplate_layout_height).setDuration(600)
				.start();
	}

	// 拨号键盘开
	private void dialplateOpen() {
		// Animates from one full height below back to 0, the resting position: with a measured
		// height of 400 px, translationY runs from 400 to 0 over 600 ms. Both directions use
		// absolute start and end values, so repeating an open restarts from fully hidden.
		dialplate_layout_height = findViewById(R.id.dialplate_layout).getHeight();
		ObjectAnimator.ofFloat(findViewById(R.id.dialplate_layout),
				"translationY", dialplate_layout_height, 0).setDuration(600)
				.start();
	}

	/**
	 * 获取通话记录
	 */
	private void importData() {
		// A new handler is created for each import. The result arrives in onQueryComplete, not
		// here.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		Uri uri = Uri.parse("content://call_log/calls");// 获取系统的通话记录的uri
		// The projection lists exactly the six columns onQueryComplete reads by name.
		String[] projection = new String[] { Calls.DATE, Calls.NUMBER,
				Calls.TYPE, Calls.CACHED_NAME, Calls.DURATION, Calls._ID };

		// A null selection and null arguments let every call-log row qualify before the sort and
		// limit apply.
		String selection = null;
		String[] selectionArgs = null;

		// The row cap rides inside the sort clause because startQuery has no separate limit
		// parameter. DEFAULT_SORT_ORDER puts the newest calls first.
		String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER + " limit 100";// 取出前一百条通话记录

		// Token 0 and a null cookie are passed, and onQueryComplete reads neither.
		asyncQuery.startQuery(0, null, uri, projection, selection,
				selectionArgs, sortOrder);

	}

	// 获取通话记录的方法
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Converts each cursor row into a CallLogModel in cursor order and hands the finished list
		 * to setAdapter.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {// 查询完毕后发的信息
			// If onDestroy has already unbound the views, the cursor is closed and nothing else is
			// touched.
			if (mCallMyPlv == null) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// A null or empty cursor leaves callLogs and the adapter as they were.
			if (cursor != null && cursor.getCount() > 0) {
				callLogs = new ArrayList<CallLogModel>();
				cursor.moveToFirst();
				String type;
				// Rows are visited by absolute position, so the loop does not depend on the
				// earlier moveToFirst.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes are looked up by name on every row and depend only on the
					// projection built in importData.
					long date = cursor.getLong(cursor
							.getColumnIndex(Calls.DATE));
					long duration = cursor.getLong(cursor
							.getColumnIndex(Calls.DURATION));
					String number = cursor.getString(cursor
							.getColumnIndex(Calls.NUMBER));
					type = cursor.getString(cursor
							.getColumnIndex(Calls.TYPE));
					String cachedName = cursor.getString(cursor
							.getColumnIndex(Calls.CACHED_NAME));
					long id = cursor.getLong(cursor
							.getColumnIndex(Calls._ID));

					CallLogModel callLogBean = new CallLogModel();
					callLogBean.set_id(id);
					callLogBean.setNumber(number);
					callLogBean.setDuration(duration);
					callLogBean.setDisplayName(cachedName);
					// A missing or empty cached contact name falls back to the raw number, so such
					// rows show the number where the name would be.
					if (cachedName == null || "".equals(cachedName)) {
						callLogBean.setDisplayName(number);
					}

					// Maps type codes 1, 2 and 3 (incoming, outgoing, missed) to Chinese labels.
					// Any other code gets an empty label.
					String typeStr = "";
					if (type.equals("1")) {
						typeStr = "呼入";
					} else if (type.equals("2")) {
						typeStr = "呼出";
					} else if (type.equals("3")) {
						typeStr = "未接听";
					}
					callLogBean.setType(typeStr);

					callLogBean.setDate(date);
					callLogs.add(callLogBean);
				}

				// This holds here because the cursor had at least one row and each row adds one
				// entry.
				if (callLogs.size() > 0) {
					setAdapter(callLogs);
				}
				cursor.close();
			}
			// The base AsyncQueryHandler implementation is empty, so this call adds no work.
			super.onQueryComplete(token, cookie, cursor);
		}

	}

	private void bindView() {
		// Back finishes the activity, and the three tab containers are routed to onClick, which
		// picks the action by view id.
		mTitlebarName.setText("拨打电话");
		// 返回
		findViewById(R.id.titlebar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CallActivity.this.finish();
					}
				});

		findViewById(R.id.call_rl_tab_company_contacts)
				.setOnClickListener(this);
		findViewById(R.id.call_rl_tab_dial).setOnClickListener(this);
		findViewById(R.id.call_rl_tab_phone_contact).setOnClickListener(this);

		// listview的listener
		mCallMyPlv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The clicked item comes from the list's adapter by position. Its number
						// goes to CallChoiseDialog, the same screen the call key opens.
						CallLogModel clm = (CallLogModel) parent
								.getAdapter().getItem(position);
						String number = clm.getNumber();
						Intent intent = new Intent(CallActivity.this, CallChoiseDialog.class);
						intent.putExtra("phonenumber", number);
						startActivity(intent);
					}
				});

		// 拨号键盘的事件

		mCallDialNum0.setOnClickListener(clickListener);
		// All twelve pad keys share one listener, which picks the action by view id.
		mCallDialNum1.setOnClickListener(clickListener);
		mCallDialNum2.setOnClickListener(clickListener);
		mCallDialNum3.setOnClickListener(clickListener);
		mCallDialNum4.setOnClickListener(clickListener);
		mCallDialNum5.setOnClickListener(clickListener);
		mCallDialNum6.setOnClickListener(clickListener);
		mCallDialNum7.setOnClickListener(clickListener);
		mCallDialNum8.setOnClickListener(clickListener);
		mCallDialNum9.setOnClickListener(clickListener);
		mCallDialCall.setOnClickListener(clickListener);
		mCallDialDelete.setOnClickListener(clickListener);

		// Returning false leaves the long press unconsumed, so the ordinary click can still follow
		// on release. That click then finds the field empty and removes nothing.
		mCallDialDelete.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mCallDialplateEdittextPhonenum.setText("");
				return false;
			}
		});
		// Setting input type 0 (TYPE_NULL) on each touch keeps the soft keyboard closed, so digits
		// only come from the pad. Returning false still lets the touch place the cursor that
		// delete works from.
		mCallDialplateEdittextPhonenum.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCallDialplateEdittextPhonenum.setInputType(
						0);
				return false;
			}
		});

		//ListView 滚动的监听
		mCallMyPlv.setOnScrollListener(lvOnScrollListener);
	}

	/**
	 * listview的滚动监听
	 */
	private AbsListView.OnScrollListener lvOnScrollListener = new AbsListView.OnScrollListener() {

		// Flings and finger drags both hide the pad. Reaching idle does not bring it back; only
		// the dial tab does.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					hideCallDialLayout();
					break;
			}

		}

		// Nothing here depends on scroll position, only on scroll state.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 隐藏出拨号按钮以外的布局
	 */
	private void hideCallDialLayout() {
		// The pad is only set to GONE when it is not already hidden that way.
		if (mCallLlDail.getVisibility() != View.GONE) {
			mCallLlDail.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the three tab container ids are registered on this listener; any other id falls to
		// default.
		switch (v.getId()) {
			// 电话通讯录
			case R.id.call_rl_tab_phone_contact:
				LogUtil.v("手机通讯录");
				Intent sysContactsIntent = new Intent(this, SystemContactsActivity.class);
				startActivity(sysContactsIntent);
				break;

			// 拨号操作
			case R.id.call_rl_tab_dial:
				LogUtil.v("拨号");
				// 拨号布局隐藏时显示，否则隐藏
				if (mCallLlDail.getVisibility() == View.GONE) {
					// The dial tab toggles: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes
					// GONE.
					mCallLlDail.setVisibility(View.VISIBLE);
				} else {
					mCallLlDail.setVisibility(View.GONE);
				}
				break;

			// 企业通讯录
			case R.id.call_rl_tab_company_contacts:
				LogUtil.v("企业通讯录");
				// Company contacts open through that activity's own starter method, while phone
				// contacts use a direct Intent above.
				CompanyContactsActivity.startCompanyContactsActivity(this);
				break;
			default:
				break;

		}
	}

	/**
	 * 显示拨号布局
	 */
	private void showDialLayout() {
		// Rows are added only while the pad holds fewer than four children, so a second call after
		// rows exist adds none.
		if (mCallLlDail.getChildCount() < 4) {
			addChildView();
		}
	}

	/**
	 * 往数字键盘添加布局
	 */
	private void addChildView() {
		// Builds five horizontal rows. Rows 0 to 3 get three labelled cells and row 4 stays empty.
		// Row i shows i*3+1 to i*3+3, so i = 1 yields 4, 5 and 6.
		for (int i = 0; i < 5; i++) {
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			layout.setLayoutParams(params);
			layout.setWeightSum(1);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			if (i < 4) {
				TextView text1 = new TextView(this);
				// Each cell is a square whose side is a third of the screen width; on a 1080 px
				// wide screen that is 360 by 360.
				int weith = DeviceUtils.getDisplayMetrics(this).widthPixels;
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						weith / 3, weith / 3);
				text1.setLayoutParams(params1);
				text1.setBackgroundResource(R.drawable.bg_oval_solidwrite_stroked9);
				text1.setText(String.valueOf(i * 3 + 1));
				text1.setTextSize(60);
				layout.addView(text1);

				TextView text2 = new TextView(this);
				text2.setLayoutParams(params1);
				text2.setBackgroundResource(R.drawable.bg_oval_solidwrite_stroked9);
				text2.setText(String.valueOf(i * 3 + 2));
				text2.setTextSize(60);
				layout.addView(text2);

				TextView text3 = new TextView(this);
				text3.setLayoutParams(params1);
				text3.setBackgroundResource(R.drawable.bg_oval_solidwrite_stroked9);
				text3.setText(String.valueOf(i * 3 + 3));
				text3.setTextSize(60);
				layout.addView(text3);
			}
			mCallLlDail.addView(layout);
		}
	}

	// 初始化设置适配器
	private void setAdapter(List<CallLogModel> callLogs) {
		mCallLogAdapter = new CallLogAdapter(this, callLogs);
		// Pull-to-refresh is turned off; the list is filled from the query result, not by pulling.
		mCallMyPlv.setMode(PullToRefreshBase.Mode.DISABLED);
		mCallMyPlv.setAdapter(mCallLogAdapter);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Starts from the current text, so each press edits what is already in the field.
			StringBuffer sb = new StringBuffer(
					mCallDialplateEdittextPhonenum.getText().toString());
			switch (view.getId()) {
				// Digits are always appended at the end, whatever the cursor position.
				case R.id.call_dialNum1:
					sb.append("1");
					break;
				case R.id.call_dialNum2:
					sb.append("2");
					break;
				case R.id.call_dialNum3:
					sb.append("3");
					break;
				case R.id.call_dialNum4:
					sb.append("4");
					break;
				case R.id.call_dialNum5:
					sb.append("5");
					break;
				case R.id.call_dialNum6:
					sb.append("6");
					break;
				case R.id.call_dialNum7:
					sb.append("7");
					break;
				case R.id.call_dialNum8:
					sb.append("8");
					break;
				case R.id.call_dialNum9:
					sb.append("9");
					break;
				case R.id.call_dialNum0:
					sb.append("0");
					break;

				case R.id.call_dial_delete:
					// Delete removes the character before the cursor. With 1234 and the cursor at
					// 2, index 1 is removed and 134 remains. With the cursor at 0, or an empty
					// field, nothing is removed.
					if (mCallDialplateEdittextPhonenum.getText().length() != 0) {
						int index = mCallDialplateEdittextPhonenum.getSelectionStart();
						if (index > 0) {
							sb.deleteCharAt(index - 1);
						}
					}
					break;

				// 拨打电话
				case R.id.call_dial_call:
					// Only a number that is non-blank after trimming is sent, and surrounding
					// spaces are dropped before it is passed on.
					if (!"".equals(mCallDialplateEdittextPhonenum.getText().toString().trim())) {

						Intent intent = new Intent(CallActivity.this, CallChoiseDialog.class);
						intent.putExtra("phonenumber", mCallDialplateEdittextPhonenum.getText().toString().trim());
						startActivity(intent);
					} else {
						Toast.makeText(CallActivity.this, "请输入号码后拨打", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
			}
			// Every key, the call key included, rewrites the field, so after any press the cursor
			// sits at the end and the next delete works from there.
			if (sb.toString() != null) {
				// 将号码写回输入框并把光标移到末尾
				mCallDialplateEdittextPhonenum.setText(sb.toString());
				mCallDialplateEdittextPhonenum.setSelection(sb.length());
			}
		}
	};

}
