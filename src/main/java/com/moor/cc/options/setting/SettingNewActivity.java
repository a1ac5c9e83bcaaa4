/*
 * Shows a settings screen for the logged-in user: a header with avatar, name and extension, three
 * workbench counters fetched over HTTP, and rows that open other screens or run actions. onCreate
 * reads the stored user, wires every row to onClick and binds TcpService, so the Messenger field
 * can later carry a logout notice to it; onDestroy unbinds that same connection. The
 * customer-service row goes through a READ_PHONE_STATE check. It then either initializes the chat
 * SDK on a worker thread or, if MobileApplication.isKFSDK is already true, fetches peers and
 * routes to a chat screen. Logging out wipes local tables and preferences, quits the SDK and
 * returns to the login screen, while clearing the cache measures and then deletes files under a
 * fixed external-storage folder.
 */
package com.moor.cc.options.setting;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.chat.PeerDialog;
import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.MessageDao;
import com.moor.cc.common.db.dao.NewMessageDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.db.dao.UserRoleDao;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.common.dialog.MaterialDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.common.views.roundimage.RoundImageView;
import com.moor.cc.newtcp.TcpService;
import com.moor.cc.options.aboutme.AboutMeActivity;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.login.LoginActivity;
import com.moor.cc.options.ma.webchat.activity.WebchatSettingActivity;
import com.moor.cc.options.update.UpdateActivity;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 该类已废弃
 */

@Deprecated
public class SettingNewActivity extends BaseActivity implements OnClickListener{

	/**
	 * Clickable rows of the settings list; each is registered in onCreate and told apart in
	 * onClick by its view id.
	 */
	private RelativeLayout setting_rl_push, setting_rl_me, setting_rl_aboutme, setting_rl_kefu, setting_rl_loginoff, setting_rl_update, setting_rl_delete,setting_rl_webchat,setting_rl_newmsg;
	private RoundImageView setting_iv_icon;
	private TextView setting_tv_name, setting_tv_exten,customer_iv_phone,customer_iv_sms,customer_iv_email;
	/**
	 * Null until onServiceConnected runs after the bind in onCreate; the logout handler checks for
	 * null before sending.
	 */
	private Messenger messenger;
	private User user;
    /**
     * Handle on the "main_sp" preference file; clearData uses the editor to set the "loginsucced"
     * flag to false.
     */
    private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;

	/**
	 * Loads the stored user when the instance is built, so user is already set when onCreate reads
	 * its icon, name and extension.
	 */
	public SettingNewActivity() {
		user = UserDao.getInstance().getUser();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new);
		initTitleBar();
		setTitleBarName(getResources().getString(R.string.titlebar_setting));
		setting_rl_push = (RelativeLayout) findViewById(R.id.setting_rl_push);
		setting_rl_me = (RelativeLayout) findViewById(R.id.setting_rl_me);
		setting_rl_aboutme = (RelativeLayout) findViewById(R.id.setting_rl_aboutme);
		setting_rl_kefu = (RelativeLayout) findViewById(R.id.setting_rl_kefu);
		setting_rl_loginoff = (RelativeLayout) findViewById(R.id.setting_rl_loginoff);
		setting_rl_update = (RelativeLayout) findViewById(R.id.setting_rl_update);
		setting_rl_delete = (RelativeLayout) findViewById(R.id.setting_rl_delete);

		setting_rl_webchat = (RelativeLayout) findViewById(R.id.setting_rl_webchat);
		setting_rl_newmsg = (RelativeLayout) findViewById(R.id.setting_rl_newmsg);

		setting_iv_icon = (RoundImageView) findViewById(R.id.setting_iv_icon);
		setting_tv_name = (TextView) findViewById(R.id.setting_tv_name);
		setting_tv_exten = (TextView) findViewById(R.id.setting_tv_exten);

		customer_iv_phone = (TextView) findViewById(R.id.customer_iv_phone);
		customer_iv_sms = (TextView) findViewById(R.id.customer_iv_sms);
		customer_iv_email = (TextView) findViewById(R.id.customer_iv_email);

		// A null or empty icon falls back to the bundled default drawable; otherwise a fixed query
		// string is appended to the icon URL before loading.
		if (user.im_icon != null && !"".equals(user.im_icon)) {
			GlideUtils.displayNet(setting_iv_icon, user.im_icon+"?imageView2/0/w/100/h/100");
		} else {
			GlideUtils.displayNative(setting_iv_icon, R.drawable.drawer_icon_default);
		}

