/*
 * Lets the user search customers by free text, pick one row from the results and bind that
 * customer to the chat whose id came in the launching intent. The search button clears any earlier
 * results and selection, sends the query, and on a successful non-empty reply rebuilds the shared
 * customers list, then installs a fresh adapter and row listener. Tapping a row makes it the
 * single selected customer and stores it in currentCust, which the location button needs before it
 * sends the bind request. On a confirmed bind it posts two RxBus events and closes the screen.
 */
package com.moor.cc.options.ma.webchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.WebChatBindCustomer;
import com.moor.cc.common.event.WebChatListRefresh;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.ma.webchat.adapter.WebchatCustomerAdapter;
import com.moor.cc.options.ma.webchat.model.WebChatCustomer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebchatCustomerSearchActivity extends BaseActivity {

	private EditText webchat_customer_search_et_search;
	private ImageView webchat_customer_search_btn_search;
	private PullToRefreshListView webchat_customer_search_rv;
	private Button webchat_customer_search_btn_location;
	/**
	 * Shared by the search callback, the adapter and the row listener; the same list instance is
	 * cleared and refilled on each search rather than replaced.
	 */
	private List<WebChatCustomer> customers = new ArrayList<>();
	private WebchatCustomerAdapter adapter;
	/**
	 * Null until a result row is tapped, and set back to null when a new search starts after an
	 * adapter exists; the location button does nothing but warn while it is null.
	 */
	private WebChatCustomer currentCust;
	/**
	 * Read once when the activity is constructed; its _id goes with both the search and the bind
	 * request.
	 */
	private User user = UserDao.getInstance().getUser();
	/**
	 * Stays null when the intent has no chatId extra, and is then passed on as null to the bind
	 * request and the bind event.
	 */
	private String chatId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webchat_customer_search);
		Intent intent = getIntent();
		if(intent.getStringExtra("chatId")!=null){
			chatId = intent.getStringExtra("chatId");
		}
		getToolbar().setTitleName("定位客户");
		AnalyticUtil.trackView(this, "page_webchat_customer_search");
		webchat_customer_search_et_search = (EditText) findViewById(R.id.webchat_customer_search_et_search);
		webchat_customer_search_btn_search = (ImageView) findViewById(R.id.webchat_customer_search_btn_search);
		webchat_customer_search_rv = (PullToRefreshListView) findViewById(R.id.webchat_customer_search_rv);
		webchat_customer_search_btn_location = (Button) findViewById(R.id.webchat_customer_search_btn_location);

		// Pull gestures are off, so the list only changes when the search button runs a query.
		webchat_customer_search_rv.setMode(PullToRefreshBase.Mode.DISABLED);

		webchat_customer_search_btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String query = webchat_customer_search_et_search.getText().toString();
				// The adapter is null until a first search returned results, so before that
				// nothing is cleared here; the success callback clears the list again in any case.
				if(customers!=null && adapter!=null){
					customers.clear();
					adapter.notifyDataSetChanged();
					currentCust = null;
				}
				// Only the exact empty string is rejected; text made of spaces is sent as a query.
				if (!"".equals(query)) {
					HttpManager.getInstance().webchat_sdkQueryCustomer(user._id, query, 20, 1, new ResponseListener() {
						@Override
						public void onFailed() {
							ToastUtil.showToast(WebchatCustomerSearchActivity.this, "搜索客户失败，请检查网络");
						}

						@Override
						public void onSuccess(String responseStr) {
							// Results replace the previous ones instead of being appended.
							customers.clear();
							try {
								JSONObject jsonObject = new JSONObject(responseStr);
								if (jsonObject.getBoolean("Succeed")) {
									int count = jsonObject.getInt("count");
									// The branch is chosen by count, but the loop runs over the
									// actual length of list.
									if (count > 0) {
										JSONArray array = jsonObject.getJSONArray("list");
										for (int i = 0; i < array.length(); i++) {
											JSONObject cust = array.getJSONObject(i);
											String _id = cust.getString("_id");
											String name = cust.getString("name");
											String status = cust.getString("status");
											String phone = "";
											// Phone is optional: a missing or malformed phone
											// array leaves it empty, and only the first entry's
											// tel is used, so [{tel:"a"},{tel:"b"}] gives "a".
											try{
												JSONArray phoneArray = cust.getJSONArray("phone");
												if(phoneArray.length()>0){
													phone = phoneArray.getJSONObject(0).getString("tel");
												}
											}catch (Exception e){
											}

											WebChatCustomer webChatCustomer = new WebChatCustomer();
											webChatCustomer._id = NullUtil.checkNull(_id);
											webChatCustomer.custName = NullUtil.checkNull(name);
											webChatCustomer.custStatus = NullUtil.checkNull(status);
											webChatCustomer.custPhone = NullUtil.checkNull(phone);
											customers.add(webChatCustomer);
										}

										// A new adapter and row listener are set on every
										// successful search, replacing those from the previous
										// one.
										adapter = new WebchatCustomerAdapter(WebchatCustomerSearchActivity.this,customers);
										webchat_customer_search_rv.setAdapter(adapter);
										webchat_customer_search_rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												// Keeps exactly one row flagged: every flag is
												// cleared before the tapped one is set.
												for(int i=0;i<customers.size();i++){
													customers.get(i).isSelected = false;
												}
												// the pull-to-refresh header takes the first list position
												customers.get(position-1).isSelected = true;
												currentCust = customers.get(position-1);
												adapter.notifyDataSetChanged();
											}
										});
									} else {
										ToastUtil.showToast(WebchatCustomerSearchActivity.this, "没有搜索到客户");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					ToastUtil.showToast(WebchatCustomerSearchActivity.this, "请输入搜索内容");
				}
			}
		});

		webchat_customer_search_btn_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentCust!=null){
					HttpManager.getInstance().webchat_locationCustomer(user._id, currentCust._id, chatId, currentCust.custName, new ResponseListener() {
						@Override
						public void onFailed() {
							ToastUtil.showToast(WebchatCustomerSearchActivity.this,"客户定位失败");
						}

						@Override
						public void onSuccess(String responseStr) {
							if(HttpParser.getSucceed(responseStr)){
								// Both events go out before finish(), carrying the chatId from the
								// intent and the selected customer.
								RxBus.getInstance().send(new WebChatBindCustomer(chatId,currentCust));
								RxBus.getInstance().send(new WebChatListRefresh());
								ToastUtil.showToast(WebchatCustomerSearchActivity.this,"客户定位成功");
								finish();
							}else{
								ToastUtil.showToast(WebchatCustomerSearchActivity.this,"客户定位失败");
							}
						}
					});
				}else{
					ToastUtil.showToast(WebchatCustomerSearchActivity.this,"请选择一个客户进行绑定");
				}
			}
		});
	}
}
