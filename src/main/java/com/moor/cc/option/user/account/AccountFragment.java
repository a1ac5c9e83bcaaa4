package com.moor.cc.option.user.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.chat.PeerDialogV4;
import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.fragment.BaseSimpleFragment;
import com.moor.cc.common.compat.ProjCompat;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.PermissionUtils;
import com.moor.cc.common.utils.SPUtils;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.common.views.roundimage.RoundImageView;
import com.moor.cc.options.contacts.activity.ContactsActivity;
import com.moor.cc.options.ma.activity.WorkBanchActivity;
import com.moor.cc.options.ma.report.ReportActivity01;
import com.moor.cc.options.notification.NotificationActivity;
import com.moor.cc.options.setting.MeActivity;
import com.moor.cc.options.setup.activity.ClipImageViewActivity;
import com.moor.cc.utils.AppUtil;
import com.moor.imkf.GetPeersListener;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.InitListener;
import com.moor.imkf.model.entity.Peer;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account tab. It shows the stored user's name, extension and avatar, and sends taps on each row
 * to another screen. It is also the toolbar's right-image listener, which opens notifications.
 */
public class AccountFragment extends BaseSimpleFragment implements AppToolbar.RightImageActionListener{

    @Bind(R.id.account_detail_ri_avatar) RoundImageView mUIAvatar;
    @Bind(R.id.account_detail_tv_name) TextView mUIUsrName;
    @Bind(R.id.account_detail_tv_code) TextView mUIUsrCode;


    @Bind(R.id.toolbar_notif_isread) ImageView mUINotifyFlag;

