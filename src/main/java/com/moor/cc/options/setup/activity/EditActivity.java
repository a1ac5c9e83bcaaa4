/*
 * Fills the input from the field kind the intent names: the logged-in user object for name, phone
 * and email, or the stored preference for the nickname. On save, the nickname is written to that
 * preference. Any other kind is sent to the service under its user field name. A save that
 * succeeds posts UserInfoUpdate and closes the screen; a failure leaves the screen open with a
 * toast.
 */
package com.moor.cc.options.setup.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.UserInfoUpdate;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.SPUtils;
import com.moor.cc.common.utils.ToastUtils;

/**
 * Edits one field of the personal info, named by the extra "edittype": "name", "phone" and "email"
 * are saved on the service, "nickName" on the phone ("user_nickName"). Saving posts
 * UserInfoUpdate, on which the personal info screen reloads the user.
 */
public class EditActivity extends BaseSimpleActivity {

    /**
     * Set once in initActivity and read again in save, so the field shown and the field saved
     * always match.
     */
    private String editType;
    private EditText input;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_edit;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        editType = NullUtil.checkNull(getIntent().getStringExtra("edittype"));
        input = (EditText) findViewById(R.id.edit_et);
        String title;
        String value;
        // Any value besides "name", "nickName" and "phone" falls to the email branch, both here
        // and in the field mapping in save.
        switch (editType) {
            case "name":
                title = "修改姓名";
                value = user.displayName;
                break;
            case "nickName":
                title = "修改昵称";
                // The nickname never reaches the service; it is read from and written to the same
                // preference key.
                value = SPUtils.getInstance().getString("user_nickName", "");
                break;
            case "phone":
                title = "修改手机";
                value = user.mobile;
                break;
            default:
                title = "修改邮箱";
                value = user.email;
                break;
        }
        getToolbar().setTitleName(title);
        input.setText(NullUtil.checkNull(value));
        // The text is trimmed but not checked, so an empty value is saved as it is.
        findViewById(R.id.edit_btn_save).setOnClickListener(v -> save(input.getText().toString().trim()));
    }

    private void save(String value) {
        // The nickname path finishes at once with no network call.
        if ("nickName".equals(editType)) {
            SPUtils.getInstance().put("user_nickName", value);
            RxBus.getInstance().send(new UserInfoUpdate());
            finish();
            return;
        }
        // Maps the kind to the service's field name, e.g. "phone" becomes "mobile" and every other
        // kind besides "name" becomes "email".
        String field = "name".equals(editType) ? "displayName" : "phone".equals(editType) ? "mobile" : "email";
        HttpManager.getInstance().updateUserInfo(user._id, field, value, new ResponseListener() {
            @Override
            public void onSuccess(String responseString) {
                // A successful HTTP call is not enough: the response body's own success flag
                // decides, and on false the service's message is shown.
                if (HttpParser.getSucceed(responseString)) {
                    RxBus.getInstance().send(new UserInfoUpdate());
                    finish();
                } else {
                    ToastUtils.showShort("保存失败：" + HttpParser.getMessage(responseString));
                }
            }

            @Override
            public void onFailed() {
                // A network failure keeps the screen open so the user can tap save again.
                ToastUtils.showShort("保存失败，请稍后重试");
            }
        });
    }
}
