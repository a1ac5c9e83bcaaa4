/*
 * Clickable text span for a phone number that opens a bottom menu when tapped, offering to call
 * the number or copy it to the clipboard. The dialog is rebuilt on every click and kept in a field
 * so that each menu action and the cancel button can dismiss it.
 */
package com.moor.cc.common.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.moor.cc.options.dial.dialog.BottomMenuDialog;

public class NumClickSpan extends ClickableSpan {

    String number;
    BottomMenuDialog mBottomMenuDialog;
    public NumClickSpan(String number) {
        super();
        this.number = number;
    }
    @Override
    public void onClick(View widget) {
        mBottomMenuDialog = new BottomMenuDialog.Builder(widget.getContext())
                .setTitle(number + "可能是一个电话号码，你可以")
                .addMenu("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomMenuDialog.dismiss();
                        try{
                            // ACTION_CALL asks to place the call directly; any exception from
                            // starting the activity is caught and dropped, so the tap then only
                            // closes the menu.
                            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + number));
                            widget.getContext().startActivity(dialIntent);
                        }catch (Exception e){}
                    }
                })
                .addMenu("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomMenuDialog.dismiss();
                        ClipboardManager cm = (ClipboardManager)widget.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(number);
                        ToastUtil.showToast(widget.getContext(),"文本已复制");
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomMenuDialog.dismiss();
                    }
                })
                .setCanCancel(false)
                .create();
        mBottomMenuDialog.show();
    }
}
