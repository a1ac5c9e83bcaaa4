/*
 * Builds, in code, a dialog pinned to the bottom of the screen at full width, with a title and a
 * confirm button above a horizontal row of NumberPicker wheels. Subclasses add wheels with
 * addWheel, fill them through setWheelTexts and read them in onConfirm, which runs after the
 * dialog has closed.
 */
package com.moor.cc.common.views.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Dialog at the bottom of the screen with a title, a confirm button and a row of wheels.
 */
abstract class BasePickerView {
    protected final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    protected final LinearLayout wheels;

    BasePickerView(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Must come before setContentView, as the platform rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title take all the width left of the button.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button confirm = new Button(context);
        confirm.setText(R.string.picker_confirm);
        confirm.setOnClickListener(v -> {
            // Dismissing first means onConfirm runs with the dialog already closed.
            dialog.dismiss();
            onConfirm(v);
        });
        bar.addView(confirm);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract void onConfirm(View confirmButton);

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(context);
        // Keeps the wheel's text field from taking focus, so a tap does not open the keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel);
        if (label != null && !label.isEmpty()) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            wheels.addView(labelView);
        }
        return wheel;
    }

    /**
     * Shows the given texts on the wheel and keeps the current index when it still exists.
     */
    protected static void setWheelTexts(NumberPicker wheel, String[] texts) {
        // Worked out before the range changes: with the wheel at 4 and 3 texts the value becomes
        // 2; with no texts the range becomes 0 to 0 with a single empty entry.
        int value = Math.min(wheel.getValue(), Math.max(texts.length - 1, 0));
        // Clearing the texts before changing the range keeps the wheel from pairing a new range
        // with the old, possibly shorter, text array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.length - 1, 0));
        wheel.setDisplayedValues(texts.length == 0 ? new String[]{""} : texts);
        wheel.setValue(value);
    }

    public void show() {
        dialog.show();
    }
}
