/*
 * The login screen, which runs the login through TcpService and then loads the data the main
 * screen needs. onCreate starts and binds the service and subscribes to the RxBus login events.
 * login() checks the input and sends a LOGIN message with name and password to the bound
 * Messenger. On LoginSuccess, getUserInfo fetches and stores the user and the userLimit cache.
 * Then loadCaches fills each cache in sequence and openMain replaces this screen with the main
 * one. Each failure event or HTTP failure closes the loading dialog and shows a toast.
 */
package com.moor.cc.options.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.EditText;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.LoginAccountBlock;
import com.moor.cc.common.event.LoginFailed;
import com.moor.cc.common.event.LoginForbiden;
import com.moor.cc.common.event.LoginServiceError;
import com.moor.cc.common.event.LoginSuccess;
import com.moor.cc.common.event.LoginUserBlock;
import com.moor.cc.common.event.UserKindNoLogin;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AppVersionUtils;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.newtcp.TcpService;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.intro2.Intro2Activity;
import com.moor.cc.options.ma.MACacheUtils;
import com.moor.cc.options.ma.customer.CustStatusUtils;
import com.moor.cc.options.main.MainDrawerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The launcher (after the intro on a first run or an update): the agent types account and
 * password, TcpService logs in over TCP, and on the login-success event the user is fetched, the
 * caches are loaded and the main screen opens.
 */
public class LoginActivity extends BaseActivity {

    /**
     * This is the Message.what code of the login request sent to TcpService.
     */
    private static final int LOGIN = 17;

    private EditText mAccount;
    private EditText mPassword;
    /**
     * This stays null until onServiceConnected, and login() refuses to send while it is null.
     */
    private Messenger mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首次启动或升级后从桌面打开: the intro first; its 开启 opens this screen without ACTION_MAIN
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && AppVersionUtils.isVersionChange()) {
            Intro2Activity.startIntro2Activity(this);
            finish();
        }
        setContentView(R.layout.activity_login);
        mAccount = (EditText) findViewById(R.id.login_et_account);
        mPassword = (EditText) findViewById(R.id.login_et_password);
        findViewById(R.id.login_btn_login).setOnClickListener(v -> login());

        // Starting as well as binding keeps the service running after onDestroy unbinds it, since
        // a started service outlives its bindings.
        Intent service = new Intent(this, TcpService.class);
        startService(service);
        bindService(service, mConnection, Context.BIND_AUTO_CREATE);

        // Every RxBus event reaches onLoginEvent on the main thread, and that method ignores the
        // types it does not know.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
    }

    /**
     * The checks run in order: empty account, then empty password, then unbound service, each with
     * its own toast. Both values are trimmed, so whitespace-only input counts as empty.
     */
    private void login() {
        String name = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getString(R.string.login_account_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(getString(R.string.login_password_empty));
            return;
        }
        if (mService == null) {
            ToastUtils.showShort(getString(R.string.login_service_error));
            return;
        }
        Message msg = Message.obtain(null, LOGIN);
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("password", password);
        msg.setData(data);
        // The dialog stays up until a login event, an HTTP result or openMain dismisses it. A
        // failed send is the only path that closes it here.
        showLoadingDialog();
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Failure events map to a string resource and end the wait. LoginSuccess leaves the dialog
     * open while getUserInfo and the cache loading continue. Unrelated events return before
     * touching the dialog.
     */
    private void onLoginEvent(Object event) {
        int message;
        if (event instanceof LoginSuccess) {
            getUserInfo();
            return;
        } else if (event instanceof LoginFailed) {
            message = R.string.login_failed;
        } else if (event instanceof LoginAccountBlock) {
            message = R.string.login_account_block;
        } else if (event instanceof LoginUserBlock) {
            message = R.string.login_user_block;
        } else if (event instanceof LoginForbiden) {
            message = R.string.login_forbiden;
        } else if (event instanceof UserKindNoLogin) {
            message = R.string.login_kind_no_login;
        } else if (event instanceof LoginServiceError) {
            message = R.string.login_service_error;
        } else {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.showShort(getString(message));
    }

    private void getUserInfo() {
        // The connection id stored in InfoDao during the TCP login identifies the session for this
        // request.
        HttpManager.getInstance().getUserInfo(InfoDao.getInstance().getConnectionId(), new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                if (!HttpParser.getSucceed(responseStr)) {
                    dismissLoadingDialog();
                    ToastUtils.showShort(getString(R.string.login_service_error));
                    return;
                }
                try {
                    // A missing userLimit array is stored as "[]", so readers of the cache always
                    // find a JSON array string. A parse error is only logged, and the login
                    // carries on.
                    JSONArray userLimit = new JSONObject(responseStr).optJSONArray("userLimit");
                    MobileApplication.cacheUtil.put("userLimit", userLimit == null ? "[]" : userLimit.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                User user = HttpParser.getUserInfo(responseStr);
                // The stored user is deleted before the fresh one is inserted, so the old record
                // is replaced rather than added to.
                UserDao.getInstance().deleteUser();
                UserDao.getInstance().insertUser(user);
                AppVersionUtils.setSpLoginSecced();
                // The new user's _id is passed on as the session id for every cache request.
                loadCaches(user._id);
            }

            @Override
            public void onFailed() {
                dismissLoadingDialog();
                ToastUtils.showShort(getString(R.string.login_service_error));
            }
        });
    }

    /** Loads the caches the tabs read, once, then opens the main screen. */
    private void loadCaches(final String sessionId) {
        // Each flatMap starts the next cache request only after the previous one emits, so the
        // caches load one at a time in this order. onNext refreshes the customer status cache.
        // Both onError and onCompleted open the main screen, so a failed cache still lets the
        // agent in.
        MACacheUtils.getInstance(getApplicationContext()).loadMACache();
        mCompositeSubscription.add(ObservableUtils.getQueueCacheObservable(sessionId)
                .flatMap(s -> ObservableUtils.getOptionCacheObservable(sessionId))
                .flatMap(s -> ObservableUtils.getBusinessFlowCacheObservable(sessionId))
                .flatMap(s -> ObservableUtils.getBusinessStepCacheObservable(sessionId))
                .flatMap(s -> ObservableUtils.getBusinessFieldCacheObservable(sessionId))
                .flatMap(s -> ObservableUtils.getDeptCacheObservable(sessionId))
                .flatMap(s -> ObservableUtils.getCustCacheObservable(sessionId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> CustStatusUtils.getInstance().refreshCache(), e -> openMain(), this::openMain));
    }

    /**
     * finish() removes the login screen, so Back from the main screen does not return here.
     */
    private void openMain() {
        dismissLoadingDialog();
        startActivity(new Intent(this, MainDrawerActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the bindService in onCreate.
        unbindService(mConnection);
        super.onDestroy();
    }
}