    private User user = null;



    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_fragment,container, false);
    }



    @Override
    public void initFragment(Bundle savedInstanceState) {
        // At creation the unread dot follows the "unread" preference, until loadUnreadNotify has
        // the count from the service.
        boolean unreadNotify = SPUtils.getInstance().getBoolean("unread");
        if (unreadNotify){
            mUINotifyFlag.setVisibility(View.VISIBLE);
        }else {
            mUINotifyFlag.setVisibility(View.GONE);
        }
        // Passing this routes taps on the notify icon to onRightImageAction. The back button is
        // hidden because this is a tab page.
        getToolbar().setTitleName(getString(R.string.main_tab_account)).setRightImg(R.drawable.account_ic_notify).setRightImgVisibility(View.VISIBLE).setBackBtnVisibility(View.GONE).setRightImageActionListner(this);
        setUserInfo();
        loadUnreadNotify(1);
    }

    /**
     * Counts the unread notices on the notification centre's first page, reading on while a page is
     * full and all read; keeps whether there are any under "unread" and sets the dot from the count.
     */
    private void loadUnreadNotify(int page) {
        HttpManager.getInstance().getNotifyList(user._id, page, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONArray list = new JSONObject(responseStr).getJSONArray("list");
                    int count = 0;
                    for (int i = 0; i < list.length(); i++) {
                        if (!list.getJSONObject(i).getBoolean("isRead")) {
                            count++;
                        }
                    }
                    if (count == 0 && list.length() == 20) {
                        loadUnreadNotify(page + 1);
                        return;
                    }
                    SPUtils.getInstance().put("unread", count > 0);
                    isShowUnreadNotify(count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Rereads the user from UserDao each time, so changes made in other screens show on return.
     * user must be non-null here because its fields are read directly. Name and extension go
     * through NullUtil.checkNull before display.
     */
    private void setUserInfo() {
        user =  UserDao.getInstance().getUser();
        mUIUsrName.setText(NullUtil.checkNull(user.displayName));
        mUIUsrCode.setText(NullUtil.checkNull(user.exten));
        // A null or empty im_icon falls back to the bundled default drawable.
        if (user.im_icon !=null && !"".equals(user.im_icon)) {
            // The suffix is appended to the stored URL to ask for a 100 by 100 rendition for the
            // small avatar.
            GlideUtils.displayNet(mUIAvatar, user.im_icon+"?imageView2/0/w/100/h/100");
        }else{
            GlideUtils.displayNative(mUIAvatar,R.drawable.drawer_icon_default);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so on first display both initFragment and onResume fill the views.
        setUserInfo();

    }

    @Override
    public void onRightImageAction(View view) {
        startTargetForResult(NotificationActivity.class, 0x1111);
    }


    @OnClick(R.id.account_detail_rl_avatar)
    public void onClick_Mine(){
        startTarget(MeActivity.class);
    }

    @OnClick(R.id.account_detail_rl_workbench)
    public void onClick_Workbench(){
        startTarget(WorkBanchActivity.class);
    }

    @OnClick(R.id.account_detail_rl_report)
    public void onClick_Report(){
        startTarget(ReportActivity01.class);
    }

    @OnClick(R.id.account_detail_rl_contact)
    public void onClick_Contact(){
        startTarget(ContactsActivity.class);
    }

    @OnClick(R.id.account_detail_rl_bbs)
    public void onClick_BBS(){
    }
    @OnClick(R.id.account_detail_rl_setting)
    public void onClick_Setting(){
        startTarget(AccountSettingActivity.class);
    }

    @OnClick(R.id.account_detail_ri_avatar)
    public void onClick_Avatar(){
        // The request code 0x01*0x1234 is 0x1234 (4660). onActivityResult matches the same
        // expression, so the two must change together. Started from this fragment so that its
        // onActivityResult hears the result.
        ProjCompat.getInstance().startQueryImgPath(this, 0x01*0x1234);
    }

    @OnClick(R.id.account_detail_rl_service)
    public void onClick_Service(){

        // Unless the user has refused the permission for good, it is requested and initKeFu
        // follows the grant. Otherwise the only result is a toast asking to turn it on.
        boolean hasAlwaysDeniedPermission = PermissionUtils.hasAlwaysDeniedPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if(!hasAlwaysDeniedPermission){
            PermissionUtils.requestPermissions(getActivity(), 0x99, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    initKeFu();
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions) {
                    Toast.makeText(getActivity(), "请打开读取权限", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(getActivity(), "请打开读取权限", Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * The loading dialog shown here is dismissed at the start of getPeers, or when init fails. Both branches are meant
     * to reach getPeers.
     */
    private void initKeFu() {
        showLoadingDialog();
        // The init callbacks set isKFSDK. After one successful init, later taps go straight to
        // getPeers.
        if (MobileApplication.isKFSDK) {
            getPeers();
        } else {
            startKFService();
        }
    }

    private void getPeers() {
        dismissLoadingDialog();
        IMChatManager.getInstance().getPeers(new GetPeersListener() {
            @Override
            public void onSuccess(List<Peer> peers) {
                // With several peers, the user picks one in PeerDialogV4 with type "init". With
                // exactly one, the chat opens with it directly. With none, the chat opens with an
                // empty PeerId.
                if (peers.size() > 1) {
                    PeerDialogV4 dialog = new PeerDialogV4();
                    Bundle b = new Bundle();
                    // The cast requires the List the SDK returns to be Serializable.
                    b.putSerializable("Peers", (Serializable) peers);
                    b.putString("type", "init");
                    dialog.setArguments(b);
                    dialog.show(getFragmentManager(), "");
                } else if (peers.size() == 1) {
                    startChatActivity(peers.get(0).getId());
                } else {
                    startChatActivity("");
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("获取技能组失败");
            }
        });
    }

    private void startKFService() {
        // Init runs on a background thread. The listener is set before init so its callbacks are
        // in place when init reports.
        new Thread() {
            @Override
            public void run() {
                IMChatManager.getInstance().setOnInitListener(new InitListener() {
                    @Override
                    public void oninitSuccess() {
                        MobileApplication.isKFSDK = true;
                        getPeers();
                        Loger.d("sdk初始化成功");
                    }

                    @Override
                    public void onInitFailed() {
                        MobileApplication.isKFSDK = false;
                        dismissLoadingDialog();
                        ToastUtils.showShort("客服初始化失败");
                        LogUtil.d("sdk初始化失败");
                    }
                });
                // The display name and extension come from the user loaded by the last setUserInfo
                // call.
                IMChatManager.getInstance().init(MobileApplication.getInstance(), "com.moor.kefu.NEW_MSG", "YOUR_APP_KEY",
                        user.displayName, user.exten);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1111) {
            // Back from the notification centre, however it was left: notices may have been read.
            loadUnreadNotify(1);
        }
        // Otherwise only RESULT_OK results are examined.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case 0x01*0x1234:
                        // A null Uri is skipped. Otherwise the resolved file path goes to
                        // ClipImageViewActivity under "imagePath".
                        Uri mImageCaptureUri  = data.getData();
                        if (mImageCaptureUri != null) {
                            Bundle bundle = new Bundle();
                            String imagePath = AppUtil.getRealPathFromURI(getHostContext(),mImageCaptureUri);
                            bundle.putString("imagePath",imagePath);
                            startTarget(ClipImageViewActivity.class,bundle);
                        }
                        break;
                    default:break;
                }
            default:break;
        }
    }

    private void startChatActivity(String PeerId) {
        Bundle bundle = new Bundle();
        bundle.putString("PeerId", PeerId);
        startTarget(ChatActivity.class, bundle);
    }


    /**
     * Any positive count shows the dot. Zero or a negative count hides it.
     */
    public void isShowUnreadNotify(int number){
        if (number>0){
            mUINotifyFlag.setVisibility(View.VISIBLE);
        }else {
            mUINotifyFlag.setVisibility(View.GONE);
        }
    }

}
