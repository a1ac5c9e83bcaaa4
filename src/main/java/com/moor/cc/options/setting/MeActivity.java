/*
 * Shows the signed-in user's profile from the local store and lets the user edit single fields in
 * EditActivity or pick a new avatar image, which is resolved to a file path and handed to
 * ClipImageViewActivity. A bus subscription refetches the profile over HTTP when a UserInfoUpdate
 * event arrives; the response handler rewrites the stored user and role rows and redraws the
 * header views. The department name comes from MobileAssitantCache, loading that cache first when
 * it is empty. Views must be looked up in initActivity before any refresh response arrives, since
 * the handler writes to them.
 */
package com.moor.cc.options.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.db.dao.UserRoleDao;
import com.moor.cc.common.event.UserInfoUpdate;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.model.UserRole;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.RxUtil;
import com.moor.cc.common.utils.SPUtils;
import com.moor.cc.common.views.roundimage.RoundImageView;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.setup.activity.ClipImageViewActivity;
import com.moor.cc.options.setup.activity.EditActivity;

import java.util.List;

/*
  个人设置
 */
public class MeActivity extends BaseSimpleActivity implements View.OnClickListener {
    private RelativeLayout me_rl_icon, me_rl_nickName, me_rl_name, me_rl_phone, me_rl_email;
    private RoundImageView me_iv_icon;
    private TextView me_tv_exten, me_tv_name, me_tv_nickName, me_tv_phone, me_tv_email, me_tv_role, me_tv_dept;
    /**
     * Read once when the activity object is created; GetUserInfoResponseHandler replaces it after
     * a refresh, and the department lookup reads its deptId at the time it runs.
     */
    private User user = UserDao.getInstance().getUser();

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_me;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName(getString(R.string.me));
        me_rl_icon = (RelativeLayout) findViewById(R.id.me_rl_icon);
        me_rl_name = (RelativeLayout) findViewById(R.id.me_rl_name);
        me_rl_phone = (RelativeLayout) findViewById(R.id.me_rl_phone);
        me_rl_email = (RelativeLayout) findViewById(R.id.me_rl_email);
        me_rl_nickName = (RelativeLayout) findViewById(R.id.me_rl_nickName);

        me_iv_icon = (RoundImageView) findViewById(R.id.me_iv_icon);
        me_tv_exten = (TextView) findViewById(R.id.me_tv_exten);
        me_tv_name = (TextView) findViewById(R.id.me_tv_name);
        me_tv_nickName = (TextView) findViewById(R.id.me_tv_nickName);
        me_tv_phone = (TextView) findViewById(R.id.me_tv_phone);
        me_tv_email = (TextView) findViewById(R.id.me_tv_email);
        me_tv_role = (TextView) findViewById(R.id.me_tv_role);
        me_tv_dept = (TextView) findViewById(R.id.me_tv_dept);

        me_rl_icon.setOnClickListener(this);
        me_rl_name.setOnClickListener(this);
        me_rl_phone.setOnClickListener(this);
        me_rl_email.setOnClickListener(this);
        me_rl_nickName.setOnClickListener(this);

        // Each field goes through NullUtil.checkNull before display; the nickname is read from
        // SPUtils preferences under "user_nickName", not from the User record.
        me_tv_name.setText(NullUtil.checkNull(user.displayName));
        me_tv_exten.setText(NullUtil.checkNull(user.exten));
        me_tv_email.setText(NullUtil.checkNull(user.email));
        me_tv_phone.setText(NullUtil.checkNull(user.mobile));
        me_tv_nickName.setText(NullUtil.checkNull(SPUtils.getInstance().getString("user_nickName", "")));

        // Role shows as administrator only when user.type is exactly "manager"; any other value,
        // including null, shows agent. Comparing from the literal side keeps a null type from
        // throwing.
        String type = "坐席";
        if ("manager".equals(user.type)) {
            type = "管理员";
        }
        me_tv_role.setText(type);
        // A non-empty im_icon URL is loaded with a fixed query suffix appended; a null or empty
        // value falls back to the bundled default drawable.
        if (user.im_icon != null && !"".equals(user.im_icon)) {
            GlideUtils.displayNet(me_iv_icon, user.im_icon+"?imageView2/0/w/100/h/100");
        } else {
            GlideUtils.displayNative(me_iv_icon, R.drawable.drawer_icon_default);
        }

        //收到用户信息更新事件后重新获取用户信息
        addSubscribe(RxBus.getInstance().toObserverable().subscribe(event -> {
            // Every bus event reaches this lambda, but only UserInfoUpdate triggers a request;
            // other events are ignored.
            if (event instanceof UserInfoUpdate) {
                HttpManager.getInstance().getUserInfo(InfoDao.getInstance().getConnectionId(), new MeActivity.GetUserInfoResponseHandler());
            }
        }));

