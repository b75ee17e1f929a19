// Stand-in for Android-PickerView 3.x: a bottom dialog with year/month/day/hour/minute/second columns (those setType turns on) kept within setRangDate; confirming hands the date to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener timeSelectListener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];
    private boolean updating;

    private TimePickerView(Builder builder) {
        super(builder.context, 0, null, "", true);
        this.timeSelectListener = builder.timeSelectListener;
        startDate = Calendar.getInstance();
        if (builder.startDate != null) {
            startDate.setTimeInMillis(builder.startDate.getTimeInMillis());
        } else {
            startDate.clear();
            startDate.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1);
        }
        endDate = Calendar.getInstance();
        if (builder.endDate != null) {
            endDate.setTimeInMillis(builder.endDate.getTimeInMillis());
        } else {
            endDate.clear();
            endDate.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!updating) {
                    readWheels();
                }
            }
        };
        for (int i = 0; i < wheels.length; i++) {
            final String label = LABELS[i];
            wheels[i] = addColumn();
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            wheels[i].setOnValueChangedListener(onChange);
            if (builder.type[i]) {
                wheels[i].setVisibility(View.VISIBLE);
            }
        }
        wheels[0].setMinValue(startDate.get(Calendar.YEAR));
        wheels[0].setMaxValue(endDate.get(Calendar.YEAR));
        // In this stub the month column keeps 1 to 12 and the day column the whole month, even in
        // the first and last year of the range; a date outside setRangDate is pulled back to the
        // nearer end only after the turn, by clampAndShow, where the library narrows those columns
        // at the ends of the range.
        wheels[1].setMinValue(1);
        wheels[1].setMaxValue(12);
        wheels[2].setMinValue(1);
        wheels[3].setMaxValue(23);
        wheels[4].setMaxValue(59);
        wheels[5].setMaxValue(59);
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(false);
        }
        clampAndShow();
    }

    public void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        clampAndShow();
    }

    private void readWheels() {
        int day = wheels[2].getValue();
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.YEAR, wheels[0].getValue());
        current.set(Calendar.MONTH, wheels[1].getValue() - 1);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        current.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
        current.set(Calendar.MINUTE, wheels[4].getValue());
        current.set(Calendar.SECOND, wheels[5].getValue());
        clampAndShow();
    }

    /** Keeps the date within the range and turns the columns to it. */
    private void clampAndShow() {
        if (current.before(startDate)) {
            current.setTimeInMillis(startDate.getTimeInMillis());
        } else if (current.after(endDate)) {
            current.setTimeInMillis(endDate.getTimeInMillis());
        }
        updating = true;
        wheels[2].setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < wheels.length; i++) {
            int value = current.get(FIELDS[i]);
            wheels[i].setValue(FIELDS[i] == Calendar.MONTH ? value + 1 : value);
        }
        updating = false;
    }

    /**
     * The view passed to onTimeSelect is null in this stub, where the library passes the view that
     * was clicked to confirm.
     */
    @Override
    protected void returnData() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(current.getTime(), null);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a column. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The earliest and latest date that can be picked; null leaves that end open (1900 to 2100). */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
