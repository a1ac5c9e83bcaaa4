/*
 * Builds one NumberPicker per enabled field in the fixed order year, month, day, hour, minute,
 * second, indexed alike in FIELDS, mWheels, type and labels. The year wheel spans the range's
 * years; every other wheel spans that field's full span for the clamped start date. Changing year
 * or month refits the day wheel to that month's length, and confirm rebuilds a Calendar from the
 * wheels, clamps it again and passes its Date to the listener.
 */
package com.moor.cc.common.views.pickerview;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and time with one wheel for each of year, month, day, hour, minute and second that
 * the type flags show, starting at the given date and kept within the given range (years 1900 to
 * 2100 when none is set). The listener gets the picked time.
 */
public class newTimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder mBuilder;
    private final NumberPicker[] mWheels = new NumberPicker[6];

    private newTimePickerView(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        // Cloning leaves the caller's Calendar unchanged; clamp snaps a date outside the range to
        // the nearer bound.
        Calendar date = clamp(builder.date == null ? Calendar.getInstance() : (Calendar) builder.date.clone());
        // type and labels must each hold at least six entries.
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            mWheels[i] = addWheel(builder.labels[i]);
            if (i == 0) {
                mWheels[i].setMinValue(builder.startDate.get(Calendar.YEAR));
                mWheels[i].setMaxValue(builder.endDate.get(Calendar.YEAR));
            } else {
                // Day starts at 1, the other fields at 0; the top is that field's maximum for the
                // start date, such as 11 for month, 23 for hour and 28 to 31 for day.
                mWheels[i].setMinValue(i == 2 ? 1 : 0);
                mWheels[i].setMaxValue(date.getActualMaximum(FIELDS[i]));
            }
            mWheels[i].setValue(date.get(FIELDS[i]));
            // NumberPicker.setTextSize exists from API 29; contentSize is taken as sp and turned
            // into pixels by the scaled density.
            if (Build.VERSION.SDK_INT >= 29 && builder.contentSize > 0) {
                mWheels[i].setTextSize(builder.contentSize * context.getResources().getDisplayMetrics().scaledDensity);
            }
        }
        if (mWheels[1] != null) {
            String[] months = new String[12];
            for (int m = 0; m < 12; m++) {
                months[m] = String.valueOf(m + 1);
            }
            // The month wheel holds Calendar's 0 to 11 but shows 1 to 12.
            mWheels[1].setDisplayedValues(months);
        }
        NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) -> fitDayWheel();
        if (mWheels[0] != null) {
            mWheels[0].setOnValueChangedListener(fitDays);
        }
        if (mWheels[1] != null) {
            mWheels[1].setOnValueChangedListener(fitDays);
        }
    }

    private Calendar clamp(Calendar date) {
        if (date.before(mBuilder.startDate)) {
            return (Calendar) mBuilder.startDate.clone();
        }
        if (date.after(mBuilder.endDate)) {
            return (Calendar) mBuilder.endDate.clone();
        }
        return date;
    }

    private Calendar picked() {
        // Fields with no wheel keep their value from the builder's date or from now; unlike in the
        // constructor, this base is not clamped.
        Calendar date = mBuilder.date == null ? Calendar.getInstance() : (Calendar) mBuilder.date.clone();
        // Day goes to 1 before the month is set so the lenient Calendar cannot roll over: a day of
        // 31 with the month set to February would otherwise land in March.
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null && i != 2) {
                date.set(FIELDS[i], mWheels[i].getValue());
            }
        }
        if (mWheels[2] != null) {
            // Caps the day at the picked month's length: day 31 with February of a non-leap year
            // becomes 28.
            date.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return date;
    }

    private void fitDayWheel() {
        if (mWheels[2] != null) {
            // NumberPicker lowers a current value above the new maximum to that maximum, so day 31
            // drops to 30 when April is picked.
            mWheels[2].setMaxValue(picked().getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onConfirm(View confirmButton) {
        // Each wheel spans its whole field, so a mix can fall outside the range, and clamp then
        // returns the nearer bound. The listener given to the Builder must not be null.
        mBuilder.listener.onTimeSelect(clamp(picked()).getTime(), confirmButton);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int contentSize;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
            startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }

        /**
         * One flag per field in wheel order; false leaves that field's wheel out.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * The labels always stand beside their wheels here.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * The wheels keep the platform's divider colour.
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * The calendars are kept as given, not copied, and read when the picker is built and on
         * each confirm.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * The picker is a dialog, dimmed by the platform: no mask colour of its own.
         */
        public Builder setBackgroundId(int backgroundId) {
            return this;
        }

        /**
         * The picker is a dialog and needs no parent view.
         */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public newTimePickerView build() {
            return new newTimePickerView(this);
        }
    }
}