        //根据deptId 获取 部门名称
        if (user.deptId != null && !"".equals(user.deptId)) {
            // A non-empty cache is used directly; otherwise the cache is loaded for this user's
            // _id and the lookup runs in onNext, which checks the size again so an empty load
            // leaves the department text unset.
            if (MobileAssitantCache.getInstance().getDeptMap().size() > 0) {
                String deptName = MobileAssitantCache.getInstance().getDeptById(user.deptId).name;
                me_tv_dept.setText(deptName);
            } else {
                addSubscribe(ObservableUtils.getDeptCacheObservable(user._id)
                        .compose(RxUtil.observableTransformer())
                        .subscribe(new CommonSubscriber<String>(this) {
                            @Override
                            public void onNext(String s) {
                                if (MobileAssitantCache.getInstance().getDeptMap().size() > 0) {
                                    String deptName = MobileAssitantCache.getInstance().getDeptById(user.deptId).name;
                                    me_tv_dept.setText(deptName);
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each edit row opens EditActivity with an "edittype" extra naming the field to edit; only
        // the avatar row starts an activity for a result.
        switch (v.getId()) {
            case R.id.me_rl_icon:
                Intent intent_Album;
                // Below API 19 a GET_CONTENT chooser limited to image types is used; from 19 on,
                // ACTION_PICK over the external image store. Both use request code 4660, which
                // onActivityResult must match.
                if (Build.VERSION.SDK_INT < 19) {
                    intent_Album = new Intent(Intent.ACTION_GET_CONTENT);
                    intent_Album.setType("image/*");

                } else {
                    intent_Album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent_Album, 4660);
                break;
            case R.id.me_rl_name:
                Intent intent_name = new Intent(this, EditActivity.class);
                intent_name.putExtra("edittype", "name");
                startActivity(intent_name);
                break;
            case R.id.me_rl_nickName:
                Intent intent_nickName = new Intent(this, EditActivity.class);
                intent_nickName.putExtra("edittype", "nickName");
                startActivity(intent_nickName);
                break;
            case R.id.me_rl_phone:
                Intent intent_phone = new Intent(this, EditActivity.class);
                intent_phone.putExtra("edittype", "phone");
                startActivity(intent_phone);
                break;
            case R.id.me_rl_email:
                Intent intent_email = new Intent(this, EditActivity.class);
                intent_email.putExtra("edittype", "email");
                startActivity(intent_email);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4660) {
            Uri uri;
            // Only a successful pick with a non-null URI goes on: the URI is resolved to a path
            // and passed as "imagePath" to ClipImageViewActivity, which is started without waiting
            // for a result. A cancelled pick does nothing.
            if (resultCode == RESULT_OK && requestCode == 4660) {
                uri = data.getData();
                if (uri != null) {
                    String imagePath = getRealPathFromURI(uri);
                    Intent intent_clip = new Intent(this, ClipImageViewActivity.class);
                    intent_clip.putExtra("imagePath", imagePath);
                    startActivity(intent_clip);
                }
            }
        }
    }

    /**
     * Resolves a content URI to a file path by querying its MediaStore DATA column and reading the
     * first row. Any exception, such as a null cursor or a provider without that column, returns
     * the URI's own path instead, so callers can receive something that is not a real file path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imgPath = cursor.getString(column_index);
            return imgPath;
        } catch (Exception e) {
            return contentUri.getPath();
        }
    }

    /**
     * Handles the getUserInfo response; it acts only when HttpParser reports success, and it
     * replaces the activity's user field with the parsed one.
     */
    class GetUserInfoResponseHandler implements ResponseListener {
        @Override
        public void onSuccess(String responseString) {
            boolean isSuccess = HttpParser.getSucceed(responseString);
            if (isSuccess) {
                user = HttpParser.getUserInfo(responseString);
                //更新用户信息
                UserDao.getInstance().deleteUser();
                UserRoleDao.getInstance().deleteUserRole();
                UserDao.getInstance().insertUser(user);
                List<String> userRoles = user.role;
                if (userRoles != null) {
                    for (String role : userRoles) {
                        UserRole ur = new UserRole();
                        ur.role = role;
                        ur.user = user;
                        UserRoleDao.getInstance().insertUserRole(ur);
                    }
                }

                // Repeats the initActivity display logic for name, extension, email, phone,
                // nickname and icon; the role and department texts keep the values set in
                // initActivity.
                me_tv_name.setText(NullUtil.checkNull(user.displayName));
                me_tv_exten.setText(NullUtil.checkNull(user.exten));
                me_tv_email.setText(NullUtil.checkNull(user.email));
                me_tv_phone.setText(NullUtil.checkNull(user.mobile));
                me_tv_nickName.setText(NullUtil.checkNull(SPUtils.getInstance().getString("user_nickName", "")));
                if (user.im_icon != null && !"".equals(user.im_icon)) {
                    GlideUtils.displayNet(me_iv_icon, user.im_icon+"?imageView2/0/w/100/h/100");
                } else {
                    GlideUtils.displayNative(me_iv_icon, R.drawable.drawer_icon_default);
                }
            }
        }

        /**
         * A failed request changes nothing, so the page keeps showing the previous values.
         */
        @Override
        public void onFailed() {
        }
    }
}
