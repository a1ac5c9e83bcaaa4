/*
 * Screen showing the call-tags layout under the same toolbar setup as the remark screen. The
 * toolbar has a visible "完成" action whose listener only shows a toast.
 */
package com.moor.cc.option.call.activity;

import android.os.Bundle;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.utils.ToastUtils;

public class CallItemtDetailTagsActivity extends BaseSimpleActivity {
    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_call_detail_tags;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setLeftText("通话详情").setTitleName(" ").setRightText("完成").setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(new AppToolbar.RightActionListener() {
                    @Override
                    public void onRightAction(View v) {
                        // Nothing is saved and the screen is not closed here.
                        ToastUtils.showShort("点击完成了");
                    }
                });
    }
}
