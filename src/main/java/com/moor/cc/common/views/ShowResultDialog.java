/*
 * Shows a small status dialog with an icon and a caption for success, loading or failure.
 * showResultDialog uses fixed captions, while showResultDialogHasText takes the caption and a
 * background key. Neither calls show(), so the caller shows the dialog after setting its state.
 * Success and failure post a dismiss one second later, while loading spins the icon until dismiss
 * cancels the animator.
 */
package com.moor.cc.common.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.utils.GlideUtils;

public class ShowResultDialog extends Dialog {
    private TextView tvStatus;
    private ImageView ivStatus;
    private static Activity activity;
    /**
     * The loading icon's rotation, set by showAnimation and cleared in dismiss.
     */
    private ObjectAnimator animator;
    private LinearLayout ll_resultDialog;
    // 操作成功
    public static final String SUCCESS = "success";
    // 加载布局
    public static final String LOAIDN = "loading";
    // 操作失败
    public static final String FAILED = "failed";
    // 背景颜色
    public static final String WHITE = "white";
    public static final String BLACK = "black";

    /**
     * Only this constructor inflates the layout and binds the views that both show methods write
     * to.
     */
    public ShowResultDialog(@NonNull Context context) {
        super(context, R.style.ResultDialogStyle);
        setContentView(R.layout.show_result_dialog);
        // A zero dim amount leaves the screen behind the dialog undimmed.
        getWindow().setDimAmount(0);//设置预期背景透明度
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        ll_resultDialog = (LinearLayout) findViewById(R.id.ll_resultDialog);
    }

    public ShowResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Matches status by string equality, so any other value changes nothing and a null status
     * throws NullPointerException from the string switch.
     */
    public void showResultDialog(String status) {
        switch (status) {
            case SUCCESS:
                // Closing an already shown dialog first also cancels a running loading rotation
                // through the dismiss override.
                if (isShowing()) {
                    dismiss();
                }
                GlideUtils.displayNative(ivStatus, R.drawable.success_result);
                tvStatus.setText("操作成功");
                // The delay counts from this call, not from show(), so a dialog shown right away
                // stays up about 1000 ms.
                MobileApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, 1000);
                break;
            case LOAIDN:
                if (isShowing()) {
                    dismiss();
                }
                GlideUtils.displayNative(ivStatus, R.drawable.loading_result);
                tvStatus.setText("加载中…");
                // The dismiss above runs before the new animator exists, so it cannot cancel this
                // fresh rotation.
                showAnimation(ivStatus);
                break;
            case FAILED:
                if (isShowing()) {
                    dismiss();
                }
                GlideUtils.displayNative(ivStatus, R.drawable.failed_result);
                tvStatus.setText("保存失败");
                MobileApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, 1000);
                break;
        }
    }

    public void showResultDialogHasText(String status, String text, String bgColor) {
        // Only "white" and "black" pick a rounded background, and any other key keeps the current
        // one.
        switch (bgColor) {
            case WHITE:
                ll_resultDialog.setBackgroundResource(R.drawable.bg_white_corner);
                break;
            case BLACK:
                ll_resultDialog.setBackgroundResource(R.drawable.bg_black_corner);
                break;
        }
        // Same three branches as showResultDialog, with the caller's text in place of the fixed
        // captions.
        switch (status) {
            case SUCCESS:
                if (isShowing()) {
                    dismiss();
                }
                GlideUtils.displayNative(ivStatus, R.drawable.success_result);
                tvStatus.setText(text);
                MobileApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, 1000);
                break;
            case LOAIDN:
                if (isShowing()) {
                    dismiss();
                }
                GlideUtils.displayNative(ivStatus, R.drawable.loading_result);
                tvStatus.setText(text);
                showAnimation(ivStatus);
                break;
            case FAILED:
                if (isShowing()) {
                    dismiss();
                }
                GlideUtils.displayNative(ivStatus, R.drawable.failed_result);
                tvStatus.setText(text);
                MobileApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, 1000);
                break;
        }
    }

    private void showAnimation(ImageView ivStatus) {
        // Turns the icon from 0 to 360 degrees over 1000 ms and repeats endlessly, so it makes one
        // full turn per second.
        animator = ObjectAnimator.ofFloat(ivStatus, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check covers success and failure, which never start an animator, and clearing
        // the field stops a later dismiss from cancelling the same one twice.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }


    }
}
