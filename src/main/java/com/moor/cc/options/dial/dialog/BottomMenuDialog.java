/*
 * Builder collects a title, menu rows and cancel settings. create then assembles a vertical white
 * list of TextViews and pins the dialog window to the bottom edge at full width. Rows are added in
 * the order title, menus, cancel.
 */
package com.moor.cc.options.dial.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu sheet at the bottom of the screen: an optional title, one row per menu and a "取消" row
 * when a cancel listener is set.
 */
public class BottomMenuDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private BottomMenuDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private final List<TextView> menus = new ArrayList<>();
        private View.OnClickListener cancelListener;
        private boolean canCancel = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder addMenu(String text, View.OnClickListener listener) {
            // Defaults: colour 0 keeps the row's black text, and the size is 16sp.
            return addMenu(text, 0, 16, listener);
        }

        public Builder addMenu(String text, int colorRes, int textSizeSp, View.OnClickListener listener) {
            TextView row = row(text, textSizeSp);
            // 0 means no colour resource; any other value is looked up as a colour resource id.
            if (colorRes != 0) {
                row.setTextColor(context.getResources().getColor(colorRes));
            }
            row.setOnClickListener(listener);
            menus.add(row);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        public BottomMenuDialog create() {
            BottomMenuDialog dialog = new BottomMenuDialog(context);
            // The no-title feature has to be requested before setContentView, or the window
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView titleView = row(title, 14);
                titleView.setTextColor(Color.GRAY);
                root.addView(titleView);
            }
            for (TextView menu : menus) {
                root.addView(menu);
            }
            // The cancel row exists only when a listener is set. Without it, the user can still
            // close the dialog with the back key or an outside touch if canCancel is true.
            if (cancelListener != null) {
                TextView cancel = row("取消", 16);
                cancel.setOnClickListener(cancelListener);
                root.addView(cancel);
            }
            dialog.setContentView(root);
            // canCancel drives both the back key and taps outside the sheet.
            dialog.setCancelable(canCancel);
            dialog.setCanceledOnTouchOutside(canCancel);
            // Gravity and full width are applied to the window itself; otherwise the content would
            // sit in a centred dialog of default width.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView row(String text, int textSizeSp) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(Color.BLACK);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            row.setGravity(Gravity.CENTER);
            // Padding is 14dp converted to pixels with the display density, e.g. 28px at density
            // 2.0; the text size stays in sp.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            return row;
        }
    }
}
