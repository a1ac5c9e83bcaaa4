/*
 * A TextView with two opt-in behaviours. getNumberSpan puts a NumClickSpan on every run of seven
 * or more digits and turns on link movement so the spans receive taps; it returns the text for the
 * caller to set. setClipDialog makes a long press open a one-item dialog that copies the given
 * text to the clipboard and then shows a toast.
 */
package com.moor.cc.common.views;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.NumClickSpan;
import com.moor.cc.common.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView whose runs of seven or more digits can be tapped to call or copy them
 * (getNumberSpan), and whose text can be copied after a long press (setClipDialog).
 */
public class NumberTextView extends TextView {
    private static final Pattern NUMBER = Pattern.compile("\\d{7,}");

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getNumberSpan(String text) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = NUMBER.matcher(text);
        // Runs are found left to right without overlap, and the match is greedy, so twelve digits
        // in a row become one span, not several.
        while (matcher.find()) {
            span.setSpan(new NumClickSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a link movement method the click spans would get no touch events.
        setMovementMethod(LinkMovementMethod.getInstance());
        return span;
    }

    public void setClipDialog(final String text) {
        setOnLongClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setItems(new String[]{getContext().getString(R.string.copy)}, (dialog, which) -> {
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText(null, text));
                        ToastUtil.showToast(getContext(), getContext().getString(R.string.copied));
                    }).show();
            // Returning true consumes the long press so no plain click follows it.
            return true;
        });
    }
}
