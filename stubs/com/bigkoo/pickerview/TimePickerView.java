/*
 * Stand-in for TimePickerView of the Android-PickerView library (not served by Maven): wheels for
 * year and month (Type.YEAR_MONTH) or year, month, day, hour and minute
 * (Type.YEAR_MONTH_DAY_HOUR_MIN) in a bottom dialog; submit reports the date they show (day 1 and
 * 00:00 where a wheel is missing, seconds 0). The day wheel follows the month's length.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.widget.wheelView.NumericWheelAdapter;
import com.widget.wheelView.OnWheelChangedListener;
import com.widget.wheelView.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    /**
     * Only two layouts exist here; the library's Type enum also offers others, such as
     * year-month-day and hours-minutes.
     */
    public enum Type {
        YEAR_MONTH,
        YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final PickerStyle style;
    private final WheelView year;
    private final WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView minute;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        this.listener = builder.listener;
        this.style = builder.style;
        year = addWheel();
        year.setViewAdapter(numbers(START_YEAR, END_YEAR, "年"));
        month = addWheel();
        month.setViewAdapter(numbers(1, 12, "月"));
        if (builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
            day = addWheel();
            day.setViewAdapter(numbers(1, daysOfMonth(), "日"));
            hour = addWheel();
            hour.setViewAdapter(numbers(0, 23, "时"));
            minute = addWheel();
            minute.setViewAdapter(numbers(0, 59, "分"));
            OnWheelChangedListener monthLength = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int days = daysOfMonth();
                    int current = Math.min(day.getCurrentItem(), days - 1);
                    day.setViewAdapter(numbers(1, days, "日"));
                    day.setCurrentItem(current);
                }
            };
            year.addChangingListener(monthLength);
            month.addChangingListener(monthLength);
        }
    }

    private NumericWheelAdapter numbers(int min, int max, String unit) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max) {
            {
                textSize = style.contentSize;
                textColor = style.textColorCenter;
            }
        };
        adapter.setLastStr(unit);
        return adapter;
    }

    private int daysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Turns the wheels to date. */
    public void setDate(Calendar date) {
        year.setCurrentItem(date.get(Calendar.YEAR) - START_YEAR);
        month.setCurrentItem(date.get(Calendar.MONTH));
        if (day != null) {
            day.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
            hour.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
            minute.setCurrentItem(date.get(Calendar.MINUTE));
        }
    }

    @Override
    void onSubmit(View submit) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(),
                day == null ? 1 : day.getCurrentItem() + 1,
                hour == null ? 0 : hour.getCurrentItem(),
                minute == null ? 0 : minute.getCurrentItem(), 0);
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime(), submit);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final PickerStyle style = new PickerStyle();
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        /** Text size (sp) of the wheels. */
        public Builder setContentSize(int size) {
            style.contentSize = size;
            return this;
        }

        /** Text size (sp) of the button bar. */
        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        /** Kept for the builder chain; the wheels here stop at their ends. */
        public Builder isCyclic(boolean cyclic) {
            style.cyclic = cyclic;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            style.textColorCenter = color;
            return this;
        }

        /** Colour of the bar's title; the bar here shows no title. */
        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        /** Units stand after every number on the wheels here, whatever this says. */
        public Builder isCenterLabel(boolean centerLabel) {
            style.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
