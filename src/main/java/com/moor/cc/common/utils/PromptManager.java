/*
 * Shows the app's standard confirmation dialogs and a date-time picker. On confirm, each
 * confirmation dialog closes itself before calling the caller's listener; cancel only closes it,
 * and touches outside are ignored. The picker is built fresh on each call, and all three methods
 * are static, so they need no instance.
 */
package com.moor.cc.common.utils;

import android.content.Context;
import android.view.View;

import com.moor.cc.common.dialog.MaterialDialog;
import com.moor.cc.common.views.pickerview.newTimePickerView;

import java.util.Calendar;

public class PromptManager {

    /**
     * The JVM initializes this holder class once, on its first use in getInstance, so exactly one
     * instance is created, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final PromptManager sInstance = new PromptManager();
    }

    private PromptManager(){}

    public static PromptManager getInstance(){

        return SingletonHolder.sInstance;
    }

    /**
     * 使用默认Dialog
     * @param context          上下文参数
     * @param onClickListener  确定监听器
     */
    public static void showLoginoffDialog(Context context, View.OnClickListener onClickListener) {

        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("温馨提示").setMessage("确认退出登录？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the listener runs with the dialog already closed;
                        // a null listener makes confirm throw.
                        mMaterialDialog.dismiss();
                        onClickListener.onClick(v);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false).show();
    }

    /**
     * Dialog
     */
    public static void showDelCacheDialog(Context context,String filesize, View.OnClickListener onClickListener) {

        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("温馨提示").setMessage("缓存大小:" + filesize +",确认清除吗?")
                .setPositiveButton("确认", v -> {
                    mMaterialDialog.dismiss();
                    onClickListener.onClick(v);
                }).setNegativeButton("取消", v -> mMaterialDialog.dismiss())
                .setCanceledOnTouchOutside(false).show();


    }

    /**
     * 时间选择器
     * @param context
     * @param onTimeSelectListener
     */
    public static void showTimePickView(Context context, newTimePickerView.OnTimeSelectListener onTimeSelectListener) {//时间选择器

        Calendar calendar = Calendar.getInstance();
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January; the earliest selectable date is fixed,
        // while the latest is ten years after now.
        startDate.set(2014, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 10);
        newTimePickerView pvTime = new newTimePickerView.Builder(context, onTimeSelectListener)
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(14)
                .setDate(calendar)
                .setRangDate(startDate,endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        pvTime.show();
    }
}
