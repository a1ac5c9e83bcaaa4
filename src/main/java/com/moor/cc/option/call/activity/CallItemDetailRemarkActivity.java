/*
 * Screen where the user types a remark for a call. The toolbar shows a visible "完成" action, and
 * tapping it trims the text and shows a toast: a prompt when the remark is empty, otherwise the
 * remark itself.
 */
package com.moor.cc.option.call.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.utils.ToastUtils;

/**
 * 备注界面
 */
public class CallItemDetailRemarkActivity extends BaseSimpleActivity {


    /**
     * Assigned by the generated view binder, which fails if the layout lacks this id.
     */
    @Bind(R.id.call_item_detail_edit_remark)
    EditText mEditText;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_call_detail_remark;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setLeftText("通话详情").setTitleName(" ").setRightText("完成").setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View v) {
                        setFinish();
                    }
                });
    }

    private void setFinish() {
        String remark = mEditText.getText().toString().trim();
        // Because the text is trimmed first, input of only spaces such as "   " becomes "" and
        // gets the prompt.
        if(remark.equals("")){
            ToastUtils.showShort("请输入备注!");
        }else{
            // The screen stays open after this toast, and the remark is not stored anywhere.
            ToastUtils.showShort("备注是"+remark);
        }
    }

}
