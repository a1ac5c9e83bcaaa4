/*
 * Lets the user type a remark for the business named by the "businessId" extra and save it to the
 * server. The toolbar's done action trims the text and shows a toast for empty input; otherwise it
 * shows a loading dialog and calls saveBusinessBackInfo with the current user's id. The response
 * handler hides the dialog. Only when HttpParser reports success does it broadcast detail and
 * history refresh events and close the screen; a failed request or an unsuccessful reply shows a
 * failure toast and keeps the screen open.
 */
package com.moor.cc.options.ma.business.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.options.base.BaseActivity;

public class ErpRemarkActivity extends BaseActivity {

    @Bind(R.id.erp_detail_remark_edit)
    EditText mErpDetailRemarkEdit;
    private User user = UserDao.getInstance().getUser();
    private String businessId;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erp_remark);
        // Binding has to follow setContentView, because the edit box is looked up in the layout
        // that was just set.
        ButterKnife.bind(this);
        mContext = this;
        businessId = getIntent().getStringExtra("businessId");
        getToolbar().setTitleName("添加工单备注")
                .setRightText("完成")
                .setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View view) {
                        String saveString = mErpDetailRemarkEdit.getText().toString().trim();
                        // Trimming makes input of only spaces count as empty, so it is never sent.
                        if (saveString.equals("")) {
                            ToastUtils.showLong("请输入内容");
                        } else {
                            saveBackInfo(saveString);
                        }

                    }
                });
    }

    private void saveBackInfo(String backInfoStr) {
        showLoadingDialog();
        HttpManager.getInstance().saveBusinessBackInfo(user._id, businessId, backInfoStr, new SaveBackInfoResponseHandler(backInfoStr));
    }

    class SaveBackInfoResponseHandler implements ResponseListener {
        private String backinfoStr;

        public SaveBackInfoResponseHandler(String backinfoStr) {
            this.backinfoStr = backinfoStr;
        }

        @Override
        public void onFailed() {
            dismissLoadingDialog();
            Toast.makeText(mContext, "保存备注失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onSuccess(String responseStr) {
            dismissLoadingDialog();
            // onSuccess only means a reply arrived; whether the save worked depends on the success
            // flag parsed from the body.
            boolean flag = HttpParser.getSucceed(responseStr);
            if (flag) {
                ToastUtil.showToast(mContext, "备注添加成功");
                RxBus.getInstance().send(RxEventUtils.refreshAllDetail());
                RxBus.getInstance().send(RxEventUtils.getHistoryDetail());
                finish();
            } else {
                ToastUtils.showShort("保存备注失败");
            }
        }
    }
}