		setting_tv_name.setText(NullUtil.checkNull(user.displayName));
		setting_tv_exten.setText(NullUtil.checkNull(user.exten));

		setting_rl_push.setOnClickListener(this);
		setting_rl_me.setOnClickListener(this);
		setting_rl_aboutme.setOnClickListener(this);
		setting_rl_kefu.setOnClickListener(this);
		setting_rl_loginoff.setOnClickListener(this);
		setting_rl_update.setOnClickListener(this);
		setting_rl_delete.setOnClickListener(this);
		setting_rl_webchat.setOnClickListener(this);
		setting_rl_newmsg.setOnClickListener(this);

		mSp = getSharedPreferences("main_sp", Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		//绑定服务
		bindService(new Intent(this, TcpService.class), conn, BIND_AUTO_CREATE);
		// The same user id is passed as the first two arguments. On success the three counters are
		// written only when "Succeed" is true. A missing key makes getBoolean or getInt throw
		// JSONException, which is caught, leaving the views with their layout text; a failed
		// request is ignored.
		HttpManager.getInstance().getSimpleWorkbenchInfo(user._id, user._id, user.account, new ResponseListener() {
			@Override
			public void onSuccess(String responseStr) {
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					if(jsonObject.getBoolean("Succeed")){
						int imCount = jsonObject.getInt("imCount");//email
						int businessCount = jsonObject.getInt("businessCount");//sms
						int cdrCount = jsonObject.getInt("cdrCount");//phone

						customer_iv_phone.setText(cdrCount+"");
						customer_iv_sms.setText(businessCount+"");
						customer_iv_email.setText(imCount+"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {

			}
		});
		AnalyticUtil.trackView(this, "page_setting");
	}
	@Override
    protected void onResume(){
    	super.onResume();
		// Rereads the user from UserDao on every resume and redraws the header with the same rules
		// as onCreate, so the header shows what is stored at that moment rather than the copy
		// taken at construction.
		user = UserDao.getInstance().getUser();
		if (user.im_icon != null && !"".equals(user.im_icon)) {
			GlideUtils.displayNet(setting_iv_icon, user.im_icon+"?imageView2/0/w/100/h/100");
		} else {
			GlideUtils.displayNative(setting_iv_icon, R.drawable.drawer_icon_default);
		}
		setting_tv_name.setText(NullUtil.checkNull(user.displayName));
		setting_tv_exten.setText(NullUtil.checkNull(user.exten));


	}

	@Override
	public void onClick(View v) {
		// Each case starts one screen or runs one action; ids not listed fall through without
		// effect.
		switch (v.getId() ){
			case R.id.setting_rl_push://推送设置
				Intent intent = new Intent(this, PushSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_rl_webchat://网站接入
				Intent webchatIntent = new Intent(this, WebchatSettingActivity.class);
				startActivity(webchatIntent);
				break;
			case R.id.setting_rl_newmsg://新消息通知
				Intent newmsgIntent = new Intent(this, NewMsgSettingActivity.class);
				startActivity(newmsgIntent);
				break;
			case R.id.setting_rl_me://个人信息
				Intent intent_me = new Intent(this, MeActivity.class);
				startActivity(intent_me);
				break;
			case R.id.setting_rl_aboutme://关于软件
				Intent intent_aboutme = new Intent(this, AboutMeActivity.class);
				startActivity(intent_aboutme);
				break;
			case R.id.setting_rl_kefu://智能客服
				// Below API 23 the permission is granted at install, so the SDK starts at once.
				// From 23 on it starts only if READ_PHONE_STATE is already granted; otherwise the
				// request is made and onRequestPermissionsResult resumes the flow.
				if (Build.VERSION.SDK_INT<23){
					 initKeFu();
				}else {
					int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
					if (checkSelfPermission == PackageManager.PERMISSION_GRANTED ) {
						initKeFu();
					}else{
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0x1111);
					}
				}
				break;
			case R.id.setting_rl_loginoff://退出登录
				showLoginoffDialog();
				break;
			case R.id.setting_rl_update://检查更新
				Intent updateIntent = new Intent(this, UpdateActivity.class);
				startActivity(updateIntent);
				break;
			case R.id.setting_rl_delete://清除缓存
				showDeleteDialog();
				break;
		}
	}

	// 清除缓存
	private void showDeleteDialog() {
		// Sizes the folder on an io thread and builds the confirm dialog on the main thread; the
		// subscription is added to mCompositeSubscription from the base class.
		mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					String dirStr = Environment.getExternalStorageDirectory() + File.separator + "cc/" + "downloadfile/";
					File dir = new File(dirStr);
					long fileSize = 0;
					if (dir.exists()) {
						String[] children = dir.list();
						// dir.list() returns null when the path is not a readable directory. The
						// resulting exception is swallowed by the catch, so onNext never fires and
						// no dialog appears. Only direct children are summed, and File.length of a
						// subfolder is not the size of its contents.
						for (int i = 0; i < children.length; i++) {
							File f = new File(dir, children[i]);
							fileSize += f.length(); // 获得所有文件的总大小
						}
					}
					String fileSizeStr ="";
					// Integer division picks the unit: 5000 bytes gives 5000/1024 = 4, so "4KB";
					// 3,145,728 bytes gives 3,145,728/1024/1024 = 3, so "3MB". At 10 MB or more no
					// branch matches and the label stays empty.
					if ( fileSize/1024<1) {
						fileSizeStr = (int) fileSize + "B";
					}else if (fileSize/1024>=1&&(fileSize/1024/1024<1)) {
						fileSizeStr = (int) (fileSize/1024) + "KB";
					}else if (fileSize/1024/1024<10) {
						fileSizeStr = (int) (fileSize/1024/1024) + "MB";
					}
					subscriber.onNext(fileSizeStr);
				}catch (Exception e){

				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(String sizeStr) {
				final MaterialDialog mMaterialDialog = new MaterialDialog(SettingNewActivity.this);
				mMaterialDialog.setTitle("温馨提示")
						.setMessage("缓存大小:"+sizeStr+",确认清除吗?")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mMaterialDialog.dismiss();
								// The toast is shown before delete() runs, and delete works on its
								// own thread, so the message appears without waiting for the
								// deletion.
								ToastUtil.showToast(SettingNewActivity.this, "清除缓存成功");
								delete();
								AnalyticUtil.trackClick(SettingNewActivity.this, "click_delete_cache", null);
							}
						}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(false).show();
			}
		}));

	}

	private void delete(){
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on a plain thread so database and file work stay off the UI thread, and
					// a failure at any step is swallowed. Web chat messages are removed first,
					// then each direct child of the download folder. File.delete fails on a
					// non-empty subfolder without throwing.
					WebChatMessageDao.getInstance().deleteAllMsgs();
					String dirStr = Environment.getExternalStorageDirectory() + File.separator + "cc/" + "downloadfile/";
					File dir = new File(dirStr);
					if (dir.exists()) {
						String[] children = dir.list();
						for (int i = 0; i < children.length; i++) {
							File f = new File(dir, children[i]);
							f.delete();//全部删除
						}
					}
				}catch (Exception e){
				}
			}
		}.start();
	}
	// 退出登录
	private void showLoginoffDialog() {
		final MaterialDialog mMaterialDialog = new MaterialDialog(this);
		mMaterialDialog.setTitle("温馨提示").setMessage("确认退出登录？")
				.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
						loginoff();
					}
				})
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(false).show();
	}

	// 执行退出登录
	private void loginoff() {
		// The logout request is fired and clearData runs at once, without waiting for the reply;
		// the server result is handled later in loginOffResponseHandler.
		HttpManager.getInstance().loginOff(InfoDao.getInstance().getConnectionId(), new loginOffResponseHandler());
		clearData();
		AnalyticUtil.trackClick(this, "click_login_off", null);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// finish removes this screen, so Back from the login screen does not return to it.
		finish();
	}

	// 清理数据
	private void clearData() {
		// Must run before UserDao.deleteUser below, since it reads the user id from the stored
		// record.
		MiPushClient.unsetAlias(this, UserDao.getInstance().getUser()._id, null);
		mEditor.putBoolean("loginsucced", false);
		mEditor.commit();
		// 删除聊天记录表
		MessageDao.getInstance().deleteAllMsgs();
		// 删除消息表
		NewMessageDao.getInstance().deleteAllMsgs();
		// 删除登录账号表
		UserDao.getInstance().deleteUser();
		// 删除用户角色表
		UserRoleDao.getInstance().deleteUserRole();
		// 删除联系人电话表
		ContactsDao.getInstance().clear();
		// 清理缓存
		MobileApplication.cacheUtil.clear();
		MobileApplication.getInstance().exit();

		// isKFSDK is cleared only after IMChatManager.quit, so the next customer-service tap
		// initializes the SDK again.
		if (MobileApplication.isKFSDK) {
			IMChatManager.getInstance().quit();
			MobileApplication.isKFSDK = false;
		}
	}

	private void initKeFu() {
		 // The loading dialog shown here is dismissed by getPeers, or by onInitFailed when the SDK
		 // fails to start.
		 showLoadingDialog();
		if (MobileApplication.isKFSDK) {
			getPeers();
		} else {
			startKFService();
		}

	}
	/* 获取用户所属技能组， 仅在多技能组情况下，
	 * 弹出选择布局，选择后进入聊天页面 */
	private void getPeers() {
		// The dialog is closed before the peer request is sent, not when it returns.
		dismissLoadingDialog();
		IMChatManager.getInstance().getPeers(new GetPeersListener() {

			@Override
			public void onSuccess(List<Peer> peers) {
				// More than one peer opens PeerDialog with the list and type "init". Exactly one
				// goes straight to chat with its id, and an empty list opens chat with an empty
				// peer id.
				if (peers.size() > 1) {
					PeerDialog dialog = new PeerDialog();
					Bundle args = new Bundle();
					args.putSerializable("Peers", (Serializable) peers);
					args.putString("type", "init");
					dialog.setArguments(args);
					dialog.show(getFragmentManager(), "");
				} else if (peers.size() == 1) {
					startChatActivity(peers.get(0).getId());
				} else {
					startChatActivity("");
				}
			}

			@Override
			public void onFailed() {
				// Only a toast is shown here; the loading dialog was already closed before the
				// request.
				Toast.makeText(SettingNewActivity.this, "获取技能组失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//初始化获取sdk
	private void startKFService(){
		// init runs on a new thread, and the listener is registered before init is called, so
		// either outcome reaches it. Success marks isKFSDK true and continues to getPeers; failure
		// resets it and closes the loading dialog.
		new Thread(){
			@Override
			public void run() {
				IMChatManager.getInstance().setOnInitListener(new InitListener() {

					@Override
					public void oninitSuccess() {
						MobileApplication.isKFSDK = true;
						getPeers();
						LogUtil.d("sdk初始化成功");
					}

					@Override
					public void onInitFailed() {
						MobileApplication.isKFSDK = false;
						dismissLoadingDialog();
						ToastUtil.showToast(SettingNewActivity.this, "客服初始化失败");
						LogUtil.d("sdk初始化失败");
					}
				});
				// The user's display name and extension are passed to init along with fixed action
				// and key strings.
				IMChatManager.getInstance().init(MobileApplication.getInstance(), "com.moor.kefu.NEW_MSG", "YOUR_APP_KEY", user.displayName, user.exten);
			}
		}.start();
	}

	/**
	 * Passes the chosen peer id as the "PeerId" extra; it is an empty string when the peer list
	 * was empty.
	 */
	private void startChatActivity(String peerId) {
		Intent chatIntent = new Intent(SettingNewActivity.this, ChatActivity.class);
		chatIntent.putExtra("PeerId", peerId);
		startActivity(chatIntent);
	}


	 @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
			// Matches the request code used in onClick. The SDK flow resumes only if the first
			// result is a grant, and a denial does nothing.
			case 0x1111:
				if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initKeFu();
				}
				break;
			default:
				break;
		}
    }
	// 解绑服务
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate using the same connection object.
		unbindService(conn);
	}

	/**
	 * 退出登录请求
	 */
	class loginOffResponseHandler implements ResponseListener {

		/**
		 * HttpParser.getSucceed decides between sending message 18 to the bound service and
		 * showing a retry toast. The activity may already be finishing when this runs, since
		 * loginoff does not wait for the reply.
		 */
		@Override
		public void onSuccess(String responseString) {
			// 登出成功的通知
			if (HttpParser.getSucceed(responseString)) {
				Message msg = Message.obtain(null, 18);
				try {
					if (messenger!=null) {
						messenger.send(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SettingNewActivity.this, "网络不稳定，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailed() {
		}
	}

	// 绑定service
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// 当服务被绑定成功调用
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder so loginOffResponseHandler can post messages to the service;
			// onServiceDisconnected leaves the old Messenger in place.
			messenger = new Messenger(service);
			LogUtil.d("bind imservice success");
		}
	};
}
