package com.moor.cc.option.user.account;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.FileUtils;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.PromptManager;
import com.moor.cc.common.utils.RxUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.newtcp.TcpService;
import com.moor.cc.options.login.LoginActivity;
import com.moor.cc.options.aboutme.AboutMeActivity;
import com.moor.cc.options.ma.webchat.activity.WebchatSettingActivity;
import com.moor.cc.options.setting.NewMsgSettingActivity;
import com.moor.cc.options.setting.PushSettingActivity;
import com.moor.cc.utils.AppUtil;
import com.moor.imkf.IMChatManager;

/**
 * Settings screen. It keeps TcpService bound for its lifetime so that logout can message the
 * service through a Messenger.
 */
public class AccountSettingActivity extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.account_activity_setting;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("设置");
        // BIND_AUTO_CREATE creates the service if it is not already running. The binding is
        // released in onDestroy.
        bindService(new Intent(this, TcpService.class), conn, Service.BIND_AUTO_CREATE);  //Activity和Service绑定
    }


    @OnClick(R.id.setting_rl_loginoff) public void onClick_loginOff(){
        // Logout proceeds only after the user confirms the dialog.
        PromptManager.getInstance().showLoginoffDialog(AccountSettingActivity.this,(v) -> {loginOff();});
    }


    @OnClick(R.id.setting_rl_push) public void onClick_Push(){
        startTarget(PushSettingActivity.class);
    }

    @OnClick(R.id.setting_rl_webchat) public void onClick_WebChat(){
        startTarget(WebchatSettingActivity.class);
    }

    @OnClick(R.id.setting_rl_newmsg) public void onClick_NewMsg(){
        startTarget(NewMsgSettingActivity.class);
    }

    @OnClick(R.id.setting_rl_aboutme) public void onClick_AboutMe(){
        startTarget(AboutMeActivity.class);
    }

    @OnClick(R.id.setting_rl_delete) public void onClick_DelCache(){
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        // The cache size is computed as a string and shown in the confirm dialog. The cache is
        // cleared only if the user confirms.
        addSubscribe(RxUtil.createData(FileUtils.getFileSizeStr(AppUtil.getClearableCache()))
                .compose(RxUtil.observableTransformer())
                .subscribe(new CommonSubscriber<String>(this) {
                    @Override
                    public void onNext(String filesize) {
                        PromptManager.getInstance().showDelCacheDialog(getHostContext(),filesize,(v) -> {
                            // The toast is shown before clearing starts. It does not wait for
                            // clearing to finish.
                            ToastUtils.showShort("清除缓存成功");
                            AppUtil.clearCache();
                            AnalyticUtil.trackClick(getHostContext(),"click_delete_cache",null);
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("未知错误");
                    }
                }));
    }


    private void loginOff(){
        // The server logout uses the stored connection id. Local data is cleared only after the
        // response reports success.
        HttpManager.getInstance().loginOff(InfoDao.getInstance().getConnectionId(), new loginOffResponseHandler());
    }


    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName cn) {
        }
        @Override
        public void onServiceConnected(ComponentName cn, IBinder binder) {//绑定成功
            // messenger stays null until binding completes. onSuccess checks for that and skips
            // the message while it is null.
            messenger = new Messenger(binder);
            Loger.d("bind imservice success");

        }
    };


    private Messenger messenger;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with bindService in initActivity.
        unbindService(conn);
    }

    class loginOffResponseHandler implements ResponseListener {
        @Override
        public void onFailed() {
            ToastUtils.showShort("退出失败，请稍后重试");
        }

        @Override
        public void onSuccess(String responseString) {
            // Order: message TcpService with what 0x12, then wipe user data, then open login. A
            // RemoteException is only printed, and logout still continues.
            if(HttpParser.getSucceed(responseString) ){
                Message msg = Message.obtain(null, 0x12 );
                try {
                    if(messenger != null){
                        messenger.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                AppUtil.clearUserData();
                // The customer-service SDK logs off with the user, so the next user inits afresh.
                if (MobileApplication.isKFSDK) {
                    IMChatManager.getInstance().quit();
                    MobileApplication.isKFSDK = false;
                }
                startTarget(LoginActivity.class);
            }else {
                // Both failure paths show the same toast.
                ToastUtils.showShort("退出失败，请稍后重试");
            }

        }
    }



}
