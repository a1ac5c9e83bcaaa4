/*
 * A plain ProgressBar that both constructors build with the platform's horizontal progress-bar
 * style attribute, so it draws as a bar rather than a spinner.
 */
package com.moor.cc.common.views.ProgressBarWithNumber;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Download progress shown over a video thumbnail (0 to 100).
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

    public RoundProgressBarWidthNumber(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
